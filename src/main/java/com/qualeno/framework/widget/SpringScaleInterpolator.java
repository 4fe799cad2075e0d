/*
 * At input 0 the sine is −1 and the result 0; the envelope 2^(−10t) shrinks the swing to about
 * 0.001 by input 1, and each swing lasts factor of the input.
 */
package com.qualeno.framework.widget;

import android.view.animation.Interpolator;

/**
 * Springy ease-out: overshoots 1, then settles on it in damped swings. The smaller the factor,
 * the more swings.
 */
public class SpringScaleInterpolator implements Interpolator {
	private final float factor;

	public SpringScaleInterpolator(float factor) {
		this.factor = factor;
	}

	@Override
	public float getInterpolation(float input) {
		return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
	}
}
