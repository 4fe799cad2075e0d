/*
 * Starts view animations: vertical slides built from a TranslateAnimation subclass, a short rise
 * from below, and a pair of scale-up and scale-down effects. The instance methods reuse three
 * prebuilt slides held by a lazily created singleton, while the static helpers build a fresh
 * AnimationSet on each call. Every method starts the animation on the given view itself before
 * returning anything.
 */
package com.qualeno.meepo.util;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    private static AnimationUtil instance;

    public static synchronized AnimationUtil getInstance() {
        if (instance == null) {
            instance = new AnimationUtil();
        }
        return instance;
    }


    /**
     * Y values are fractions of the view's own height: 1f starts one full height below rest, -1f
     * one height above. These objects are shared, so every view that plays one gets the same
     * instance.
     */
    VerticalAnimation bottomInAnimation = new VerticalAnimation(1f, 0f);
    VerticalAnimation topInAnimation = new VerticalAnimation(-1f, 0f);
    VerticalAnimation topOutAnimation = new VerticalAnimation(0f, -1f);

    public void startBottomInAnim(View view) {
        view.startAnimation(bottomInAnimation);
    }

    public static Animation showToTopAnim(View mView) {
        AnimationSet show_animationSet = new AnimationSet(true);
        // Starts half the view's height below and ends at rest over 100 ms, and fillAfter keeps
        // the final frame; the method returns this inner translate, not the set that is actually
        // started.
        TranslateAnimation show_animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
        show_animationSet.addAnimation(show_animation);
        show_animationSet.setFillAfter(true);
        show_animationSet.setDuration(100);
        mView.startAnimation(show_animationSet);
        return show_animation;
    }

    public static Animation scaleOutAnimation(View view) {
        AnimationSet mAnimationSet = new AnimationSet(true);
        // Grows from 1x to 1.5x around a pivot at 30% of the view's width and height; fillAfter
        // holds the enlarged state after the 200 ms run.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.3f, ScaleAnimation.RELATIVE_TO_SELF, 0.3f);
        mAnimationSet.addAnimation(mScaleAnimation);
        mAnimationSet.setFillAfter(true);
        mAnimationSet.setFillBefore(false);
        mAnimationSet.setDuration(200);
        view.startAnimation(mAnimationSet);
        return mAnimationSet;
    }

    public static Animation scaleInAnimation(View view) {
        AnimationSet mAnimationSet = new AnimationSet(true);
        // Reverse of scaleOutAnimation with the same pivot, ending at normal size, so no fill is
        // needed.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(1.5f, 1, 1.5f, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.3f, ScaleAnimation.RELATIVE_TO_SELF, 0.3f);
        mScaleAnimation.setInterpolator(new AccelerateInterpolator());
        mAnimationSet.addAnimation(mScaleAnimation);
        mAnimationSet.setDuration(200);
        view.startAnimation(mAnimationSet);
        return mAnimationSet;
    }

    public void startTopInAnim(View view) {
        view.startAnimation(topInAnimation);
    }

    public void startTopOutAnim(View view) {
        view.startAnimation(topOutAnimation);
    }

    class VerticalAnimation extends TranslateAnimation {

        public VerticalAnimation(float fromYValue, float toYValue) {
            // X stays fixed at 0 pixels and only Y moves, relative to the view's height; 400 ms is
            // the default length.
            super(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                    Animation.RELATIVE_TO_SELF, fromYValue, Animation.RELATIVE_TO_SELF, toYValue);
            this.setDuration(400);

        }
    }


    public void startBottomOut_InAnim(View view, float fromYValue, float toYValue, Animation.AnimationListener animationListener) {
        VerticalAnimation animation = new VerticalAnimation(fromYValue, toYValue);

        if (animationListener != null) {
            animation.setAnimationListener(animationListener);
        }
        // Overrides the 400 ms default from the constructor; the listener is optional.
        animation.setDuration(822);
        view.startAnimation(animation);
    }


}
