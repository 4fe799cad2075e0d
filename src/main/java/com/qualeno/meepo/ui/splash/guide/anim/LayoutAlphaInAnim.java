/*
 * Builds a layout animation that fades children in one after another, after the given start
 * offset. Each child starts 0.15 of the fade's duration after the previous one, so a duration of
 * 400 puts children 60 ms apart.
 */
package com.qualeno.meepo.ui.splash.guide.anim;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;

public class LayoutAlphaInAnim extends LayoutAnimationController {
    public static LayoutAlphaInAnim create(long duration, long startOffset) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        return new LayoutAlphaInAnim(animation, 0.15f);
    }

    public LayoutAlphaInAnim(Animation animation, float delay) {
        super(animation, delay);
    }
}
