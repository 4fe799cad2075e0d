/*
 * Builds the same stacked layout as the other pull-to-refresh fragment, but around a
 * SmartRefreshLayout. A user pull reaches onRefresh(RefreshLayout), which plays the refresh
 * animation and then calls the no-argument onRefresh hook that subclasses override. API failures
 * and errors finish the refresh immediately, then defer to the base handling.
 */
package com.qualeno.business

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

abstract class PullToRefreshBusinessFragment2<P : IPresenterLifecycle> : BusinessFragment<P>(), OnRefreshListener {
    private var refreshView: SmartRefreshLayout? = null
    /**
     * Subclass hook for loading fresh data; it is empty by default.
     */
    open fun onRefresh(){}
    open fun getToolbarView(): View? = null
    open fun getTableView(): View? = null
    abstract fun inflaterView(inflater: LayoutInflater, container: ViewGroup?): View
    override fun onRefresh(refreshLayout: RefreshLayout?) {
        showRefresh()
        onRefresh()
    }

    private fun showRefresh(){
        // Plays only the header animation, without firing the refresh listener again.
        refreshView?.autoRefreshAnimationOnly()
    }

    fun stopRefresh(){
        refreshView?.finishRefresh()
    }

    /**
     * Reports false while the refresh layout has not been created.
     */
    fun isRefreshing(): Boolean = refreshView?.isRefreshing ?: false

    /**
     * Set to true by doRefresh before it starts an automatic refresh.
     */
    var clickRefresh = false

    fun doRefresh() {
        clickRefresh = true
        // Starts a refresh with no delay, a 400 ms animation and a drag rate of 1.
        refreshView?.autoRefresh(0, 400, 1f)

    }


    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val linearLayout = LinearLayout(activity)
        linearLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        linearLayout.orientation = LinearLayout.VERTICAL
        var toolbarView = getToolbarView()
        if (toolbarView != null) {
            linearLayout.addView(toolbarView)
        }
        var tableView = getTableView()
        if (tableView != null) {
            linearLayout.addView(tableView)
        }
        refreshView = SmartRefreshLayout(activity)
        refreshView?.setOnRefreshListener(this)
        refreshView?.addView(inflaterView(inflater, container))
        // MATCH_PARENT in both directions lets the refresh layout fill the space below the
        // optional toolbar and tab view.
        linearLayout.addView(refreshView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        return linearLayout

    }

    override fun onApiError(code: Int, msg: String): Boolean {
        // Ends the refresh before the base error handling runs.
        stopRefresh()
        return super.onApiError(code, msg)
    }

    override fun onError(throwable: Throwable): Boolean {
        stopRefresh()
        return super.onError(throwable)
    }

    fun getRootView(): SmartRefreshLayout? {
        return refreshView

    }


    /**
     * Removes the refresh layout from its parent after the base teardown. The cast needs a
     * non-null parent, so getView must have run.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (refreshView?.parent as ViewGroup).removeView(refreshView)
    }

}
