/*
 * A single static instance holds a plain list of activities; getActivityCount reports its size and
 * finishActivity asks matching instances to finish.
 */
package com.qualeno.meepo.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities alive now, in the order they were created: the v2 screens add themselves when
 * created and remove themselves when destroyed.
 */
public final class AppActivityTracker {
    private static final AppActivityTracker INSTANCE = new AppActivityTracker();
    private final List<Activity> activities = new ArrayList<>();

    private AppActivityTracker() {
    }

    public static AppActivityTracker getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes one occurrence; an activity added twice stays listed once.
        activities.remove(activity);
    }

    public int getActivityCount() {
        return activities.size();
    }

    /** Finishes every live activity of that class. */
    public void finishActivity(Class<? extends Activity> type) {
        // Loops over a copy so a removeActivity call during the loop cannot break the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            if (type.isInstance(activity)) {
                // finish does not drop the entry; it leaves the list only when the activity calls
                // removeActivity.
                activity.finish();
            }
        }
    }
}
