/*
 * Static wrappers around the analytics SDK: the one-name calls send a bare event, and the
 * attribute calls funnel into trackWithDetail, which packs alternating keys and values into a
 * JSONObject sent with the event.
 */
package com.qualeno.meepo.analytics;

import org.json.JSONException;
import org.json.JSONObject;

import com.growingio.android.sdk.collection.GrowingIO;

/**
 * Named user events, handed to the analytics SDK.
 */
public final class EventTracker {
    private EventTracker() {
    }

    public static void onEvent(String eventName) {
        GrowingIO.getInstance().track(eventName);
    }

    public static void trackEvent(String eventName) {
        onEvent(eventName);
    }

    /** The event with one attribute, e.g. ("登录-登录完成按钮", "状态", "true"). */
    public static void trackEvent(String eventName, String key, String value) {
        trackWithDetail(eventName, key, value);
    }

    public static void track(String eventName, String key, String value) {
        trackWithDetail(eventName, key, value);
    }

    /** The event with its attributes given as key, value, key, value… */
    public static void trackWithDetail(String eventName, String... keysAndValues) {
        JSONObject variables = new JSONObject();
        try {
            // Pairs are read two at a time, so a trailing unmatched key is dropped: a, 1, b sends
            // {a: 1}, and no arguments send an empty object.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                variables.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // Rethrown unchecked, so callers need no try block.
            throw new IllegalArgumentException(e);
        }
        GrowingIO.getInstance().track(eventName, variables);
    }

    /** A sign-in, with how the user signed in ("qualeno", "weixin", …). */
    public static void trackLogin(String loginType) {
        trackWithDetail("登录成功", "登录方式", loginType);
    }
}
