/*
 * Null-tolerant equality plus max and min over varargs that return 0 instead of throwing on bad
 * input.
 */
package com.zaltenia.marketlibrary.util;

public class NumberUtils {
    /**
     * Scans from the first element; an empty or null array throws inside the try, prints the stack
     * trace and yields 0. Example: max(3, 7, 5) is 7.
     */
    public static double max(double... values) {
        try {
            double max = values[0];
            for (double value : values) {
                if (value > max) {
                    max = value;
                }
            }
            return max;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static double min(double... values) {
        try {
            double min = values[0];
            for (double value : values) {
                if (min > value) {
                    min = value;
                }
            }
            return min;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Two nulls are equal; null against a non-null value is not.
     */
    public static boolean isEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

}
