/*
 * Density conversions that round by adding 0.5 and then truncating to int. The dp forms use
 * DisplayMetrics.density and the sp form uses the font-scaled scaledDensity.
 */
package com.zaltenia.marketlibrary.util;

import android.content.Context;

/**
 * Conversions between px, dp and sp at the context's display density.
 */
public class DimenUtils {

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int pxToSp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scale + 0.5f);
    }
}
