/*
 * Converts dp and sp to pixels with the context's display metrics, and measures text drawn with a
 * given Paint.
 */
package com.zaltenia.marketlibrary.ui.calendar;

import android.content.Context;
import android.graphics.Paint;

/**
 * Sizes for the calendar charts: dp/sp to px at the context's density, and text metrics of a
 * paint.
 */
public class DensityUtils {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        // Adds 0.5 before truncating to round to the nearest pixel: 10dp at density 2.625 is
        // 26.25, plus 0.5 is 26.75, which gives 26.
        return (int) (dpToPx(context, dp) + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // Uses scaledDensity, so the result also follows the user's font size setting.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** Height of a line of text drawn with the paint (descent minus ascent). */
    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /** Line height including the paint's leading. */
    public static float textLineHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // At least getFontHeight: top and bottom bound every glyph, and leading adds the spacing
        // between lines.
        return fm.bottom - fm.top + fm.leading;
    }

    public static float getTextWidth(Paint paint, String text) {
        return text == null ? 0 : paint.measureText(text);
    }

    public static float textWidth(Paint paint, String text) {
        return getTextWidth(paint, text);
    }
}
