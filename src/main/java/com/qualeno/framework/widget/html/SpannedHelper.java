/*
 * Trims and replaces text while keeping spans, by cutting with subSequence or by editing a
 * SpannableStringBuilder.
 */
package com.qualeno.framework.widget.html;

import android.text.SpannableStringBuilder;

/** Text edits that keep the styling spans of the text. */
public final class SpannedHelper {
    private SpannedHelper() {
    }

    /** The text without leading and trailing whitespace. */
    public static CharSequence trim(CharSequence text) {
        // Null gives an empty string, and all-whitespace text gives an empty sequence.
        if (text == null) return "";
        int start = 0;
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) start++;
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) end--;
        return text.subSequence(start, end);
    }

    /** Every occurrence of target replaced by replacement. */
    public static CharSequence replace(CharSequence text, String target, String replacement) {
        // Null text comes back as null, and a null or empty target leaves the text unchanged.
        if (text == null || target == null || target.isEmpty()) return text;
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int index = builder.toString().indexOf(target);
        while (index >= 0) {
            builder.replace(index, index + target.length(), replacement);
            // The search resumes after the inserted replacement, so that replacement is never
            // matched again: "aa" with a replaced by ba becomes baba.
            index = builder.toString().indexOf(target, index + replacement.length());
        }
        return builder;
    }
}
