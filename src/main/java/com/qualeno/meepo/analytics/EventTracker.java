package com.qualeno.meepo.analytics;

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
}
