/*
 * Base fragment that inflates its content view once and runs onLazyLoad a single time, when the
 * view exists and the fragment is first visible. Visibility from setUserVisibleHint,
 * onHiddenChanged and lifecycle pause/resume goes to TaotieFragmentUserVisibleController, whose
 * onVisibleToUserChanged callback runs realResume or realPause and reports the page to Taotie.
 * realPause stamps a time that realResume checks to decide on forceRefresh.
 */
package com.qualeno.framework.app.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.qualeno.framework.app.AppProvider
import com.qualeno.taotie.Taotie
import com.qualeno.taotie.fragment.TaotieFragmentUserVisibleController

abstract class WSCNFragment : Fragment(), FragmentRouter.IFragmentRouter,
    TaotieFragmentUserVisibleController.UserVisibleCallback {

    /**
     * Not cleared in onDestroyView, so a recreated view reuses this View instead of calling
     * getView again.
     */
    protected var contentView: View? = null
    private var isViewCreated: Boolean = false
    /**
     * Set to false before the first lazy load, so onLazyLoad runs at most once per fragment
     * instance.
     */
    private var isFirstVisible = true
    private var isDataAlreadyLoad: Boolean = false
    private var mContext: Context? = null
    private var mActivity: Activity? = null
    private var endAt: Long = 0
    private var mIsVisibleToUser: Boolean = false
    /**
     * Receives this as both the fragment and the callback, so its visibility changes arrive in
     * onVisibleToUserChanged.
     */
    private var visibleController:TaotieFragmentUserVisibleController?=
            TaotieFragmentUserVisibleController(this,this)


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        visibleController?.activityCreated()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (contentView == null)
            contentView = getView(inflater, container, savedInstanceState)
        contentView?.isFocusable = true
        contentView?.isFocusableInTouchMode = true
        return contentView
    }

    abstract fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        onViewCreated(view)
        onLoad()
    }

    open fun onViewCreated(view: View) {

    }

    /**
     * Handles a visible hint that arrived before the view existed, when setUserVisibleHint
     * returned early without loading.
     */
    private fun onLoad() {
        if (!isViewCreated) {
            return
        }
        if (userVisibleHint && isFirstVisible) {
            isFirstVisible = false
            onLazyLoad()
        }
    }

    open fun onLazyLoad() {

    }

    open fun forceRefresh() {
        // do nothing
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        if (context != null && parentFragment != null) {
            parentFragment is WSCNFragment
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mActivity = activity
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onStart() {
        info("onStart")
        super.onStart()
    }

    override fun onStop() {
        info("onStop")
        super.onStop()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hidden maps to not visible, so show/hide goes through the same controller path.
        visibleController?.setUserVisibleHint(!hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        info("setUserVisibleHint = $isVisibleToUser")
        super.setUserVisibleHint(isVisibleToUser)
        visibleController?.setUserVisibleHint(isVisibleToUser)
        mIsVisibleToUser = isVisibleToUser
        if (!isViewCreated) return
        if (isVisibleToUser && isFirstVisible) {
            isFirstVisible = false
            onLazyLoad()
        }
    }

    override fun isWaitingShowToUser(): Boolean {
        return visibleController?.isWaitingShowToUser?:false
    }

    override fun setWaitingShowToUser(waitingShowToUser: Boolean) {
        visibleController?.setWaitingShowToUser(waitingShowToUser)
    }

    /**
     * invokeInResumeOrPause is unused; both sources lead to the same resume or pause work.
     */
    override fun onVisibleToUserChanged(isVisibleToUser: Boolean, invokeInResumeOrPause: Boolean) {
        if (isVisibleToUser) {
            realResume()
            Taotie.fragmentPageResume(this)
        } else {
            realPause()
            Taotie.fragmentPagePause(this)
        }
    }

    /**
     * Lifecycle pause and resume are handed to the controller rather than calling realPause or
     * realResume directly.
     */
    override fun onPause() {
        super.onPause()
        info("onPause")
        visibleController?.pause()
    }

    override fun onResume() {
        super.onResume()
        info("onResume")
        visibleController?.resume()
    }

    open fun realResume() {
        info("real resume")
        // Measures the time since the last pause; 0 until a pause has been recorded.
        val timeDiff = if (endAt == 0L) 0L else System.currentTimeMillis() - endAt
        // 20 * 60 * 1000 ms is 20 minutes; e.g. a resume 1,500,000 ms (25 min) after the pause
        // calls forceRefresh, while 600,000 ms (10 min) does not.
        if (timeDiff > 20 * 60 * 1000) {
            Log.d("WSCNFragment", "forced refresh")
            forceRefresh()
        }
    }

    open fun realPause() {
        info("real pause")
        endAt = System.currentTimeMillis()
    }

    /**
     * Tries the host context, the context cached in onAttach, the activity, the cached activity,
     * then AppProvider.application, returning null only if all are null.
     */
    override fun getContext(): Context? {
        var safeContext = super.getContext()

        if (safeContext == null) {
            safeContext = mContext
        }
        if (safeContext == null) {
            safeContext = activity
        }
        if (safeContext == null) {
            safeContext = mActivity
        }

        if (safeContext == null) {
            safeContext = AppProvider.application
        }
        return safeContext
    }

    /**
     * Falls back to the activity cached in onAttach(Activity) when the host activity is gone.
     */
    fun getSafeActivity(): Activity? {
        var safeActivity: Activity? = activity
        if (safeActivity == null) {
            safeActivity = mActivity
        }
        return safeActivity
    }


    /**
     * Logs only when AppProvider.isDebugDisabled is false; the class name and hash code tell
     * instances apart.
     */
    private fun info(s: String) {
        if (!AppProvider.isDebugDisabled) {
            Log.i("WSCNFragment", "$s...${this.javaClass.simpleName} (${this.hashCode()})")
        }
    }


    // No-op: the listener is not stored
    fun setOnVisibilityChangedListener(listener: IFragmentVisibilityListener) {

    }


}
