/*
 * Runs the discover recommend page: a list of recommended cards followed by a paginated feed in
 * one RecyclerView, all held by a single lazily built adapter. Loading starts with the presenter's
 * recommendPageInit; showRecommendList then replaces the cards, rebuilds the sticky header
 * decoration and asks for the first feed page. showFeeds either replaces the feed or appends to
 * it, and nextToken carries the paging cursor between calls. Adapter callbacks set in
 * onViewCreated, the presenter's refreshCallback and EVENT_222 broadcasts all lead back into the
 * presenter or a full refresh.
 */
package com.qualeno.meepo.ui.index.discover.recommend

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.qualeno.business.EventID
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.PullToRefreshBusinessFragment2
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.widget.recycler.WSCNRecycler
import com.qualeno.framework.widget.recycler.scrollToTopAndRefresh
import com.qualeno.framework.widget.recycler.stickyheader.StickyHeadersBuilder
import com.qualeno.meepo.R
import com.qualeno.meepo.base.feeds.attachVideoAutoPlay
import com.qualeno.meepo.base.subscribeAllEvents
import com.qualeno.meepo.bean.feeds.XGBFeedFlow
import com.qualeno.meepo.bean.index.RealRecommend
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.business.tab.TabPresenter
import com.qualeno.meepo.config.ConfService
import com.qualeno.meepo.growth.Growth
import com.qualeno.meepo.ui.index.ITabClickRefresh
import com.qualeno.taotie.annotation.TBindPage
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.fragment_discover_recommend.*

import org.jetbrains.anko.dimen

