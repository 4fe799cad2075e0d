/*
 * Supplies curves for moving a tab indicator. accelerate and decelerate map animation progress
 * from 0 to 1 for the two edges, and getScale gives a size factor. SMART pairs accelerate and
 * decelerate curves so one edge leads and the other trails; LINEAR moves both evenly and keeps
 * scale at 1. fromId turns ids 0 and 1 into the shared instances.
 */
package com.qualeno.framework.widget.tab;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public abstract class SmartTabIndicationInterpolator {
    static final int SMART_ID = 0;
    static final int LINEAR_ID = 1;

    public static final SmartTabIndicationInterpolator SMART = new SmartIndicationInterpolator();
    public static final SmartTabIndicationInterpolator LINEAR = new LinearIndicationInterpolator();

    public abstract float accelerate(float input);

    public abstract float decelerate(float input);

    public static SmartTabIndicationInterpolator fromId(int id) {
        switch (id) {
            case SMART_ID:
                return SMART;
            case LINEAR_ID:
                return LINEAR;
            default:
                // Any id other than 0 or 1 fails here instead of falling back to a default.
                throw new IllegalArgumentException("Unknown id: " + id);
        }
    }

    public float getScale(float interpolatedValue) {
        return 1;
    }

    public static class SmartIndicationInterpolator extends SmartTabIndicationInterpolator {
        /**
         * Factor 3 makes accelerate x^6 and decelerate 1 - (1 - x)^6.
         */
        private static final float DEFAULT_FACTOR = 3;
        private final Interpolator accelerator;
        private final Interpolator decelerator;

        public SmartIndicationInterpolator() {
            this(DEFAULT_FACTOR);
        }

        public SmartIndicationInterpolator(final float factor) {
            accelerator = new AccelerateInterpolator(factor);
            decelerator = new DecelerateInterpolator(factor);
        }

        @Override
        public float accelerate(final float input) {
            return accelerator.getInterpolation(input);
        }

        @Override
        public float decelerate(final float input) {
            return decelerator.getInterpolation(input);
        }

        @Override
        public float getScale(float interpolatedValue) {
            // Equals 1 at both ends and dips in between, since decelerate is never below
            // accelerate on 0 to 1. At 0.5: accelerate 0.015625, decelerate 0.984375, denominator
            // 1.96875, scale about 0.508.
            return 1 / (1 - accelerate(interpolatedValue) + decelerate(interpolatedValue));
        }
    }

    public static class LinearIndicationInterpolator extends SmartTabIndicationInterpolator {
        @Override
        public float accelerate(final float input) {
            return input;
        }

        @Override
        public float decelerate(final float input) {
            return input;
        }
    }
}
