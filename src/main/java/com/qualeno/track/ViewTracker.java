/*
 * Tracks taps and focus changes across a view tree by installing itself as the accessibility
 * delegate on each visible view. Matching events go to the Tracker listener. The constructor loads
 * the id tables from TrackerEvents by reflection. attachTo registers a global-layout listener that
 * walks the tree again on each layout pass, so views added later also get the delegate; detach
 * removes the delegate and the listener. For a click or focus event, a view whose id is on the
 * intercept list goes to onViewTrack; otherwise a view whose id has a name goes to
 * onViewTrackValue.
 */
package com.qualeno.track;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewTracker extends View.AccessibilityDelegate {

    private Map<Integer, String> eventNames;

    private List<Integer> interceptIds;

    private WeakReference<View> trackedView;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public ViewTracker() {
        eventNames = new HashMap<>();
        interceptIds = new ArrayList<>();
        try {
            // If the class cannot be found or built, the exception is printed and both tables stay
            // empty, so no view event is ever reported.
            ITrackEvent trackEvent = (ITrackEvent) Class.forName("com.qualeno.track.TrackerEvents").newInstance();
            trackEvent.collectEventNames(eventNames);
            trackEvent.collectIds(interceptIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void attachTo(View view) {
        if (view != null && view.getViewTreeObserver() != null) {
            // Holding the view weakly means a tracker kept after its screen is gone does not keep
            // the view tree in memory.
            this.trackedView = new WeakReference<View>(view);
            this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Reads the view through the field rather than the captured parameter, so once
                    // detach clears the reference the listener does nothing.
                    View view = trackedView == null ? null : trackedView.get();
                    if (view != null && view.getViewTreeObserver() != null
                            && view.getViewTreeObserver().isAlive()) {
                        bindDelegate(view);
                    }
                }
            };
            view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void detach() {
        View view = trackedView == null ? null : trackedView.get();
        if (view != null && view.getViewTreeObserver() != null
                && view.getViewTreeObserver().isAlive()) {
            unbindDelegate(view);
            view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        // attachTo must have run first, because trackedView is null until then.
        this.trackedView.clear();
    }

    private void bindDelegate(View view) {
        if (view != null) {
            // Replaces any delegate already on the view. Children marked GONE are skipped together
            // with their subtrees; they pick up the delegate on a later layout pass after they
            // become visible.
            view.setAccessibilityDelegate(this);
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childView = viewGroup.getChildAt(i);
                    if (childView.getVisibility() != View.GONE) {
                        bindDelegate(childView);
                    }
                }
            }
        }
    }

    private void unbindDelegate(View view) {
        if (view != null) {
            view.setAccessibilityDelegate(null);
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childView = viewGroup.getChildAt(i);
                    if (childView.getVisibility() != View.GONE) {
                        unbindDelegate(childView);
                    }
                }
            }
        }
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        // The default handling runs first, so the accessibility event is still delivered before
        // any tracking.
        super.sendAccessibilityEvent(host, eventType);
        // A focus event on a listed view is reported exactly as a click is.
        if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED
                || eventType == AccessibilityEvent.TYPE_VIEW_FOCUSED) {
            if (isIntercepted(host)) {
                Log.d("ViewTracker","intercept..."+host.getId());
                // This branch null-checks the Tracker instance, like the event-name
                // branch below.
                if (Tracker.getInstance() != null) {
                    Tracker.getInstance().getListener().onViewTrack(host);
                }
                return;
            }
            // A view without an id reports View.NO_ID, which has no entry in the map, so the view
            // is ignored.
            String value = eventNames.get(host.getId());
            if (TextUtils.isEmpty(value)) return;
            if (Tracker.getInstance() != null) {
                Tracker.getInstance().getListener().onViewTrackValue(host,value);
            }
        }
    }

    public boolean isIntercepted(View view) {
        // A linear search over the list; the id is boxed to an Integer, and contains compares it
        // by value.
        return interceptIds.contains(view.getId());
    }
}
