/*
 * When an animation starts, inverts the ToggleView's checked flag, sets trackPaint to openColor or
 * closeColor to match, and invalidates the view. End, cancel and repeat do nothing.
 */
package com.zaltenia.marketlibrary.widget;

import android.animation.Animator;

/**
 * 动画效果监听
 */
class ToggleAnimationListener implements Animator.AnimatorListener {

    final ToggleView toggleView;

    ToggleAnimationListener(ToggleView toggleView) {
        this.toggleView = toggleView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Because the flip happens at start, a cancelled animation still leaves the state changed.
        this.toggleView.checked = !this.toggleView.checked; // toggle switch state
        // change look
        if (this.toggleView.checked) {
            toggleView.trackPaint.setColor(this.toggleView.openColor);
        } else {
            toggleView.trackPaint.setColor(this.toggleView.closeColor);
        }
        toggleView.invalidate();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
