/*
 * A static registry that maps a URL to one progress listener. notifyProgress reads it whenever
 * bytes arrive for that URL.
 */
package com.qualeno.library.imageloader.glide.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The listeners waiting on the loading of an image, by the image's URL.
 */
public final class ProgressManager {
    private static final Map<String, ProgressListener> LISTENERS = new ConcurrentHashMap<>();

    private ProgressManager() {
    }

    public static void addListener(String url, ProgressListener listener) {
        // One listener per URL: a second add for the same URL replaces the first.
        LISTENERS.put(url, listener);
    }

    public static void removeListener(ProgressListener listener) {
        // Removes one entry holding this listener, matched by equals, whatever its URL.
        LISTENERS.values().remove(listener);
    }

    /** Tells the URL's listener, if any, how far its image has come. */
    public static void notifyProgress(String url, long bytesRead, long contentLength) {
        ProgressListener listener = LISTENERS.get(url);
        if (listener != null) {
            // Example: 512 of 1024 bytes gives done false, and 1024 of 1024 gives true.
            listener.onProgress(bytesRead, contentLength, bytesRead >= contentLength);
        }
    }
}
