/*
 * Drives a RecyclerView list that keeps recommendation modules (RealRecommend) ahead of feed
 * entries (XGBFeedFlow) in the base adapter's mData. getItemViewType turns each item's string type
 * into an int constant, createHolder builds one view class for that constant, and
 * bindRecommendHolder casts the holder's itemView back to that class and hands it the matching
 * field of the item. The caches recommendList and feedFlowList feed the rebuild methods, so a null
 * argument reuses the last list given. Clicks on the child ids the holders list arrive at the
 * handler set in init, which removes rows, opens a dislike menu or reports the first feed position
 * through callbacks, while showAIRefresh briefly inserts a placeholder row above the feed.
 */
package com.qualeno.meepo.ui.index.discover.recommend

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.framework.app.AppClassGet
import com.qualeno.framework.app.toast
import com.qualeno.framework.widget.popup.PopupFactory
import com.qualeno.framework.widget.popup.PopupItem
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter.CleverHolder
import com.qualeno.library.recyclerhelper.clever.setOnItemChildClick
import com.qualeno.meepo.R
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.bean.feeds.XGBFeedFlow
import com.qualeno.meepo.bean.index.RealRecommend
import com.qualeno.meepo.bean.kol.StarkArticle
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.bean.tuoshui.TsReportMessage
import com.qualeno.meepo.feed.FeedStockDYJYView
import com.qualeno.meepo.feed.FeedStockNoticeView
import com.qualeno.meepo.feed.FeedStockQAView
import com.qualeno.meepo.feed.FeedStockRankingView
import com.qualeno.meepo.ui.index.view.DRLiveRoomIndexView
import com.qualeno.track.TrackMultiple
import unnamed.getColor

/**
 * The item type is Any because mData mixes RealRecommend and XGBFeedFlow objects, and holders
 * carry different data types, hence the star projection.
 */
class DRAdapter(context: Context) : CleverV2Adapter<CleverV2Adapter.CleverHolder<*>, Any>(context) {

    /**
     * The view-type ints must stay distinct, since getItemViewType, createHolder and
     * bindRecommendHolder all dispatch on them; 0 is not among them, so the 0 returned for a
     * missing item falls to createHolder's else branch and gets a MessageHolder.
     */
    companion object {
        /* header */
        const val SLIDE_BANNER_TYPE = 1
        const val ICON_CYCLE_TYPE = 2
        const val AI_LIKE_TYPE = 3
        const val HEADLINES_TYPE = 4
        const val FINANCE_EVENT_TYPE = 5
        const val TRENDING_PLATES_TYPE = 6
        const val TODAY_FOCUS_TYPE = 7
        const val ADS_BANNER_TYPE = 8
        const val AMBUSH_CALENDAR_TYPE = 9
        const val HOT_SUBJECT_TYPE = 10
        const val LIVE_ROOM_TYPE = 11
        /* feed */
        const val MESSAGE_TYPE = 20
        const val STOCK_NOTICE_TYPE = 21
        const val STOCK_QA_TYPE = 22
        const val INVESTOR_RA_TYPE = 23
        const val DRAGON_TIGER_TYPE = 24
        const val TS_REPORT_TYPE = 25 //脱水研报
        const val STARK_ARTICLE_TYPE = 26 //博主雷达
        /**
         * Used only for the temporary row from showAIRefresh; getItemViewType maps
         * AI_REFRESH_PLACEHOLDER to it.
         */
        const val AI_REFRESH_TYPE = 32
        /**
         * Returns the array itself rather than a copy, so a caller that writes into it changes the
         * options for every later popup.
         */
        fun getShortFeedbackOptions(): Array<String> {
            return SHORT_FEEDBACK_OPTIONS
        }

        fun getFeedbackOptions(): Array<String> {
            return FEEDBACK_OPTIONS
        }

        /**
         * The three short entries are what showPopupMenu turns into menu items, one per entry in
         * this order; the full list adds a fourth.
         */
        private val SHORT_FEEDBACK_OPTIONS = arrayOf(
            "不感兴趣", "内容差", "已看过"
        )
        private val FEEDBACK_OPTIONS = arrayOf(
            "不感兴趣", "内容差", "不看", "已看过"
        )
        /**
         * Sentinel RealRecommend.type for the refresh row; it only has to differ from every other
         * type string matched in getItemViewType.
         */
        private const val AI_REFRESH_PLACEHOLDER = "ai_refresh_placeholder"
    }


