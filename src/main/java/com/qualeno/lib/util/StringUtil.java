/*
 * Lenient parsers that give 0 for null or malformed text, a plain int-to-string, and a filter that
 * drops null name-value pairs.
 */
package com.qualeno.lib.util;

import org.apache.http.NameValuePair;

import java.util.ArrayList;

public class StringUtil {

    /**
     * 0 for text that is not a number.
     */
    public static double parseDouble(String str) {
        try {
            // trim lets " 3.5 " parse; null throws inside the try and so also gives 0.
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int parseInt(String str) {
        try {
            // Decimal text such as "1.5", and values beyond int range, also give 0.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String formateNumString(int num) {
        return String.valueOf(num);
    }

    /**
     * The given pairs as a list, leaving out null entries.
     */
    public static ArrayList<NameValuePair> stripNulls(NameValuePair... pairs) {
        ArrayList<NameValuePair> list = new ArrayList<>();
        // A null varargs array gives an empty list rather than null.
        if (pairs != null) {
            for (NameValuePair pair : pairs) {
                if (pair != null) {
                    list.add(pair);
                }
            }
        }
        return list;
    }
}
