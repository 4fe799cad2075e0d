// Stand-in for Crashlytics Answers (Fabric SDK, not served): keeps the last custom event, sends nothing.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
    public CustomEvent lastEvent;

    public static Answers getInstance() {
        return Fabric.getKit(Answers.class);
    }

    public void logCustom(CustomEvent event) {
        lastEvent = event;
    }
}
