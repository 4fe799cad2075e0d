/*
 * Static broadcaster that forwards window shown/hidden events to every registered listener. The
 * copy-on-write list iterates over a snapshot, so a listener can remove itself during dispatch, as
 * onClose does.
 */
package com.qualeno.framework.widget.showcase;

import java.util.concurrent.CopyOnWriteArrayList;

public class GlobalOnWindowShowDispatch {
    private static CopyOnWriteArrayList<OnWindowListener> listeners = new
            CopyOnWriteArrayList<OnWindowListener>();

    interface OnWindowListener {
        void onWindowShow(boolean show);
    }

    public static void dispatchWindowShow(boolean show) {
        for (OnWindowListener listener : listeners) {
            listener.onWindowShow(show);
        }
    }

    public static void addListener(OnWindowListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(OnWindowListener listener) {
        listeners.remove(listener);
    }
}
