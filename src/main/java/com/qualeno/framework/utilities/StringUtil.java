package com.qualeno.framework.utilities;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qualeno.framework.image.ImagesKt;

import java.util.Locale;

/**
 * Counts for people and search-keyword highlighting.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /** A count as people read it: below 10,000 as is, above in 万 with one decimal ("1.2万"). */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        String text = String.format(Locale.CHINA, "%.1f", count / 10000.0);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + "万";
    }

    public static String formatNumber(long count) {
        return formatCount(count);
    }

    public static String convert(long count) {
        return formatCount(count);
    }

    public static String formatInt(long count) {
        return formatCount(count);
    }

    /** The URL of the image scaled to the given size by the image server. */
    public static String resizeImageUrl(String url, int width, int height) {
        return url == null ? null : ImagesKt.buildResizedUrl(url, width, height);
    }

    public static String thumbnailUrl(String url, int width, int height) {
        return url == null ? null : ImagesKt.buildThumbnailUrl(url, width, height);
    }

    /** Shows the text with each occurrence of the keyword (any case) in the colour. */
    public static void highlightKeyword(String keyword, String text, TextView view, int colorRes) {
        highlight(keyword, text, view, colorRes, false);
    }

    public static void highlight(String keyword, String text, TextView view, int colorRes) {
        highlight(keyword, text, view, colorRes, false);
    }

    public static void changeWordColor(String keyword, String text, TextView view, int colorRes) {
        highlight(keyword, text, view, colorRes, false);
    }

    /** As {@link #highlightKeyword}, the occurrences also in bold when {@code bold}. */
    public static void highlight(String keyword, String text, TextView view, int colorRes, boolean bold) {
        if (text == null) {
            view.setText("");
            return;
        }
        SpannableString spannable = new SpannableString(text);
        if (!TextUtils.isEmpty(keyword)) {
            int color = ContextCompat.getColor(view.getContext(), colorRes);
            String lowerText = text.toLowerCase(Locale.ROOT);
            String lowerKey = keyword.toLowerCase(Locale.ROOT);
            for (int at = lowerText.indexOf(lowerKey); at >= 0; at = lowerText.indexOf(lowerKey, at + lowerKey.length())) {
                spannable.setSpan(new ForegroundColorSpan(color), at, at + lowerKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (bold) {
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), at, at + lowerKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        view.setText(spannable);
    }
}
