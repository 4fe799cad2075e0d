// Stand-in for the GrowingIO SDK's start-up options (vds-android-agent), not served: holds what the app sets.
package com.growingio.android.sdk.collection;

public class Configuration {
    String channel;
    boolean debugMode;
    boolean trackAllFragments;

    public Configuration trackAllFragments() {
        trackAllFragments = true;
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public Configuration setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }
}
