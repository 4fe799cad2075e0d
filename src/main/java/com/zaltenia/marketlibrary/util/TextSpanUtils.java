/*
 * Returns the string as a Spanned in which the first occurrence of prefixStr gets an absolute text
 * size given in dip; later occurrences are left unchanged.
 */
package com.zaltenia.marketlibrary.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

public class TextSpanUtils {
    public static Spanned applyTextSizeSpan(String str, String prefixStr, int newTextSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        // An empty string or an empty prefix returns the text without any span.
        if (TextUtils.isEmpty(str) || prefixStr.length() < 1)
            return builder;
        try {
            int index = str.indexOf(prefixStr);
            // Example: str "+1.25%" with prefix "%" gives index 5 and a span over [5, 6); the
            // inclusive flags also size text inserted at either edge.
            if (index >= 0) {
                builder.setSpan(new AbsoluteSizeSpan(newTextSize, true),
                        index, prefixStr.length() + index,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }
}
