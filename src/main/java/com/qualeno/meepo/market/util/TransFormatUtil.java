/*
 * Divides the amount by the unit its absolute value reaches, so negatives keep their sign, then
 * rounds half up to the given number of decimals.
 */
package com.qualeno.meepo.market.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts of the ranking and block-trade lists, shown with the unit 亿 or 万 and the given number of decimals.
 */
public class TransFormatUtil {

    public static String formatAmount(double amount, int decimals) {
        double abs = Math.abs(amount);
        // Example: 123456789 with 2 decimals becomes 1.23456789 and prints 1.23亿; -25000 with 1
        // decimal prints -2.5万; 9999 stays below both units and prints 9999.
        if (abs >= 100000000) {
            return scale(amount / 100000000, decimals) + "亿";
        } else if (abs >= 10000) {
            return scale(amount / 10000, decimals) + "万";
        }
        return scale(amount, decimals);
    }

    private static String scale(double value, int decimals) {
        // toPlainString keeps the result out of exponent notation.
        return new BigDecimal(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }
}