    /**
     * Set while a refresh placeholder is shown; a second showAIRefresh call during those 800 ms
     * returns at once.
     */
    private var refreshing = false
    /**
     * Last non-null lists given to the rebuild methods; applyData rebuilds mData as recommendList
     * followed by feedFlowList. feedFlowList holds only the latest batch passed to appendFeeds,
     * not every feed already appended to mData.
     */
    private val recommendList = mutableListOf<RealRecommend>()
    private val feedFlowList = mutableListOf<XGBFeedFlow>()

    /**
     * Called around one showAIRefresh cycle; onRefreshDone runs on the main looper 800 ms after
     * onRefreshStart.
     */
    var onRefreshStart: (() -> Unit)? = null
    var onRefreshDone: (() -> Unit)? = null

    init {
        setHasStableIds(true)
        // Handles the child ids the holders return from bindItemChildClick: go-to-list and close
        // from AILikeHolder, the overflow menu from MessageHolder; pos is the adapter position of
        // the clicked row.
        setOnItemChildClick { v, pos ->
            when (v.id) {
                // Passes the index of the first feed row, or 0 when there is none.
                R.id.btn_ai_go_to_list -> onGoToList?.invoke(getFirstFeedPosition())
                R.id.iv_ai_like_close -> {
                    // The row is removed before the callback, so the position given to
                    // onAiLikeClose now holds the next item.
                    removeItem(pos)
                    onAiLikeClose?.invoke(pos)
                }
                R.id.menu_custom_overflow -> {
                    TrackMultiple.trackEvent("Recommender_AI_More_Click")
                    // The cast relies on the overflow id coming from MessageHolder, which
                    // createHolder builds for feed message types.
                    val feed = getItem(pos) as XGBFeedFlow
                    showPopupMenu(v, feed.message.fromSubject, pos)
                }
            }
        }
    }

    var onAiLikeClose: ((Int) -> Unit)? = null
    var onGoToList: ((Int) -> Unit)? = null
    /**
     * Receives the row position and the chosen option text from the dislike menu, before the row
     * is removed.
     */
    var onOptionSelected: ((Int, String) -> Unit)? = null

    /**
     * Picks the notification by where the first feed starts after the removal. Example: modules at
     * 0–3, feeds from 4; removing the feed at 4 leaves the next feed at 4, equal to pos, so every
     * row is rebound and MessageHolder tags are recomputed; removing the module at 2 makes 3 the
     * first feed, so only notifyItemRemoved(2) is sent.
     */
    private fun removeItem(pos: Int) {
        mData.removeAt(pos)
        if (getFirstFeedPosition() == pos) notifyDataSetChanged()
        else notifyItemRemoved(pos)
    }

    /**
     * Each item's click looks the row up again by the pos captured now, reports the option, sends
     * the dislike with the message id and its subject's subjectId, then removes the row.
     */
    private fun showPopupMenu(v: View, subject: SubjectV2?, pos: Int) {
        val items = mutableListOf<PopupItem>()
        getShortFeedbackOptions().forEachIndexed { index, s ->
            items.add(
                PopupItem(s, 0, v.context.getColor(R.color.black_main)) {
                    // If no item exists at pos when the option is clicked, nothing happens.
                    getItem(pos)?.let {
                        val feed = (it as XGBFeedFlow).message
                        Log.d("PopupItem", "subjectId: ${feed.fromSubject.subjectId}")
                        onOptionSelected?.invoke(pos, getShortFeedbackOptions()[index])
                        BusinessPresenter.aiContentDislike(feed.id.toString(), feed.fromSubject.subjectId)
                        removeItem(pos)
                    }
                }
            )
        }
        PopupFactory.showMenu(items, v)
    }

