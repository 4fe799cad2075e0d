/*
 * Finds img tags in HTML text with regular expressions and reads quoted attribute values out of a
 * tag, without parsing the HTML itself.
 */
package com.qualeno.framework.widget.html;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads img tags and their attributes out of an HTML text. */
public final class HtmlUtils {
    /**
     * Case-insensitive; the word boundary excludes names like imgx, and each match ends at its
     * first '>'.
     */
    private static final Pattern IMG_TAG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);

    private HtmlUtils() {
    }

    /** The img tags of the html, in document order. */
    public static ArrayList<String> getImgTags(String html) {
        ArrayList<String> tags = new ArrayList<>();
        if (html == null) return tags;
        Matcher matcher = IMG_TAG.matcher(html);
        while (matcher.find()) {
            tags.add(matcher.group());
        }
        return tags;
    }

    /** The value of the tag's attribute (quoted with " or '), or null when it has none. */
    public static String getAttribute(String tag, String name) {
        if (tag == null) return null;
        // The lookbehind keeps src from matching inside data-src, and the name is matched
        // literally; unquoted values never match. In <img data-src='a' src="b">, src gives b.
        Matcher matcher = Pattern.compile("(?<![\\w-])" + Pattern.quote(name) + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE).matcher(tag);
        if (!matcher.find()) return null;
        return matcher.group(2) != null ? matcher.group(2) : matcher.group(3);
    }
}
