/*
 * Turns numbers into display text and colors, and measures text drawn with a Paint. Amounts are
 * scaled by magnitude into ten-thousand, hundred-million and trillion units read from string
 * resources, or k/mn/bn/tn in the English span path. They are printed with two or a given number
 * of decimals in the default locale, and the sign is handled apart from the absolute value. The
 * span variants pass the number, its unit and a text size to TextSpanUtils. Rise, drop and normal
 * colors come from comparing a value with a base.
 */
package com.zaltenia.marketlibrary.util;

import android.content.Context;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.zaltenia.marketlibrary.R;

import java.util.Locale;

/**
 * Number-to-text conversion helpers (unit scaling, color picking, fixed
 * formatting) plus text measurement helpers (line heights and widths).
 */
public class NumberFormats {

    private NumberFormats() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * With formatUnit false there is no scaling, e.g. 12345.678 → "12345.68".
     */
    public static String formatNumber(Context context, double number, boolean formatUnit) {
        if (formatUnit) {
            return formatWithUnit(context, number);
        } else {
            return String.format(Locale.getDefault(), "%.2f", number);
        }
    }

    public static String formatWithUnit(Context context, double number) {
        return formatWithUnitDigits(context, number, 2);
    }

    /**
     * Thresholds are exclusive, so exactly 10000 scales to 1.00. The returned text holds only the
     * signed scaled number, e.g. -25,000,000 → 2500 → "-2500.00".
     */
    public static String formatChineseUnits(Context context, double value) {
        String unit = "";
        double suffixedValue = Math.abs(value);

        if (suffixedValue < 10000) {
            // below ten thousand: no scaling
        } else if (suffixedValue < 100000000) {
            suffixedValue /= 10000;
            unit = context.getResources().getString(R.string.market_ten_thousand);
        } else if (suffixedValue < 1000000000000L) {
            suffixedValue /= 100000000;
            unit = context.getResources().getString(R.string.market_hundreds_millions);
        } else {
            suffixedValue /= 1000000000000L;
            unit = context.getResources().getString(R.string.market_trillions);
        }
        if (value < 0) {
            return String.format(Locale.getDefault(), "-%.2f", suffixedValue);
        } else {
            return String.format(Locale.getDefault(), "%.2f", suffixedValue);
        }
    }

    public static CharSequence formatVolumeSpan(Context context, double number) {
        // Chinese locales get a size-10 unit span and others size 12; the value is passed on with
        // its sign.
        if (LocaleUtils.isChinese()) {
            return formatChineseUnitSpan(context, number, 10);
        } else {
            return formatEnglishUnitSpan(context, number, 12);
        }
    }

    /**
     * Volume text with a leading '-' for negative values. Chinese
     * environment renders Chinese units, otherwise k/mn/bn/tn units,
     * with the suffix at the given text size.
     */
    public static CharSequence formatVolumeSpanSigned(Context context, double number, int textSize) {
        // The absolute value is formatted and a '-' is put in front for negatives, so the sign
        // always comes before the number.
        if (LocaleUtils.isChinese()) {
            return number >= 0
                ? formatChineseUnitSpan(context, Math.abs(number), textSize)
                : "-" + formatChineseUnitSpan(context, Math.abs(number), textSize);
        }
        return number >= 0
            ? formatEnglishUnitSpan(context, Math.abs(number), textSize)
            : "-" + formatEnglishUnitSpan(context, Math.abs(number), textSize);
    }

    /**
     * Scaling uses the absolute value so the thresholds also hold for negatives, and the digit
     * count is spliced into the pattern. For example, 123456789 with 2 digits → "1.23" plus the
     * hundred-million unit, and -15000 → "-1.50" plus the ten-thousand unit.
     */
    public static String formatWithUnitDigits(Context context, double number, int digits) {
        double suffixedValue = Math.abs(number);
        String suffix = "";
        if (suffixedValue < 10000) {
            // below ten thousand: no unit
        } else if (suffixedValue < 100000000) {
            suffixedValue /= 10000;
            suffix = context.getResources().getString(R.string.market_ten_thousand);
        } else if (suffixedValue < 1000000000000L) {
            suffixedValue /= 100000000;
            suffix = context.getResources().getString(R.string.market_hundreds_millions);
        } else {
            suffixedValue /= 1000000000000L;
            suffix = context.getResources().getString(R.string.market_trillions);
        }
        if (number < 0) {
            return String.format(Locale.getDefault(), "-%." + digits + "f%s", suffixedValue, suffix);
        } else {
            return String.format(Locale.getDefault(), "%." + digits + "f%s", suffixedValue, suffix);
        }
    }

