/*
 * Stretches or shortens every scroll started through startScroll by one factor, leaving the
 * distance and the interpolator alone; a factor of 1 keeps the given durations.
 */
package com.qualeno.meepo.widget.loop;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that LoopViewPager puts in place of ViewPager's own; every scroll lasts the asked
 * duration times the factor.
 */
public class FixedSpeedScroller extends Scroller {

    private double scrollFactor = 1;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDurationFactor(double scrollFactor) {
        this.scrollFactor = scrollFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The product is truncated to an int, e.g. 250 ms at factor 2.5 gives 625 ms.
        super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
    }
}
