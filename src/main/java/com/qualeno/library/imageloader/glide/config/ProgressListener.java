/*
 * Callback for image download progress; done is worked out by ProgressManager.
 */
package com.qualeno.library.imageloader.glide.config;

/**
 * Told how much of an image has been loaded.
 */
public interface ProgressListener {
    void onProgress(long bytesRead, long contentLength, boolean done);
}
