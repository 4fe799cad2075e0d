/*
 * Finds the fragment a pager is showing during a view-tree walk and reports a change of visible
 * page as lifecycle events. handle reads the pager's current item and gets its root view for an
 * AndroidX, support or platform fragment. It pushes that view so the walk descends into it, and
 * records the item when appState accepts it as a fragment view. end takes the last recorded item,
 * and if it differs from the foreground fragment it posts hidden and shown events, then clears the
 * record.
 */
package com.growingio.android.sdk.autoburry.page.visitor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.AutoBuryAppState;
import com.growingio.android.sdk.autoburry.SuperViewPager;
import com.growingio.android.sdk.base.event.FragmentLifecycleEvent;
import com.growingio.android.sdk.utils.ClassExistHelper;
import com.growingio.android.sdk.utils.LogUtil;
import com.growingio.eventcenter.EventCenter;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * 通过 FragmentVisitor 的回调修改现在  ViewPager 中正在显示的 Fragment.
 */

public class FragmentVisitor implements ViewVisitor {
    private List<Object> list = new LinkedList<>();
    private AutoBuryAppState appState;
    private final String TAG = "GIO.FragmentVisitor";

    public FragmentVisitor(AutoBuryAppState appState) {
        this.appState = appState;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean handle(Activity activity, Object fragment, Stack<View> parentViews) {
        LogUtil.i(TAG, "handle FragmentVisitor: " + activity.toString());
        // The visited object must be a SuperViewPager; anything else fails on this cast.
        SuperViewPager adapter = ((SuperViewPager) fragment);
        Object item = adapter.getCurrentItemObj();
        View view = null;
        // Checked in the order AndroidX, support, platform; any other item leaves view null.
        if (ClassExistHelper.instanceOfAndroidXFragment(item)) {
            view = ((Fragment) item).getView();
        } else if (ClassExistHelper.instanceOfSupportFragment(item)) {
            view = ((android.support.v4.app.Fragment) item).getView();
        } else if (item instanceof android.app.Fragment) {
            view = ((android.app.Fragment) item).getView();
        }

        // A fragment with no view is neither pushed nor recorded, yet handle still returns true.
        if (view != null) {

            if (appState.isFragmentView(activity, view)) {
                list.add(item);
            }
            parentViews.push(view);
        }
        return true;
    }


    @Override
    public boolean end() {
        //找到 visitor 回调中最后的一个 fragment，
        if (list.size() > 0) {
            Object currentFragment = list.get(list.size() - 1);
            Object foregroundFragment = this.appState.getForegroundFragment();

            // Identity comparison: posting happens only when the last recorded fragment is a
            // different object from the foreground one.
            if (currentFragment != null && currentFragment != foregroundFragment) {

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

            // Cleared after every end that had entries, so items never carry over between walks.
            list.clear();
            return true;
        } else {
            return false;
        }
    }

}