@TBindPage(routes = ["https://xuangubao.cn/discover/recommend"])
class DiscoverRecommendFragment : PullToRefreshBusinessFragment2<TabPresenter>(), TabPresenter.IRecommendView,
        ITabClickRefresh {

    /**
     * Paging cursor passed to loadFeeds; onRefresh empties it so a full reload starts the feed
     * from the beginning.
     */
    private var nextToken: String = ""

    /**
     * Kotlin's lazy caches its first result, so if the adapter is first read while context is null
     * it stays null for the fragment's life.
     */
    private val adapterLazy = lazy {
        context?.let { DRAdapter(it) }
    }
    /**
     * Built once, on the first refreshDecoration call, so the adapter and recycler must already
     * exist by then; it reuses the same adapter instance.
     */
    private val stickyLazy = lazy {
        val sticky = AppProvider.getApplication().dimen(R.dimen.discover_sticky_height)
        StickyHeadersBuilder()
                .setAdapter(getAdapter())
                .setRecyclerView(recycler_recommend_view)
                .setStickyAdapter(getAdapter()?.let { DRAdapterSticky(it) })
                .setHeight(sticky)
                .setOnHeaderClickListener { _, _, headerPosition ->
                    if (headerPosition == 2) {
                        getAdapter()?.showAIRefresh(recycler_recommend_view)
                    }
                }
                .build()
    }

    override fun onCreatePresenter(): TabPresenter = createTabPresenter()

    fun createTabPresenter(): TabPresenter = TabPresenter(this);

    override fun inflaterView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_discover_recommend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        /* 初始化 recycler */
        val recycler: WSCNRecycler = recycler_recommend_view
        recycler.adapter = getAdapter()
        /* 添加 装饰类 */
        getAdapter()?.let {
            /* 附着 分组 */
            DRItemDecorationHelper.addDividers(recycler_recommend_view, it)
            // When more than 5 items follow the target, the first scroll aims 2 past it: with
            // itemCount 20 and position 10 it heads for 12, and 800 ms later scrolls back to 10.
            it.onGoToList = { position ->
                recycler_recommend_view.smoothScrollToPosition(if (it.itemCount - position > 5) position + 2 else position)
                /* second pass settles exactly on the target after the first smooth scroll */
                Handler(Looper.getMainLooper()).postDelayed({
                    recycler_recommend_view.smoothScrollToPosition(position)
                }, 800)
            }
            it.onRefreshStart = {
                recycler_recommend_view?.setLoadMoreEnabled(true) ?: Unit
            }
            // Tracks the AI refresh click, then requests feeds with the current cursor rather than
            // resetting it.
            it.onRefreshDone = {
                TrackMultiple.trackEvent("Recommender_AI_Refresh_Click")
                presenter?.loadFeeds(nextToken, true, true)
            }
            it.onOptionSelected = { position, _ ->
                val item = it.getItem(position)
                if (item is Message) {
                    TrackMultiple.trackEvent("Recommender_AI_Dislike_Click")
                }
            }
            it.onAiLikeClose = {
                presenter?.closeAIContentTip()
            }
        }
        loadRecommend()
        /* cached other viewHolder */
        val pool = RecyclerView.RecycledViewPool()
        // View types 1 and 7 each keep at most one spare holder in this pool.
        pool.setMaxRecycledViews(1, 1)
        pool.setMaxRecycledViews(7, 1)
        recycler_recommend_view.layoutManager!!.isItemPrefetchEnabled = true
        recycler_recommend_view.setRecycledViewPool(pool)
        /* 视频自动播放 */
        recycler_recommend_view.setFastScrollLayout()
                .useDefaultLoadMoreView()
                .setLoadMoreListener {
                    loadMore()
                }
                .attachVideoAutoPlay()

        /* 配置文件 */
        ConfService.start(context)
        // Lets the presenter trigger the same full reload as pull-to-refresh.
        presenter?.refreshCallback = { onRefresh() }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        context?.let {
            // EVENT_222 params must be a String, or the cast throws; the "pan_zhong_yi_dong" key
            // is only logged and any other key refreshes that recommend.
            it.subscribeAllEvents {
                when (it.action) {
                    EventID.EVENT_222 -> {
                        val any = it.params
                        val contentKey = any as String
                        when (contentKey) {
                            "pan_zhong_yi_dong" -> Log.d("@@@@", "盘中异动...")
                            else -> {
                                presenter?.refreshRecommend(contentKey)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onTabClickRefresh() {
        // Scrolls to the top first; the base class's doRefresh runs afterwards.
        recycler_recommend_view.scrollToTopAndRefresh {
            doRefresh()
        }
    }

    private fun loadRecommend() {
        presenter?.recommendPageInit()
    }

    private fun loadMore() {
        TrackMultiple.trackEvent("Recommender_AI_Pull_More")
        presenter?.loadFeeds(nextToken, false, false)
    }

    override fun showRecommendList(list: MutableList<RealRecommend>?) {
        /* 先主动关闭刷新 */
        stopRefresh()
        getAdapter()?.replaceRecommends(list)
        /* 更新 装饰类 */
        refreshDecoration()
        // On a full refresh nextToken is already empty here, so the first feed page is requested
        // from the start.
        presenter?.loadFeeds(nextToken, true, false)
    }

    override fun showRecommend(recommend: RealRecommend?) {
        getAdapter()?.updateRecommend(recommend)
    }

    override fun showFeeds(list: MutableList<XGBFeedFlow>?, nextToken: String, force: Boolean) {
        getAdapter()?.apply {
            // A forced result replaces the feed and turns off load-more; 300 ms later the list
            // jumps to the first feed item, giving the adapter time to lay it out.
            if (force) {
                /* 推荐强制刷新 */
                updateFeeds(list)
                recycler_recommend_view.setLoadMoreEnabled(false)
                Handler(Looper.getMainLooper()).postDelayed( {
                    val firstFeedPosition = this.getFirstFeedPosition()
                    recycler_recommend_view.scrollToPosition(firstFeedPosition)
                }, 300)
            } else {
                recycler_recommend_view.setLoadMoreEnabled(this@DiscoverRecommendFragment.nextToken == nextToken || TextUtils.isEmpty(nextToken))
                addData(list)
            }
        }
        // An empty token keeps the previous cursor, so the next loadMore repeats it.
        if (!TextUtils.isEmpty(nextToken)) {
            this@DiscoverRecommendFragment.nextToken = nextToken
        }
    }

    private fun refreshDecoration() {
        // Removing first keeps the sticky decoration from being added twice; it is added back only
        // when the adapter has items.
        recycler_recommend_view.removeItemDecoration(getSticky())
        if (getAdapter()?.itemCount ?: 0 > 0) {
            recycler_recommend_view.addItemDecoration(getSticky())
        }
    }

    override fun onRefresh() {
        // Clearing the cursor first makes the whole chain, from cards down to the first feed page,
        // load afresh.
        nextToken = ""
        Growth.initData()
        ConfService.start(context)
        loadRecommend()
    }

    override fun forceRefresh() {
        super.forceRefresh()
        onRefresh()
    }

    override fun getTarget(): View? = recycler_recommend_view

    override fun onEmptyAction() {
        super.onEmptyAction()
        loadRecommend()
    }

    override fun onErrorRetry() {
        super.onErrorRetry()
        loadRecommend()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Reports not empty when the adapter could not be built.
     */
    override fun isPageEmpty(): Boolean = getAdapter()?.let {
        it.itemCount == 0
    } ?: false

    private fun getAdapter() = adapterLazy.value
    private fun getSticky() = stickyLazy.value

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
