/*
 * Builds a fragment layout that stacks an optional toolbar, an optional tab view and a
 * pull-to-refresh container. The container holds the subclass content and uses an arc icon as its
 * refresh header. Whether pulling is allowed is recomputed from two sources that share
 * scrollPosition: bus events with id EVENT_101 and scroll changes of the subclass's scrollable
 * list. API failures and errors both end the refresh animation 100 ms later, then defer to the
 * base handling. The container is created in getView, and the control methods use null-safe calls,
 * so they do nothing until then.
 */
package com.qualeno.business

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.bindLifecycle
import com.qualeno.framework.widget.pulltorefresh.MyRefreshView
import com.qualeno.framework.widget.pulltorefresh.PullToRefreshView
import com.qualeno.framework.widget.pulltorefresh.RefreshIconArc
import com.qualeno.framework.widget.pulltorefresh.RefreshView
import com.qualeno.framework.widget.recycler.observeScrollChanged
import io.reactivex.functions.Consumer
import unnamed.dpToPx

/**
 * The fragment registers itself as the container's refresh listener, so a pull gesture calls back
 * into this fragment.
 */
abstract class PullToRefreshBusinessFragment<P : IPresenterLifecycle> : BusinessFragment<P>(), com.qualeno.framework.widget.pulltorefresh.PullToRefreshView.OnRefreshListener {
    private var pullToRefreshView: PullToRefreshView? = null

    open fun getToolbarView(): View? = null
    open fun getTableView(): View? = null
    open fun getScrollableView(): ObservableRecyclerView? = null

    abstract fun inflaterView(inflater: LayoutInflater, container: ViewGroup?): View


    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val linearLayout = LinearLayout(activity)
        linearLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        linearLayout.orientation = LinearLayout.VERTICAL
        var toolbarView = getToolbarView()
        if (toolbarView != null) {
            linearLayout.addView(toolbarView)
        }
        var tableView = getTableView()
        if (tableView!=null){
            linearLayout.addView(tableView)
        }
        pullToRefreshView = PullToRefreshView(activity)
        // The custom background is applied only when getRefreshBackgroundColor returns a nonzero
        // value.
        if (getRefreshBackgroundColor() != 0) {
            pullToRefreshView?.setRefreshBackgroundCoor(getRefreshBackgroundColor())
        }
        pullToRefreshView?.setOnRefreshListener(this)
        with(pullToRefreshView) {
            // The subclass content is inflated here as the container's child, once per view
            // creation.
            this?.addView(inflaterView(inflater, container))
            // MyRefreshView must be a RefreshView for this cast to succeed.
            this?.setRefreshView(createRefreshView() as RefreshView)
            this?.setEnableRefresh(true)
        }
        linearLayout.addView(pullToRefreshView)
        return linearLayout

    }

    private fun createRefreshView(): MyRefreshView {
        val myRefreshView = MyRefreshView(activity)
        val refreshIconArc = RefreshIconArc(activity)
        // The icon spans the full width and is 60 dp tall, converted to pixels by dpToPx.
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(activity as Context, 60f).toInt())
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        refreshIconArc.layoutParams = params
        refreshIconArc.setRefreshTexts(createEmptyStringList())
        myRefreshView.setRefreshView(refreshIconArc)
        return myRefreshView
    }

    /**
     * Holds the last scrollY reported by the scrollable view. EVENT_101 can enable pulling only
     * while this is 0.
     */
    private var scrollPosition = 0
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        RxBus.toObservable().subscribe(Consumer<RxBusEvent> {
            if (it.action == EventID.EVENT_101) {
                // params must be a Boolean or the cast throws. For example, true with
                // scrollPosition 0 enables pulling, while true with scrollPosition 40 disables it.
                setCanPull((it.params as Boolean) && scrollPosition == 0)
            }
        }).bindLifecycle(this)
        bindScrollCompat()
    }

    private fun bindScrollCompat() {
        // Does nothing when the subclass provides no scrollable view, which leaves scrollPosition
        // at 0.
        getScrollableView()?.let { scrollableView ->
            scrollableView.observeScrollChanged { scrollY, _, _ ->
                scrollPosition = scrollY
                val adapter = scrollableView.adapter
                // Without an adapter the pull state is left unchanged, though scrollPosition is
                // still updated.
                if (adapter != null)
                    // Pulling is allowed only at the top of a non-empty list. scrollY 0 with 3
                    // items enables it; scrollY 0 with no items, or any nonzero scrollY, disables
                    // it.
                    setCanPull(if (scrollY == 0) adapter.itemCount > 0 else false)
            }
        }
    }

    private fun createEmptyStringList(): List<String> {
        return ArrayList()
    }

    private fun getRefreshBackgroundColor(): Int = 0xfafaf7

    override fun onApiError(code: Int, msg: String): Boolean {
        // The refresh animation ends whatever the base handler returns.
        stopRefreshDelayed()
        return super.onApiError(code, msg)
    }

    override fun onError(throwable: Throwable): Boolean {
        stopRefreshDelayed()
        return super.onError(throwable)
    }


    fun setCanPull(flag: Boolean) {
        pullToRefreshView?.setCanPull(flag)
    }

    /**
     * startRefreshing and showRefreshing switch the container into the refreshing state in the
     * same way.
     */
    fun startRefreshing() {
        pullToRefreshView?.setRefreshing(true)
    }

    fun finishRefresh(showEmpty: Boolean) {
        // Ends refreshing with an animation and passes showEmpty through to the container.
        pullToRefreshView?.setRefreshingWithAnimation(false, showEmpty)
    }

    fun showRefreshing() {
        pullToRefreshView?.setRefreshing(true)
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Detaches the container from its LinearLayout parent after the base teardown. The cast needs
     * a non-null parent, so getView must have created and attached the container.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (pullToRefreshView?.parent as ViewGroup).removeView(pullToRefreshView)
    }

    /**
     * Posts to the main looper, so it can be called from any thread. The container is read when
     * the 100 ms delay ends, not when the call is posted.
     */
    fun stopRefreshDelayed() {
        Handler(Looper.getMainLooper()).postDelayed({ pullToRefreshView?.setRefreshing(false) }, 100)
    }

    fun getPullToRefreshView(): PullToRefreshView? {
        return pullToRefreshView
    }

}
