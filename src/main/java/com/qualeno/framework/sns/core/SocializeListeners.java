/*
 * Groups the share callbacks. WSCNShare.share calls onStart first and then reports the outcome
 * through the other methods.
 */
package com.qualeno.framework.sns.core;

/**
 * Callbacks of a share; every one is optional.
 */
public interface SocializeListeners {

    interface ShareListener {
        default void onStart(SocializeMedia media) {
        }

        default void onProgress(SocializeMedia media, String msg) {
        }

        /** code 200 means the platform took the share. */
        default void onSuccess(SocializeMedia media, int code) {
            // By default success is passed on to onComplete, so a listener may override either
            // one.
            onComplete(media);
        }

        default void onComplete(SocializeMedia media) {
        }

        default void onError(SocializeMedia media, int code, Throwable error) {
        }

        default void onCancel(SocializeMedia media) {
            // The one-argument cancel forwards with a null reason. WSCNShare uses this form for
            // QQ.
            onCancel(media, null);
        }

        default void onCancel(SocializeMedia media, String reason) {
        }
    }
}
