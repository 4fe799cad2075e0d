/*
 * Declares the callbacks an auth presenter makes to its screens. Every one is a no-op default, so
 * a screen overrides only those it handles and ignores the rest without code. Results arrive as
 * intents or strings, and failures come through onAuthFailed or one of the two onError overloads.
 */
package com.qualeno.meepo.presenter;

import android.content.Intent;

/**
 * What AuthPresenter tells the sign-in, sign-up, reset-password and account-setting screens; each
 * screen takes the calls it shows.
 */
public interface AuthView {
    /** Signed in: the intent carries the account (AccountManager keys). */
    default void onAuthSuccess(Intent data) {
    }

    /**
     * The failed sign-in's type comes with the message; a screen that does not override this shows
     * nothing.
     */
    default void onAuthFailed(int authType, String errorMessage) {
    }

    default void onError(String message) {
    }

    /** A request failed with the server's code and message. */
    default void onError(int code, String message) {
    }

    /** Registered or reset: the intent carries the account (AccountManager keys), if any. */
    default void onSuccess(Intent intent) {
    }

    /** The sign-up code checked out: the server's answer (register token, avatar upload token). */
    default void onVerifySuccess(String accountProfile) {
    }

    /** A code came back: the sent SMS code's id, or the uploaded avatar's key. */
    default void onCodeReceived(String code) {
    }

    /** Seconds since the SMS code was sent, every second until stopCountdown. */
    default void onCountdownTick(long numOfSec) {
    }

    default void onCountdown(long time) {
    }

    default void showToast(String message) {
    }

    default void showMessage(String message) {
    }

    default void handleIntent(Intent intent) {
    }

    /** Whether this screen resets a password, so that its SMS codes are for that. */
    default boolean resetsPassword() {
        // False unless overridden, so by default every screen's SMS codes are not treated as
        // password-reset codes.
        return false;
    }
}
