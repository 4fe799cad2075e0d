/*
 * Builds resized image URLs by passing the url, width and height to ImageExtsKt.resizeUrl.
 */
package com.qualeno.meepo.util;

import com.qualeno.framework.image.ImageExtsKt;

/**
 * Image URLs resized by the image server.
 */
public class ViewHelper {

    public static String resizeImageUrl(String url, int width, int height) {
        return ImageExtsKt.resizeUrl(url, width, height);
    }

    /**
     * This gives the same result as resizeImageUrl for the same arguments.
     */
    public static String buildImageUrl(String url, int width, int height) {
        return ImageExtsKt.resizeUrl(url, width, height);
    }
}
