/*
 * Remembers the last fragment met during a view-tree walk and, in end, reports it as the newly
 * visible page. handle accepts platform, support and AndroidX fragments, overwrites the remembered
 * fragment each time and always returns false. end checks the fragment against the foreground
 * fragment from appState, including a parent check through FragmentUtil for fragments of the same
 * kind. When the fragment is not the foreground one and neither parent check holds, end posts a
 * hidden event for the old foreground fragment, if there is one, and a shown event for the new
 * fragment. end then forgets the fragment and returns whether one was held.
 */
package com.growingio.android.sdk.autoburry.page.visitor;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.growingio.android.sdk.autoburry.AutoBuryAppState;
import com.growingio.android.sdk.autoburry.util.FragmentUtil;
import com.growingio.android.sdk.base.event.FragmentLifecycleEvent;
import com.growingio.android.sdk.utils.ClassExistHelper;
import com.growingio.android.sdk.utils.LogUtil;
import com.growingio.eventcenter.EventCenter;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * 记录遍历到的 Fragment，结束时若它与前台 Fragment 不同且不是其父 Fragment，
 * 则发送前台 Fragment 不可见、当前 Fragment 可见的事件.
 */

public class FragmentTrackVisitor implements ViewVisitor {
    private final String TAG = "GIO.FragmentTrackVisitor";
    private AutoBuryAppState appState;
    /**
     * Held weakly, so a fragment collected before end is read as null and treated as if none was
     * visited.
     */
    private WeakReference<Object> currentPage;

    public FragmentTrackVisitor(AutoBuryAppState appState) {
        this.appState = appState;

    }

    @Override
    public boolean handle(Activity activity, Object fragment, Stack<View> parentViews) {
        LogUtil.i(TAG, "handle FragmentTrackVisitor " + fragment.getClass().getName());
        // Each matching call replaces the previous fragment, so the last one visited in the walk
        // wins.
        if (fragment instanceof Fragment
                || ClassExistHelper.instanceOfAndroidXFragment(fragment)
                || ClassExistHelper.instanceOfSupportFragment(fragment)) {
            //存储当前遍历到的 Fragment
            currentPage = new WeakReference<>(fragment);
            return false;
        }
        return false;
    }

    //在 Visitor 结束前，Fragment 页面判定
    @Override
    public boolean end() {
        Object foregroundFragment = this.appState.getForegroundFragment();
        Object matchFragment = currentPage == null ? null : currentPage.get();

        // True only when both fragments are AndroidX fragments and the FragmentUtil check for the
        // pair holds.
        boolean isParentX = ClassExistHelper.instanceOfAndroidXFragment(matchFragment)
                && foregroundFragment instanceof androidx.fragment.app.Fragment
                && FragmentUtil.isParentX((androidx.fragment.app.Fragment) matchFragment,
                (androidx.fragment.app.Fragment) foregroundFragment);
        boolean isParent = ClassExistHelper.instanceOfSupportFragment(matchFragment)
                && foregroundFragment instanceof android.support.v4.app.Fragment
                && FragmentUtil.isParent((android.support.v4.app.Fragment) matchFragment,
                (android.support.v4.app.Fragment) foregroundFragment);
        // For two platform fragments, the platform check replaces the support result.
        if (matchFragment instanceof Fragment && foregroundFragment instanceof Fragment) {
            isParent = FragmentUtil.isParent((Fragment) matchFragment, (Fragment) foregroundFragment);
        }


        //1.当前是否有visitor
        //2.当前 fragment 是否是前台真正的可见fragment
        boolean hasVisitor = matchFragment != null;
        // No events are posted when the visited fragment is already the foreground one or either
        // parent check holds.
        if (matchFragment != null
                && foregroundFragment != matchFragment
                && !isParentX
                && !isParent) {

            // otherArguments false marks the old foreground fragment as hidden; true below marks
            // the new one as shown.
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
                    matchFragment);
            visibleEvent.isFromSystem = false;
            visibleEvent.otherArguments = true;

            EventCenter.getInstance().post(visibleEvent);
        }
        //清除 visitor 缓存
        currentPage = null;

        //标志是否有visitor Fragment
        return hasVisitor;
    }
}
