package com.qualeno.meepo.service.push;

import android.content.Context;

import com.qualeno.framework.push.Zoro;

/**
 * Starts the app's push hub at launch.
 */
public final class PushSetup {
    private PushSetup() {
    }

    public static void setup(Context context) {
        Zoro.getInstance().init(context);
    }
}
