/*
 * Stand-in for what a real device has and Robolectric's does not, set before the application of
 * each test or run is created: the device's ANDROID_ID (Settings.Secure), which the tracker's device
 * id and so the header of every API request are made from. Loaded by Robolectric as a plugin
 * (META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin).
 */
package com.qualeno.standin;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Writes one fixed ANDROID_ID into Settings.Secure before every test application starts, so all
 * runs share an id a real device would hold individually.
 */
public class StandInDevice implements TestEnvironmentLifecyclePlugin {

    static final String ANDROID_ID = "5tand1nde71ce1d0";

    @Override
    public void onSetupApplicationState() {
        // runs on the sandbox's main thread: reach the Android classes through its class loader
        ClassLoader sandbox = Thread.currentThread().getContextClassLoader();
        try {
            Class<?> resolver = sandbox.loadClass("android.content.ContentResolver");
            sandbox.loadClass("android.provider.Settings$Secure")
                    .getMethod("putString", resolver, String.class, String.class)
                    .invoke(null, null, "android_id", ANDROID_ID);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
