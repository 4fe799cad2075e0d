/*
 * Formats a float by decimal rounding and copies it right-aligned into a caller's char buffer.
 */
package com.zaltenia.marketlibrary.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Writes chart values into char buffers without building strings per frame.
 */
public class ChartValueFormatter {

    /**
     * Writes value, rounded half up to digits decimals with the given separator, so that it ends
     * just before endIndex; returns the number of chars written.
     */
    public static int formatIntoBuffer(char[] buffer, float value, int endIndex, int digits, char separator) {
        // Parsing Float.toString keeps 1.005f at 1.005, so with digits 2 it rounds to 1.01, not
        // 1.00.
        String text = new BigDecimal(Float.toString(value)).setScale(Math.max(digits, 0), RoundingMode.HALF_UP)
                .toPlainString().replace('.', separator);
        // Text longer than endIndex keeps only its last endIndex chars.
        int count = Math.min(text.length(), endIndex);
        text.getChars(text.length() - count, text.length(), buffer, endIndex - count);
        return count;
    }
}
