/*
 * Callback for sign-in results in which every method has an empty default, so an implementer
 * overrides only what it needs. WSCNShare calls the onAuth* forms, and each forwards to its short
 * form unless overridden.
 */
package com.qualeno.framework.sns.auth.listener;

import com.qualeno.framework.sns.core.SocializeMedia;

import java.util.Map;

/**
 * Result of a third-party sign-in; the on*Auth* forms hand on to the short forms by default.
 */
public interface AuthListener {

    default void onComplete(SocializeMedia media, int code, Map<String, String> info) {
    }

    default void onError(SocializeMedia media, int code, Throwable error) {
    }

    default void onCancel() {
    }

    default void onAuthSuccess(SocializeMedia media, int code, Map<String, String> info) {
        onComplete(media, code, info);
    }

    default void onAuthFailure(SocializeMedia media, int code, Throwable error) {
        onError(media, code, error);
    }

    default void onAuthCancel() {
        onCancel();
    }
}
