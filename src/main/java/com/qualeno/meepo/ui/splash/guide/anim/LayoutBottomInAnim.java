/*
 * Builds a layout animation where children fade in while rising 150 pixels into place, each
 * staggered by 0.15 of the duration. The set's duration and shared interpolator apply to both
 * parts, and its offset delays the whole set.
 */
package com.qualeno.meepo.ui.splash.guide.anim;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

public class LayoutBottomInAnim extends LayoutAnimationController {
    public static LayoutBottomInAnim create(long duration, long offset) {
        AnimationSet set = new AnimationSet(true);
        set.setDuration(duration);
        set.setStartOffset(offset);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.addAnimation(new TranslateAnimation(0f, 0f, 150f, 0f));
        return new LayoutBottomInAnim(set, 0.15f);
    }

    public LayoutBottomInAnim(Animation animation, float delay) {
        super(animation, delay);
    }
}
