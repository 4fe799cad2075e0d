/*
 * Tracks which page view a pager shows during one walk of the view tree, and reports a change of
 * visible page as lifecycle events. handle treats the visited object as a SuperViewPager and
 * resolves its current item to a child view. It pushes that view onto parentViews so the walk
 * continues inside it, and records the view when appState tracks custom fragments for this pager.
 * end is meant to run after the handle calls of a walk. It compares the last recorded view with
 * the foreground fragment, posts events if they differ, and empties the record.
 */
package com.growingio.android.sdk.autoburry.page.visitor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.AutoBuryAppState;
import com.growingio.android.sdk.autoburry.SuperViewPager;
import com.growingio.android.sdk.base.event.FragmentLifecycleEvent;
import com.growingio.eventcenter.EventCenter;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class CustomViewVisitor implements ViewVisitor {
    private static final String TAG = "GIO.BannerVisitor";

    private final AutoBuryAppState appState;

    public CustomViewVisitor(AutoBuryAppState appState) {
        this.appState = appState;
    }

    /**
     * Views recorded during the current walk; only the last one is used by end, which clears the
     * list.
     */
    private List<View> list = new LinkedList<>();

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean handle(Activity activity, Object viewPager, Stack<View> parentViews) {
        SuperViewPager adapter = ((SuperViewPager) viewPager);

        ViewGroup view = adapter.getViewPager();
        Object item = adapter.getCurrentItemObj();
        Object adapterObj = adapter.getPageAdapter();
        if (item != null && adapterObj != null) {

            View bind;
            // An item that is not itself a View is matched to the first child the adapter reports
            // as belonging to it.
            if (!(item instanceof View)) {

                bind = null;
                for (int j = 0; j < view.getChildCount(); j++) {
                    View v = view.getChildAt(j);
                    if (adapter.isViewFromObject(adapterObj, v, item)) {
                        bind = v;
                        break;
                    }
                }
            } else {
                bind = (View) item;
            }

            // If no child matches, nothing is pushed and false is returned.
            if (bind != null) {
                if (appState.isTrackCustomFragment(activity, view)) {
                    list.add(bind);
                }
                // The view is pushed even when it is not recorded, so descendants are still
                // visited.
                parentViews.push(bind);
                return true;
            } else {
                return false;
            }

        }
        return false;
    }

    @Override
    public boolean end() {

        if (list.size() > 0) {
            View currentFragment = list.get(list.size() - 1);
            if (currentFragment != null) {
                Object foregroundFragment = this.appState.getForegroundFragment();
                // Compared by identity, so an equal but distinct object still counts as a change.
                if (foregroundFragment != currentFragment) {


                    // The old foreground page gets the event with otherArguments false and the new
                    // page gets it with true. The event type is the same for both, so that flag is
                    // what separates hidden from shown.
                    if (foregroundFragment != null) {
                        FragmentLifecycleEvent invisibleEvent = FragmentLifecycleEvent.createFragmentEvent(
                                FragmentLifecycleEvent.EVENT_TYPE.ON_DYNAMIC_LAYOUT_VISIBLE,
                                foregroundFragment);
                        invisibleEvent.isFromSystem = false;
                        invisibleEvent.otherArguments = false;

                        EventCenter.getInstance().post(invisibleEvent);
                    }

                    FragmentLifecycleEvent visibleEvent = FragmentLifecycleEvent.createFragmentEvent(
                            FragmentLifecycleEvent.EVENT_TYPE.ON_DYNAMIC_LAYOUT_VISIBLE,
                            currentFragment);
                    visibleEvent.isFromSystem = false;
                    visibleEvent.otherArguments = true;

                    EventCenter.getInstance().post(visibleEvent);
                }

            }

            // Cleared whether or not events were posted, so the next walk starts empty.
            list.clear();

            return true;
        }
        return false;
    }

}
