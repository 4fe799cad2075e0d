/*
 * Holds one process-wide Tracker whose listener receives view clicks and named events from the
 * other tracking classes. getOrCreate builds it once, using double-checked locking on a volatile
 * field. Later calls ignore their listener argument, so setListener is the way to replace the
 * listener. getInstance returns null until getOrCreate has run.
 */
package com.qualeno.track;

import android.view.View;

import java.util.Map;

public class Tracker {

    public interface OnTrackListener {
        void onViewTrack(View view);

        void onViewTrackValue(View view, String value);

        void onEventTrack(String event, Map<String, String> properties);
    }

    private OnTrackListener listener;

    private static volatile Tracker instance;

    public static Tracker getOrCreate(OnTrackListener listener) {
        if (instance == null) {
            synchronized (Tracker.class) {
                if (instance == null) {
                    instance = new Tracker();
                    instance.setListener(listener);
                }
            }
        }
        return instance;
    }

    public static Tracker getInstance() {
        return instance;
    }

    public OnTrackListener getListener() {
        return listener;
    }

    public void setListener(OnTrackListener listener) {
        this.listener = listener;
    }
}
