// Stand-in for rxlifecycle-navi 0.4 (com.trello:rxlifecycle-navi), not served: hands back the
// lifecycle the activity itself provides (the v2 screens' RxLifeActivity provides one).
package com.trello.rxlifecycle.navi;

import com.trello.rxlifecycle.ActivityLifecycleProvider;

public final class NaviLifecycle {
    private NaviLifecycle() {
    }

    public static ActivityLifecycleProvider createActivityLifecycleProvider(Object activity) {
        if (activity instanceof ActivityLifecycleProvider) {
            return (ActivityLifecycleProvider) activity;
        }
        // The library builds a provider from a Navi activity. Here any object that is not already
        // a provider throws.
        throw new IllegalArgumentException(activity + " provides no activity lifecycle");
    }
}
