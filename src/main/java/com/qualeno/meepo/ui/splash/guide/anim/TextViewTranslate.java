/*
 * Animates a TextView from a captured look (position, text size and color) back to its own current
 * look. captureState records such a snapshot. createTranslateAnimator turns the difference into
 * translation, size and color animators played together over 500 ms. createMoveToOverlayAnimator
 * wraps that so the view is drawn in the root overlay during the run and returned to its parent
 * afterwards.
 */
package com.qualeno.meepo.ui.splash.guide.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.Keep;

public class TextViewTranslate {
    @Keep
    public static class Info {
        public float size;
        public int color;
        public Rect visibleRect;
    }

    /**
     * Size is in pixels, matching the pixel-unit setter used while animating.
     */
    public static Info captureState(TextView v) {
        Info info = new Info();
        info.color = v.getCurrentTextColor();
        info.size = v.getTextSize();
        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        info.visibleRect = rect;
        return info;
    }


    public static AnimatorSet createMoveToOverlayAnimator(final TextView view, final Info endState) {
        final ViewGroup parent = (ViewGroup) view.getParent();
        // Index and params are taken now so the view can return to the same slot after the overlay
        // detaches it.
        final int index = parent.indexOfChild(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        return createTranslateAnimator(view, endState, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ViewGroup rootView = (ViewGroup) parent.getRootView();
                // Adding to the overlay removes the view from its parent, so it draws above
                // siblings without their clipping.
                rootView.getOverlay().add(view);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup rootView = (ViewGroup) parent.getRootView();
                // Leaves the overlay before being re-added, since a view can have only one parent.
                rootView.getOverlay().remove(view);
                parent.addView(view, index, layoutParams);
            }
        });
    }

    public static AnimatorSet createTranslateAnimator(final TextView view, final Info endState, Animator.AnimatorListener listener) {
        // The start state is read when the animator is built, not when it starts.
        final Info startState = captureState(view);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(500);
        // Example: end left 40 and current left 200 give a starting translationX of -160, so the
        // text appears at 40 and slides to 200.
        ObjectAnimator moveX = ObjectAnimator.ofFloat(view, "translationX", endState.visibleRect.left - startState.visibleRect.left, 0);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(view, "translationY", endState.visibleRect.top - startState.visibleRect.top, 0);
        ValueAnimator sizeAnimator = ValueAnimator.ofFloat(endState.size, startState.size);
        sizeAnimator.addUpdateListener(valueAnimator -> applyAnimatedTextSize(view,valueAnimator));
        ObjectAnimator colorAnimator = ObjectAnimator.ofArgb(view, "textColor", endState.color, startState.color);
        animatorSet.addListener(listener);
        animatorSet.playTogether(moveX, moveY, sizeAnimator, colorAnimator);
        return animatorSet;
    }

    private static void applyAnimatedTextSize(TextView view,ValueAnimator valueAnimator){
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) valueAnimator.getAnimatedValue());
    }

}
