/*
 * Supplies a fixed CSS style block for screens to put before the HTML they show in a web view.
 */
package com.qualeno.meepo.util;

/**
 * What the old screens put before HTML they show in a web view.
 */
public class HtmlUtil {

    /** The day theme's style for article bodies: readable text, images fitted to the width. */
    public static String getWebViewDayCssStyle() {
        // The style removes body margins, pads the sides by 8px and scales images down to the
        // view's width.
        return "<style type=\"text/css\">body{color:#333333;background-color:#ffffff;font-size:16px;line-height:1.6;"
                + "word-wrap:break-word;margin:0;padding:0 8px;}img{max-width:100%;height:auto;}a{color:#3c7fcf;}</style>";
    }
}
