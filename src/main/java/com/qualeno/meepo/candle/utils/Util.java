/*
 * Holds a static unit conversion used for the charts' text sizes.
 */
package com.qualeno.meepo.candle.utils;

import android.content.Context;

public class Util {

    /**
     * Converts a size in sp to pixels at the context's font scale, rounded to the nearest pixel.
     */
    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds the result, e.g. 10 sp at scale 1.75 gives 17.5 +
        // 0.5, which becomes 18.
        return (int) (spValue * fontScale + 0.5f);
    }
}
