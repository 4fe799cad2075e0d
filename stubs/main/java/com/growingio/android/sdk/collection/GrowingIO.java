// Stand-in for the GrowingIO analytics SDK (vds-android-agent), not served: starts and records nothing.
package com.growingio.android.sdk.collection;

import android.app.Application;

import org.json.JSONObject;

/**
 * Arguments are ignored here; the SDK starts collecting from them.
 */
public class GrowingIO {
    private static final GrowingIO INSTANCE = new GrowingIO();

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        return INSTANCE;
    }

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public GrowingIO track(String eventId) {
        return this;
    }

    public GrowingIO track(String eventId, JSONObject variables) {
        return this;
    }

    public GrowingIO setUserId(String userId) {
        return this;
    }
}
