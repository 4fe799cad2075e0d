package com.qualeno.framework.utilities;

import com.qualeno.framework.image.ImageExtsKt;

/** Java access to the image-server resize URLs; a null URL stays null. */
public final class ImageUrlFormatUtil {
    private ImageUrlFormatUtil() {
    }

    public static String resize(String url, int width, int height) {
        return ImageExtsKt.imageUrlOf(url, width, height);
    }

    public static String formatSize(String url, int width, int height) {
        return resize(url, width, height);
    }

    public static String format(String url, int width, int height) {
        return resize(url, width, height);
    }
}
