/*
 * Shows a paged feed of followed items, using TabPresenter to fetch each page by cursor. The
 * fragment stores the cursor that the previous response returned. A refresh clears that cursor to
 * start again from the first page, while a load-more sends it back unchanged. Pull-to-refresh,
 * load-more, the bus event, tab clicks, error retry, the presenter's refresh callback and a resume
 * with an empty list all end in loadData. The presenter answers through showFeeds or
 * showHotMessage.
 */
package com.qualeno.meepo.ui.index.discover.following

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qualeno.business.EventID
import com.qualeno.business.PullToRefreshBusinessFragment2
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindTo
import com.qualeno.framework.widget.recycler.WSCNRecycler
import com.qualeno.framework.widget.recycler.addDivider
import com.qualeno.framework.widget.recycler.scrollToTopAndRefresh
import com.qualeno.meepo.R
import com.qualeno.meepo.base.feeds.attachVideoAutoPlay
import com.qualeno.meepo.bean.feeds.XGBFeedFlow
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.business.tab.TabPresenter
import com.qualeno.meepo.config.ConfService
import com.qualeno.meepo.ui.index.ITabClickRefresh
import com.qualeno.taotie.annotation.TBindPage
import io.reactivex.functions.Consumer
import unnamed.color
import unnamed.dpToPx

@TBindPage(routes = ["https://xuangubao.cn/discover/following"])
class DiscoverFollowingFragment : PullToRefreshBusinessFragment2<TabPresenter>(), TabPresenter.IFollowingView,
    ITabClickRefresh {

    /**
     * Cursor sent with the next request. It is empty before the first load and after any refresh,
     * and showFeeds replaces it after each response.
     */
    private var lastCursor = ""
    /**
     * Evaluates to null if the fragment has no context when first read, so every use goes through
     * a null-safe call.
     */
    private val adapter by lazy {
        context?.run { DFollowingAdapter(this) }
    }

    override fun onCreatePresenter() = newTabPresenter()

    override fun inflaterView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_discover_attention, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recycler = view.findViewById<WSCNRecycler>(R.id.recycler_view)
        recycler.setAdapter(adapter)
        recycler.addDivider((activity as Context).dpToPx(8f), (activity as Context).color(R.color.grey))
        recycler.setFastScrollLayout()
            .useDefaultLoadMoreView()
            .setLoadMoreListener {
                loadData(false)
            }
            .attachVideoAutoPlay()
        // Routes presenter-triggered refreshes through onRefresh, so the cursor is reset and
        // ConfService is started as well.
        presenter?.refreshCallback = {
            if (AccountAdmin.isLoggedIn()) recycler.setLoadMoreEnabled(false)
            onRefresh()
        }
        // Bound to viewLifecycleOwner, so the subscription is disposed with the view, and a
        // recreated view subscribes again.
        RxBus.toObservable().subscribe(Consumer {
            when (it.action) {
                // bus event that asks the following feed to reload from the first page
                EventID.EVENT_88882 -> {
                    (it.params as String).let {
                        loadData(true)
                    }
                }
            }
        }).bindTo(viewLifecycleOwner)
    }

    override fun realResume() {
        super.realResume()
        // Loads only when nothing is shown, so returning to a filled page keeps its rows and
        // scroll position. A null adapter gives null == 0, which is false, so no load happens
        // then.
        if (adapter?.itemCount == 0)
            doRefresh()
    }

    /**
     * Both first-page and next-page loads pass through here. Only the refresh flag decides whether
     * the stored cursor is cleared before the request.
     */
    private fun loadData(isRefresh: Boolean) {
        if (isRefresh) {
            lastCursor = ""
        }
        presenter?.loadFollowingByCursor(lastCursor)
    }

    fun newTabPresenter(): TabPresenter? {
        return TabPresenter(this)
    }

    override fun onTabClickRefresh() {
        forceRefresh()
    }

    override fun onErrorRetry() {
        super.onErrorRetry()
        loadData(true)
    }

    override fun getTarget(): View? = view?.findViewById<View>(R.id.recycler_view)

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onRefresh() {
        loadData(true)
        ConfService.start(context)
    }

    override fun forceRefresh() {
        super.forceRefresh()
        val recycler = requireView().findViewById<WSCNRecycler>(R.id.recycler_view)
        // Scrolls the list to the top first and then runs doRefresh from the callback.
        recycler.scrollToTopAndRefresh { doRefresh() }
    }

    override fun showHotMessage(hotMessage: Message?) {
        // A null message is ignored. Otherwise the whole list is replaced by this single message.
        hotMessage?.run {
            adapter?.clearData()
            adapter?.addData(hotMessage)
        }
    }

    override fun showFeeds(followingFeeds: MutableList<XGBFeedFlow>?, nextCursor: String) {
        // isRefreshing() is read before stopRefresh() is called, so the adapter is told whether
        // this response answers a refresh.
        adapter?.resetData(isRefreshing())
        stopRefresh()
        followingFeeds?.let { adapter?.addData(followingFeeds) }
        requireView().findViewById<WSCNRecycler>(R.id.recycler_view)
            .setLoadMoreEnabled(lastCursor == nextCursor || TextUtils.isEmpty(nextCursor))
        // Stored only after the comparison above, so that comparison sees the cursor used for this
        // request, not the new one.
        lastCursor = nextCursor
    }

    override fun isPageEmpty(): Boolean {
        return adapter?.itemCount == 0
    }
}
