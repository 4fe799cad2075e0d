/*
 * On each animation start, flips the ToggleView's checked flag, picks openColor or closeColor for
 * trackPaint to match the new state, and calls invalidate so it redraws. The other three callbacks
 * are empty.
 */
package com.zaltenia.marketlibrary.widget;

import android.animation.Animator;

/**
 * 动画效果监听
 */
class ToggleAnimationListenerAlt implements Animator.AnimatorListener {
    final ToggleView toggleView;

    ToggleAnimationListenerAlt(ToggleView toggleView) {
        this.toggleView = toggleView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Flipping at start rather than end means a cancel does not undo the state change.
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
