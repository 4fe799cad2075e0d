/*
 * Shows a paged feed of premium items that can be filtered by a horizontal tag row, with a banner
 * header above it. The fragment sends requests to a TabPresenter, which answers through
 * showSlideBanners, showTags and showPremiums. Two fields carry the paging state: tagIds holds the
 * filter, and cursor holds the paging position. A refresh or a tag change resets cursor to empty
 * before loading. showPremiums then replaces or appends rows and stores the next cursor for the
 * following load-more. Choosing a tag triggers the tag adapter's listener, which reloads the feed
 * for that tag's id.
 */
package com.qualeno.meepo.ui.index.discover.premium

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.PullToRefreshBusinessFragment2
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.framework.widget.recycler.scrollToTopAndRefresh
import com.qualeno.meepo.R
import com.qualeno.meepo.base.feeds.attachVideoAutoPlay
import com.qualeno.meepo.bean.CommonTag
import com.qualeno.meepo.bean.feeds.XGBFeedFlow
import com.qualeno.meepo.bean.index.SlideBanner
import com.qualeno.meepo.business.tab.TabPresenter
import com.qualeno.meepo.config.ConfService
import com.qualeno.meepo.ui.index.ITabClickRefresh
import com.qualeno.taotie.annotation.TBindPage
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.fragment_discover_premium.*
import unnamed.dpToPx
import unnamed.getColor

@TBindPage(routes = ["https://xuangubao.cn/discover/premium"])
class DiscoverPremiumFragment : PullToRefreshBusinessFragment2<TabPresenter>(), TabPresenter.IPremiumView, ITabClickRefresh {
    override fun onCreatePresenter(): TabPresenter? {
        return createTabPresenter()
    }

    fun createTabPresenter(): TabPresenter? {
        return TabPresenter(this)
    }

    override fun inflaterView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_discover_premium, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both adapters are null if no context existed when they were first read.
        recycler_premium_view.setAdapter(adapter)
        context?.let {
            val divider = HorizontalDividerItemDecoration.Builder(it).size((activity as Context).dpToPx(8f)).color(getColor(activity as Context, R.color.grey)).build()
            recycler_premium_view.addItemDecoration(divider)
        }
        // Picking an option records its index and reloads from the first page.
        adapter?.setOptionSelectListener(object : DPremiumAdapter.OptionSelectListener {
            override fun onOptionSelected(position: Int, view: View) {
                selectedIndex = position
                loadData()
            }
        })

        recycler_premium_view
                .setFastScrollLayout()
                .useDefaultLoadMoreView()
                .setLoadMoreListener {
                    // Passing false keeps the current cursor, so the next page is appended.
                    loadData(false)
                    TrackMultiple.trackEvent("Pay_Pull_Slide")
                }
                .attachVideoAutoPlay()

        recycler_premium_tag.setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
        recycler_premium_tag.setAdapter(tagAdapter)
        // Only the first chip gets a 20dp left inset; every chip gets 10dp on its right.
        recycler_premium_tag.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = (activity as Context).dpToPx(20f)
                }
                outRect.right = (activity as Context).dpToPx(10f)
            }
        })
        // A tag change restarts paging with an empty cursor for the newly chosen id.
        tagAdapter?.setTagSelectListener {
            tagIds = it
            cursor = ""
            presenter?.loadTagPremium(tagIds, cursor, false, true)
        }
        presenter?.refreshCallback = {
            loadData()
        }
    }

    /**
     * lazy caches its first result, so a null produced before attachment stays null.
     */
    val adapter: DPremiumAdapter? by lazy {
         context?.let { DPremiumAdapter(it) }
    }

    val tagAdapter: DPremiumTagAdapter? by lazy {
        context?.let { DPremiumTagAdapter(it) }
    }
    private var selectedIndex = 0
    private var tagIds: String = ""
    /**
     * Starts as "0" rather than empty, so replacement on the first response depends on the refresh
     * flag.
     */
    private var cursor = "0"
    override fun onDestroy() {
        super.onDestroy()
    }

    // A refresh starts again from an empty cursor
    private fun loadData(refresh: Boolean = true) {
        if (refresh) cursor = ""
        ConfService.start(context)
        presenter?.loadTagPremium(tagIds, cursor, refresh)
    }

    override fun realResume() {
        super.realResume()
        // Refreshes only when the list is empty, so returning to a filled page keeps its content.
        adapter?.let {
            if (it.itemCount == 0) {
                doRefresh()
            }
        }
    }

    override fun onRefresh() {
        loadData()
    }


    override fun forceRefresh() {
        super.forceRefresh()
        recycler_premium_view.scrollToTopAndRefresh { doRefresh() }
    }

    override fun onTabClickRefresh() {
        forceRefresh()
    }

    override fun onErrorRetry() {
        super.onErrorRetry()
        loadData()
    }

    override fun getTarget(): View? {
        return recycler_premium_view
    }

    override fun isPageEmpty(): Boolean {
        // With no adapter, the page is reported as not empty.
        return adapter?.run { itemCount == 0 } ?: false
    }

    override fun showSlideBanners(bannerList: MutableList<SlideBanner>) {
        stopRefresh()
        // An empty banner list leaves the header's previous content in place.
        if (bannerList.isEmpty()) return
        discover_premium_header.setData(bannerList)
    }

    override fun showTags(tagList: MutableList<CommonTag>) {
        stopRefresh()
        tagAdapter?.let { it.setData(tagList, true) }
        // Only the first tag list received sets the filter, by adopting the id of the first tag;
        // later tag lists keep the current selection.
        if (TextUtils.isEmpty(tagIds)){
            tagIds =  tagAdapter?.selectTag(0)?:""
        }
    }

    override fun showPremiums(premiumList: MutableList<XGBFeedFlow>, nextCursor: String, refresh: Boolean) {
        stopRefresh()
        adapter?.let {
            // For example, after a tag change (cursor "") the list is replaced, but during a
            // load-more with cursor "abc" and refresh false the rows are appended.
            it.setData(premiumList, cursor == "" || refresh)
        }
        recycler_premium_view.setLoadMoreEnabled(cursor == nextCursor)
        // The cursor is updated last, so the comparison above still uses the value that was sent
        // with the request.
        cursor = nextCursor
    }
}
