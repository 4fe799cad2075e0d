/*
 * Converts dp and sp to pixels, rounding by adding 0.5 before the cast: 11dp at density 1.5 gives
 * 17.
 */
package com.qualeno.framework.widget.horizontal.drag;

import android.content.Context;

public class DimenUtil {
	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
