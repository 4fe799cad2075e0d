/*
 * A static entry point that is never instantiated; setup registers the XGBPush singleton with the
 * given context.
 */
package com.qualeno.meepo.service.push;

import android.content.Context;

import com.qualeno.meepo.config.XGBPush;

/**
 * Starts the app's push hub at launch, with XGBPush as the listener its tokens and taps go to.
 */
public final class PushSetup {
    private PushSetup() {
    }

    public static void setup(Context context) {
        XGBPush.INSTANCE.register(context);
    }
}