    override fun onBindHolder(holder: CleverHolder<*>, position: Int) {
        bindRecommendHolder(holder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolder<*> {
        return createHolder(parent, viewType)
    }

    /**
     * Scans from the top for the first XGBFeedFlow and stops at the first null item. Returns 0
     * both when no feed row exists and when row 0 is itself a feed.
     */
    fun getFirstFeedPosition(): Int {
        for (i in 0..itemCount) {
            val item = getItem(i) ?: break
            if (item is XGBFeedFlow) return i
        }
        return 0
    }

    // Inserts a placeholder above the first feed item and removes it again after 800 ms
    @Suppress("unchecked_cast")
    fun showAIRefresh(recyclerView: RecyclerView) {
        try {
            if (refreshing) return
            onRefreshStart?.invoke()
            refreshing = true
            val firstFeedPosition = getFirstFeedPosition()
            // Jumps instead of smooth-scrolling when more than 50 rows lie past the first feed; 80
            // rows with feeds from 5 give 75, so scrollToPosition is used, while 40 rows give 35
            // and a smooth scroll.
            if (itemCount - firstFeedPosition > 50)
                recyclerView.scrollToPosition(firstFeedPosition)
            else recyclerView.smoothScrollToPosition(firstFeedPosition)
            // A fresh RealRecommend tagged with the sentinel type renders as a DRAIRefesh row, and
            // bindRecommendHolder binds nothing to it.
            val recommend = RealRecommend()
            recommend.type = AI_REFRESH_PLACEHOLDER
            // Inserted at the first feed index, between the modules and the feed, pushing the feed
            // down one row; with no feed it lands at the top.
            mData.add(firstFeedPosition, recommend)
            notifyItemInserted(firstFeedPosition)
            Handler(Looper.getMainLooper()).postDelayed({
                // The placeholder is looked up by identity, since mData may have changed in the
                // 800 ms before this runs; if it is already gone, nothing is removed.
                val placeholderIndex = mData.indexOfFirst { it === recommend }
                if (placeholderIndex >= 0) mData.removeAt(placeholderIndex)
                // Rebinds every row rather than notifying one removal, and does so even when the
                // placeholder was no longer found.
                notifyDataSetChanged()
                refreshing = false
                onRefreshDone?.invoke()
            }, 800)
        } catch (e: Exception) {
            // Any exception here is only printed.
            e.printStackTrace()
        }
    }

    /**
     * Null keeps the cached modules. Either way mData becomes the modules alone, so feed rows
     * leave the list while feedFlowList keeps its last batch.
     */
    fun replaceRecommends(list: List<RealRecommend>?) {
        list?.let {
            recommendList.clear()
            recommendList.addAll(it)
        }
        mData.clear()
        mData.addAll(recommendList)
        notifyDataSetChanged()
    }

    /**
     * Null re-appends the cached batch; otherwise the batch replaces the cache and goes after what
     * mData already holds. Example: after modules R and batches F1 then F2, mData is R+F1+F2 while
     * feedFlowList holds only F2.
     */
    fun appendFeeds(list: List<XGBFeedFlow>?) {
        list?.let {
            feedFlowList.clear()
            feedFlowList.addAll(it)
        }
        mData.addAll(feedFlowList)
        notifyDataSetChanged()
    }

    /**
     * The modules are copied first because applyData clears recommendList before adding from its
     * argument, and passing recommendList itself would leave it empty. A non-null list replaces
     * every feed in mData; null restores the cached batch.
     */
    fun updateFeeds(list: List<XGBFeedFlow>?) {
        Log.d("@@@", "size: " + mData.size)
        val recommends = mutableListOf<RealRecommend>()
        recommends.addAll(recommendList)
        applyData(recommends, list)
    }

    /**
     * Rebuilds mData from scratch as modules then feeds, updating each cache only for a non-null
     * argument.
     */
    private fun applyData(recommends: List<RealRecommend>?, feedFlows: List<XGBFeedFlow>?) {
        recommends?.let {
            recommendList.clear()
            recommendList.addAll(it)
        }
        feedFlows?.let {
            feedFlowList.clear()
            feedFlowList.addAll(it)
        }
        mData.clear()
        mData.addAll(recommendList)
        mData.addAll(feedFlowList)
        notifyDataSetChanged()
    }

    /**
     * Replaces the first RealRecommend in mData whose type matches, then stops; the return inside
     * the inline forEach leaves the whole method. Nothing changes for null, for no match, or once
     * a null item is met. recommendList is untouched, so a later rebuild from the cache brings
     * back the old module.
     */
    fun updateRecommend(recommend: RealRecommend?) {
        recommend?.let { r ->
            mData.indices.forEach {
                val item = getItem(it) ?: return
                if (item is RealRecommend && r.type == item.type) {
                    mData.removeAt(it)
                    mData.add(it, r)
                    notifyDataSetChanged()
                    return
                }
            }
        }
    }

    /**
     * Each view type maps to one view class that bindRecommendHolder later casts itemView to, so
     * the two when blocks must agree. AI_LIKE_TYPE gets AILikeHolder and message types get
     * MessageHolder because those holders list child click ids; the rest use CommonHolder.
     */
    fun createHolder(parent: ViewGroup, viewType: Int): CleverHolder<*> {
        return when (viewType) {
            AI_REFRESH_TYPE -> CommonHolder(DRAIRefesh(context))
            SLIDE_BANNER_TYPE -> CommonHolder(DRLoopBanner(context))
            ICON_CYCLE_TYPE -> CommonHolder(DRSnapCycle(context))
            HEADLINES_TYPE -> CommonHolder(DRToutiaoMarquee(context))
            FINANCE_EVENT_TYPE -> CommonHolder(DRFianceView(context))
            TODAY_FOCUS_TYPE -> CommonHolder(DRChanceView(context))
            HOT_SUBJECT_TYPE -> CommonHolder(DRSubjectView(context))
            TRENDING_PLATES_TYPE -> CommonHolder(DRPlatesView(context))
            AI_LIKE_TYPE -> AILikeHolder(DRAILikeView(context))
            ADS_BANNER_TYPE -> CommonHolder(DRAdsBanner(context))
            AMBUSH_CALENDAR_TYPE -> CommonHolder(DRCalenderView(context))
            LIVE_ROOM_TYPE -> CommonHolder(DRLiveRoomIndexView(context!!))
            // The view comes from AppClassGet for the given class name; a null result throws at
            // !!.
            MESSAGE_TYPE -> {
                MessageHolder(
                    AppClassGet.createView(
                        "com.qualeno.meepo.base.feeds.BaseMessageItemView",
                        context
                    )!!
                )
            }
            STOCK_NOTICE_TYPE -> CommonHolder(FeedStockNoticeView(context!!))

            STOCK_QA_TYPE -> CommonHolder(FeedStockQAView(context!!))

            INVESTOR_RA_TYPE -> CommonHolder(FeedStockDYJYView(context!!))

            DRAGON_TIGER_TYPE -> CommonHolder(FeedStockRankingView(context!!))

            TS_REPORT_TYPE -> CommonHolder(AppClassGet.createView("com.qualeno.tuoshui.view.feed.TsBaseFeedItemView", context)!!)

            STARK_ARTICLE_TYPE -> CommonHolder(AppClassGet.createView("com.qualeno.meepo.ui.kol.view.feed.KolItemFeedView", context)!!)

            else -> {
                // Unknown types, including 0 from a missing item, fall back to the message view.
                MessageHolder(
                    AppClassGet.createView(
                        "com.qualeno.meepo.base.feeds.BaseMessageItemView",
                        context
                    )!!
                )
            }
        }
    }

    /**
     * Dispatches first on the item class, then on the view type from getItemViewType. Types
     * without a branch bind nothing: the AI-like banner, the refresh placeholder, and a
     * RealRecommend of unknown type, which gets MESSAGE_TYPE but lands in the empty else because
     * it is not a feed.
     */
    @Suppress("unchecked_cast")
    fun bindRecommendHolder(holder: CleverHolder<*>, position: Int) {
        try {
            val item = getItem(position) ?: return
            val viewType = getItemViewType(position)
            if (item is RealRecommend) {
                when (viewType) {
                    SLIDE_BANNER_TYPE -> { //轮播Banner
                        val banner = holder.itemView as DRLoopBanner
                        banner.setData(item.slideBanners)
                    }
                    ICON_CYCLE_TYPE -> {
                        val banner = holder.itemView as DRSnapCycle
                        banner.setData(item.slideIcons)
                    }
                    HEADLINES_TYPE -> { //卡片滚动
                        val toutiao = holder.itemView as DRToutiaoMarquee
                        toutiao.setData(item.headlines)
                    }
                    FINANCE_EVENT_TYPE -> { //盘中异动
                        val drFianceView = holder.itemView as DRFianceView
                        drFianceView.bindFianceEvent(item.fianceEvent)
                    }
                    TRENDING_PLATES_TYPE -> { //热门板块
                        val drPlatesView = holder.itemView as DRPlatesView
                        drPlatesView.setData(item.trendingPlates)
                    }
                    TODAY_FOCUS_TYPE -> { //今日看点
                        val drChanceView = holder.itemView as DRChanceView
                        drChanceView.setData(item.updated_at, item.todayFocuses)

                    }
                    AMBUSH_CALENDAR_TYPE -> { //埋伏日历
                        val calenderView = holder.itemView as DRCalenderView
                        calenderView.setData(item.calendars)
                    }
                    HOT_SUBJECT_TYPE -> { //热门话题

                        val subjectsView = holder.itemView as DRSubjectView
                        subjectsView.setData(item.hotSubjects)
                    }
                    ADS_BANNER_TYPE -> { //广告位
                        val adBanner = holder.itemView as DRAdsBanner
                        adBanner.setData(item.commercials)
                    }
                    LIVE_ROOM_TYPE -> {

                        //直播间
                        val roomIndex = holder.itemView as DRLiveRoomIndexView
                        roomIndex.setData(item.room)

                    }
                    else -> {
                    }
                }
            } else if (item is XGBFeedFlow) {

                when (viewType) {
                    //动态资讯
                    MESSAGE_TYPE -> {

                        (holder as? MessageHolder)?.bindMessage(item.message)

                        // The command pairs reach the view before setData, passing the
                        // ic_guess_close icon and the Recommender_AI_Stock_Click event name under
                        // their keys.
                        val messageView = holder.itemView as com.qualeno.framework.app.itemview.IFeedItemView<Message>
                        messageView.onCommand(arrayOf<Pair<String, Any>>(
                            "showCustomFlow" to R.mipmap.ic_guess_close,
                            "stockItemTrack" to "Recommender_AI_Stock_Click"
                        ))
                        messageView.setData(item.message)

                    }

                    //上市公司公告 notice
                    STOCK_NOTICE_TYPE -> {
                        val messageView = holder.itemView as FeedStockNoticeView
                        messageView.setData(item.notice)
                    }
                    //上市公司问答 qa
                    STOCK_QA_TYPE -> {
                        val messageView = holder.itemView as FeedStockQAView
                        messageView.setData(item.stock_qa)
                    }
                    //投研纪要 dyjy
                    INVESTOR_RA_TYPE -> {
                        val messageView = holder.itemView as FeedStockDYJYView
                        messageView.setData(item.investor_ra)
                    }
                    //龙虎榜 l&b
                    DRAGON_TIGER_TYPE -> {
                        val messageView = holder.itemView as FeedStockRankingView
                        messageView.setData(item.dragon_tiger)
                    }
                    TS_REPORT_TYPE -> {
                        val messageView = holder.itemView as com.qualeno.framework.app.itemview.IFeedItemView<TsReportMessage>
                        // The header flag is sent before the report data is set.
                        messageView.onCommand(arrayOf<Pair<String, Any>>("showHeader" to true))
                        messageView.setData(item.report)
                    }
                    STARK_ARTICLE_TYPE -> {
                        val messageView = holder.itemView as com.qualeno.framework.app.itemview.IFeedItemView<StarkArticle>
                        messageView.setData(item.stark_article)
                    }
                }
            }
        } catch (e: Exception){
            // Any exception while binding, such as a cast that does not match the view
            // createHolder built, is swallowed and reported only by this toast; the row keeps
            // whatever was bound before the failure.
            toast("请检查服务端脏数据")
        }

    }

    inner class MessageHolder(itemView: View) : CleverHolder<Any?>(itemView) {
        private var message: Message? = null
        override fun setData(data: Any?) {
            bindMessage(data as Message)
        }

        /**
         * Example: with feeds starting at 4, the row at layout position 6 is tagged 2.
         */
        fun bindMessage(data: Message) {
            message = data
            // position relative to the first feed item
            itemView.setTag(R.id.view_tag, layoutPosition - getFirstFeedPosition())
        }

        override fun bindItemChildClick(): IntArray? {
            return intArrayOf(R.id.menu_custom_overflow)
        }
    }

    /**
     * Lists the close and go-to-list ids that the init handler acts on.
     */
    inner class AILikeHolder(itemView: View) : CleverHolder<Any?>(itemView) {
        override fun setData(data: Any?) {
            bindRecommend(data as RealRecommend)
        }

        override fun bindItemChildClick(): IntArray? {
            return intArrayOf(R.id.iv_ai_like_close, R.id.btn_ai_go_to_list)
        }

        fun bindRecommend(data: RealRecommend) {
        }
    }

    inner class CommonHolder(itemView: View) : CleverHolder<Any?>(itemView) {
        /**
         * setData casts to RealRecommend, so it expects a module item.
         */
        override fun setData(data: Any?) {
            bindRecommend(data as RealRecommend)
        }

        fun bindRecommend(data: RealRecommend) {
        }
    }

    /**
     * Module rows map by their type string, feed rows by content_type; anything unknown becomes
     * MESSAGE_TYPE and a missing item 0. Example: a RealRecommend with type "todays_focus" gives 7
     * and a DRChanceView, an XGBFeedFlow with content_type "report" gives 25.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position) ?: return 0
        return if (item is RealRecommend) {
            when (item.type) {
                "slide_show" -> SLIDE_BANNER_TYPE
                "recommend_icons" -> ICON_CYCLE_TYPE
                "headlines" -> HEADLINES_TYPE
                "pan_zhong_yi_dong" -> FINANCE_EVENT_TYPE
                "trending_plates" -> TRENDING_PLATES_TYPE
                "todays_focus" -> TODAY_FOCUS_TYPE
                "hot_follow_subjects" -> HOT_SUBJECT_TYPE
                "commercials" -> ADS_BANNER_TYPE
                "ambush_calendar" -> AMBUSH_CALENDAR_TYPE
                "zhi_bo_jian" -> LIVE_ROOM_TYPE
                "personal_recommend_banner" -> AI_LIKE_TYPE
                // The sentinel from showAIRefresh, for which no binding branch exists.
                AI_REFRESH_PLACEHOLDER -> AI_REFRESH_TYPE
                else -> MESSAGE_TYPE
            }
        } else if (item is XGBFeedFlow) {
            when (item.content_type) {
                "message" -> MESSAGE_TYPE
                "notice" -> STOCK_NOTICE_TYPE
                "stock_qa" -> STOCK_QA_TYPE
                "investor_ra" -> INVESTOR_RA_TYPE
                "dragon_tiger" -> DRAGON_TIGER_TYPE
                "report" -> TS_REPORT_TYPE
                "stark_article" -> STARK_ARTICLE_TYPE
                else -> MESSAGE_TYPE
            }
        } else MESSAGE_TYPE
    }
}