    /**
     * Thresholds here are inclusive, unlike formatWithUnitDigits: exactly 10000 stays "10000.00"
     * with no unit, while 10001 becomes "1.00" plus the ten-thousand unit.
     */
    private static CharSequence formatChineseUnitSpan(Context context, double v, int size) {
        String value, suffix;
        if (v <= 10000) {
            value = String.format(Locale.getDefault(), "%.2f", v);
            suffix = "";
        } else if (v <= 100000000) {
            value = String.format(Locale.getDefault(), "%.2f", v / 10000);
            suffix = context.getResources().getString(R.string.market_ten_thousand);
        } else if (v <= 1000000000000L) {
            value = String.format(Locale.getDefault(), "%.2f", v / 100000000);
            suffix = context.getResources().getString(R.string.market_hundreds_millions);
        } else {
            value = String.format(Locale.getDefault(), "%.2f", v / 1000000000000L);
            suffix = context.getResources().getString(R.string.market_trillions);
        }
        return TextSpanUtils.applyTextSizeSpan(value + suffix, suffix, size);
    }

    /**
     * Fixed-point percent string in the default locale: ratio
     * 0.0318 with 2 digits → "3.18%".
     */
    public static String formatPercent(double ratio, int digits) {
        return formatFixedSigned(ratio * 100.0, digits, false) + "%";
    }

    /**
     * Steps are thousand-based with inclusive bounds: 1000 → "1000.00", 1500 → "1.50k", 2,500,000
     * → "2.50mn".
     */
    private static CharSequence formatEnglishUnitSpan(Context context, double v, int size) {
        String value, suffix;
        if (v <= 1000) {
            value = String.format(Locale.getDefault(), "%.2f", v);
            suffix = "";
        } else if (v <= 1000000) {
            value = String.format(Locale.getDefault(), "%.2f", v / 1000);
            suffix = "k";
        } else if (v <= 1000000000) {
            value = String.format(Locale.getDefault(), "%.2f", v / 1000000);
            suffix = "mn";
        } else if (v <= 1000000000000L) {
            value = String.format(Locale.getDefault(), "%.2f", v / 1000000000);
            suffix = "bn";
        } else {
            value = String.format(Locale.getDefault(), "%.2f", v / 1000000000000L);
            suffix = "tn";
        }
        return TextSpanUtils.applyTextSizeSpan(value + suffix, suffix, size);
    }

    public static int changeColor(Context context, double value) {
        return changeColor(context, value, 0);
    }

    /**
     * The three colors are resolved from resources on every call, and pickColor chooses among
     * them.
     */
    public static int changeColor(Context context, double value, double baseValue) {
        return pickColor(context, value, baseValue,
                ContextCompat.getColor(context, R.color.text_rise),
                ContextCompat.getColor(context, R.color.text_drop),
                ContextCompat.getColor(context, R.color.text_normal)
        );
    }

    public static String formatFixed(double value, int digits) {
        return formatFixedSigned(value, digits, false);
    }

    /**
     * Negative digit counts become 0; with signPlus a positive value gets a '+', e.g. 3.18 with 2
     * digits → "+3.18".
     */
    public static String formatFixedSigned(double value, int digits, boolean signPlus) {
        int d = digits < 0 ? 0 : digits;
        return signPlus ? String.format(Locale.getDefault(), "%+." + d + "f", value)
            : String.format(Locale.getDefault(), "%." + d + "f", value);
    }

    public static int textLineHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Height runs from the font's top to its descent, rounded up, plus 2.
        return (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
    }

    /**
     * Each character width is rounded up before summing, so the result can exceed the unrounded
     * total; null or empty text gives 0.
     */
    public static int textWidth(String str, Paint paint) {
        int width = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                width += (int) Math.ceil(widths[j]);
            }
        }
        return width;
    }

    /**
     * Above the base gives colorRise, below gives colorDrop and equal gives colorDefault. A value
     * of exactly 0 is then forced to colorDefault whatever the base, e.g. value 0 with base 5
     * gives colorDefault, not colorDrop.
     */
    public static int pickColor(Context context, double value, double baseValue, int colorRise, int colorDrop, int colorDefault) {
        int color = colorRise;
        if (value > baseValue) {
            color = colorRise;
        } else if (value < baseValue) {
            color = colorDrop;
        } else {
            color = colorDefault;
        }
        if (value == 0) {
            color = colorDefault;
        }
        return color;
    }
}
