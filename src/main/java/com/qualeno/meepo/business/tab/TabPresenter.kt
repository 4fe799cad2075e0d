/*
 * Fetches the tab screens' data through Retrofit-style APIs built by ApiFactory, converts each
 * reply with toWscnResponse and hands the result to the view. Each request's subscription goes to
 * bindDisposable together with this presenter. Results reach the view through a cast to one of the
 * nested view interfaces, or to IListResultView, picked per method. Besides feeding the view, the
 * presenter posts events on RxBus (91001 for the growth banner flag, 91003 for flash sales). It
 * also listens on RxBus and calls refreshCallback when event 10000 or 10001 arrives.
 */
package com.qualeno.meepo.business.tab

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.annotation.Keep
import com.qualeno.business.AbsPresenters
import com.qualeno.business.EventID
import com.qualeno.business.IListResultView
import com.qualeno.business.IView
import com.qualeno.business.net.DefaultWSCNListSubscriber
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.common.ListRespResult
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.app.AppOption
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.app.showToast
import com.qualeno.framework.data.parseList
import com.qualeno.framework.data.readToString
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindDisposable
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.meepo.bean.CommonTag
import com.qualeno.meepo.bean.feeds.XGBFeedFlow
import com.qualeno.meepo.bean.flashsale.FlashSale
import com.qualeno.meepo.bean.index.RealRecommend
import com.qualeno.meepo.bean.index.RecommendResp
import com.qualeno.meepo.bean.index.SlideBanner
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.business.content.AIContentApi
import io.reactivex.Flowable

/**
 * The view is cast to a contract only when a result arrives, so a view that lacks the interface a
 * method needs fails at that moment.
 */
class TabPresenter(view: IView) : AbsPresenters<IView>(view) {

    /**
     * Contract for the recommend tab: recommendPageInit fills the whole list, refreshRecommend
     * replaces one module, and loadFeeds delivers feed pages.
     */
    interface IRecommendView : IView {
        fun showRecommend(recommend: RealRecommend?)
        fun showRecommendList(realRecommends: MutableList<RealRecommend>?)

        /**
         * loadFeeds fills hasMore from its own unPush argument, not from the response.
         */
        fun showFeeds(items: MutableList<XGBFeedFlow>?, nextPageToken: String, hasMore: Boolean)
    }

    interface IPremiumView : IView {
        fun showSlideBanners(banners: MutableList<SlideBanner>)
        /**
         * loadTagPremium always passes its own hasMore argument here, so the default of false only
         * applies to other callers.
         */
        fun showPremiums(items: MutableList<XGBFeedFlow>, nextCursor: String, hasMore: Boolean = false)
        fun showTags(tags: MutableList<CommonTag>)
    }

    /**
     * Contract for the following tab, fed by loadFollowingByCursor, which shows the hot message
     * before the feeds.
     */
    interface IFollowingView : IView {
        fun showHotMessage(message: Message?)
        fun showFeeds(items: MutableList<XGBFeedFlow>?, nextCursor: String)
    }

    /**
     * The bus subscription lives as long as the presenter's disposables, and both event ids lead
     * to the same action.
     */
    init {
        // The lambda reads refreshCallback at the moment each event arrives, so a callback set
        // after construction is still used.
        bindDisposable(RxBus.toObservable().subscribe {
            when (it.action) {
                EventID.EVENT_10000, EventID.EVENT_10001 -> {
                    refreshCallback?.invoke()
                }
            }
        }, this)
    }

    /**
     * Stays null until the host sets it; while it is null, refresh events from the bus do nothing.
     */
    var refreshCallback: (() -> Unit)? = null;


    /**
     * Loads the whole recommend page in one request; RealRecommend.parse2real then splits it into
     * the growth, flash sale and module callbacks below.
     */
    fun recommendPageInit() {
        bindDisposable((ApiFactory.create(TabApi::class.java)
                .recommendPage()).toWscnResponse().subscribeWith(object : WSCNSubscriber<List<RecommendResp>>(getView()) {
            override fun onNext(t: List<RecommendResp>?) {
                handleRecommendList(t)
            }

            fun handleRecommendList(resps: List<RecommendResp>?) {
                Log.d("TabPresenter", "RecommendResp size: ${resps?.size}")
                RealRecommend.parse2real(resps, object : RealRecommend.OnRecommendData {
                    override fun onFailure(errMsg: String?) {
                        Log.e("TabPresenter", errMsg)
                    }

                    override fun onGrowthActivity(showGrowth: Boolean) {
                        // A main-thread Handler delays the growth flag by 600 ms before posting it
                        // as EVENT_91001.
                        Handler(Looper.getMainLooper()).postDelayed({
                            RxBus.post(EventID.EVENT_91001, showGrowth)
                        }, 600)
                    }

                    override fun onFlashSale(flashSale: FlashSale) {
                        // Posts true only when end_at is later than now and hasFlashSale() holds;
                        // a sale whose end_at has already passed posts false.
                        RxBus.post(EventID.EVENT_91003, flashSale.end_at > DateUtil.now() && flashSale.hasFlashSale())
                    }

                    // messageListFromAI and nextToken are not passed on; only the modules reach
                    // the view.
                    override fun onRecommendData(realRecommends: List<RealRecommend>?, messageListFromAI: MutableList<Message>?, nextToken: String?) {
                        realRecommends?.forEach {
                            // fall back to the bundled plates when the server sent none
                            if (it.type == "trending_plates"
                                    && it.trendingPlates == null
                                    && !AppProvider.isDebugDisabled()) {
                                // When a trending_plates module arrives with no plates and
                                // AppProvider.isDebugDisabled() is false, the plates are parsed
                                // from the bundled default_plate.json asset.
                                val assertJson = AppProvider.get().assets.open("default_plate.json")
                                val data = assertJson.readToString()
                                it.trendingPlates = data.parseList(BasePlate::class.java)
                            }
                        }
                        (getView() as IRecommendView).showRecommendList(realRecommends as MutableList<RealRecommend>?)
                    }

                });
            }
        }), this)
    }

    /**
     * Reloads a single module by its token; if the reply is null, the view is not called.
     */
    fun refreshRecommend(token: String?) {
        bindDisposable((ApiFactory.create(TabApi::class.java)
                .recommendByModule(token)).toWscnResponse().subscribeWith(object : WSCNSubscriber<RecommendResp>(getView()) {
            override fun onNext(t: RecommendResp?) {
                handleRefresh(t)
            }

            private fun handleRefresh(resp: RecommendResp?) {
                resp?.let {
                    val recommend = RealRecommend.onRefresh(it)
                    (getView() as IRecommendView).showRecommend(recommend)
                }
            }
        }), this)

    }


    @Deprecated(message = "V4.3.0 废弃")
    fun loadAiContent(token: String?, unPush: Boolean, refresh: Boolean = false) {
        bindDisposable((ApiFactory.create(AIContentApi::class.java).personalRecommend(token, refresh)).toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<ListRespResult<Message>>(getView()) {

                    override fun onNext(t: ListRespResult<Message>?) {
                        handleAiContent(t)
                    }

                    private fun handleAiContent(t: ListRespResult<Message>?) {

                    }
                }), this);
    }

    /**
     * The content types are fixed in the request; pageToken, refresh and personal are passed
     * through as given.
     */
    fun loadFeeds(pageToken: String, refresh: Boolean, unPush: Boolean, personal: Boolean = true) {
        bindDisposable((ApiFactory.create(AIContentApi::class.java).personalRecommendV2(pageToken,
                "message,notice,stock_qa,investor_ra,dragon_tiger,report,stark_article", refresh, personal)).toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<ListRespResult<XGBFeedFlow>>(getView()) {

                    override fun onNext(t: ListRespResult<XGBFeedFlow>?) {
                        handleFeeds(t)
                    }

                    // The base class handles the error first; then the message is logged and shown
                    // as a toast, and a null message gives an empty toast.
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        Log.e("@@@@", t?.message)
                        showToast(t?.message ?: "")
                    }

                    // A null reply is dropped, and items may reach the view as null.
                    private fun handleFeeds(t: ListRespResult<XGBFeedFlow>?) {
                        t?.apply {
                            (getView() as IRecommendView).showFeeds(items, next_page_token, unPush)
                        }
                    }
                }), this);
    }


    /**
     * Sends the device id from AppOption as unique_token; success and failure are only logged.
     */
    fun closeAIContentTip() {
        val post = AppOption.getInfo()
        bindDisposable((ApiFactory.create(AIContentApi::class.java)
                .closePersonalRecommend(mapOf("unique_token" to post.deviceId))).toWscnResponse().subscribe({
            Log.d("TabPresenter", "close tips")
        }, {
            Log.e("TabPresenter", it.message.toString())
        }), this)
    }

    /**
     * Changes the reply inside flatMap before the list subscriber sees it, so the view gets the
     * hot message as part of the list.
     */
    @Deprecated(message = "V4.3.0 废弃")
    fun followingPage(mark: String) {
        bindDisposable((ApiFactory.create(TabApi::class.java)
                .followingPage(mark)).toWscnResponse()
                .flatMap {
                    // The banner flag is posted first, whether or not a hot message is present.
                    RxBus.post(EventID.EVENT_91001, it.activity_20190301_banner)
                    it.hotMsg?.let { hotMsg ->
                        hotMsg.mainTabHot = true
                        // A missing item list is replaced by an empty one, so a hot message can
                        // still be inserted.
                        if (it.items == null) {
                            it.items = arrayListOf()
                        }
                        // The hot message goes first: items [a, b] with hot message h become [h,
                        // a, b], and h is marked with mainTabHot.
                        it.items.add(index = 0, element = hotMsg)
                    }
                    Flowable.just(it)
                }
                .subscribeWith(DefaultWSCNListSubscriber(getView() as IListResultView<Message>?)), this)
    }

    @Keep
    class TabFollowingV2 : ListRespResult<XGBFeedFlow>() {
        var activity_20190301_banner: Boolean = false
        var hotMsg: Message? = null
    }

    /**
     * The second argument fixes which content types the following feed returns; cursor is passed
     * through as given.
     */
    fun loadFollowingByCursor(cursor: String) {
        bindDisposable((ApiFactory.create(TabApi::class.java)
                .followingPageV2(cursor, "message,wa_piao_bao,report,stark_article")).toWscnResponse().subscribeWith(
                object : WSCNSubscriber<TabFollowingV2>(getView()) {
                    override fun onNext(t: TabFollowingV2?) {
                        handleFollowing(t)
                    }

                    // For a non-null reply the order is: show the hot message (even when it is
                    // null), post the banner flag as EVENT_91001, then show the feeds with
                    // nextCursor.
                    private fun handleFollowing(t: TabFollowingV2?) {
                        t?.let {
                            (getView() as IFollowingView).showHotMessage(it.hotMsg)
                            RxBus.post(EventID.EVENT_91001, it.activity_20190301_banner)
                            (getView() as IFollowingView).showFeeds(it.items, it.nextCursor)
                        }
                    }
                }
        ), this)
    }

    /**
     * Only slide_shows reach the view here; the reply's items are not shown.
     */
    @Deprecated(message = "V4.4.0废弃")
    fun loadPremium(modelType: Int, token: String, limit: Int, cursor: Long) {
        bindDisposable((ApiFactory.create(TabApi::class.java)
                .premiumPage(modelType, token, limit, cursor)).toWscnResponse().subscribeWith(object : WSCNSubscriber<TabPremium>(getView()) {
            override fun onNext(t: TabPremium?) {
                handleSlides(t)
            }

            private fun handleSlides(t: TabPremium?) {
                t?.let {
                    val view = getView() as IPremiumView
                    it.slide_shows?.let { list ->
                        view.showSlideBanners(list)
                    }
                }
            }
        }), this)
    }

    /**
     * Loads the premium feed for one tag, with the page given by cursor.
     */
    fun loadTagPremium(tag_id: String, cursor: String, isRefresh: Boolean = true, hasMore: Boolean = false) {
        bindDisposable((ApiFactory.create(TabApi::class.java)
                .premiumPageV2(tag_id, cursor)).toWscnResponse().subscribeWith(object : WSCNSubscriber<TabPremium>(getView()) {
            override fun onNext(t: TabPremium?) {
                handlePremium(t)
            }

            private fun handlePremium(t: TabPremium?) {
                val view = getView() as IPremiumView
                // Banners and tags are refreshed only when isRefresh is true, and each one only
                // when its list is not null.
                if (isRefresh) {
                    t?.let {
                        it.slide_shows?.let { list ->
                            view.showSlideBanners(list)
                        }
                        it.tag_items?.let { list ->
                            view.showTags(list)
                        }
                    }
                }
                // Premium items are shown for every non-null reply, after any banners and tags;
                // hasMore comes from the caller, not the reply.
                t?.let {
                    view.showPremiums(it.items, it.nextCursor, hasMore)
                }
            }
        }), this)
    }


    @Keep
    class TabFollowing : ListRespResult<Message>() {
        open var activity_20190301_banner: Boolean = false
        open var hotMsg: Message? = null
    }

    /**
     * Reply type for the premium calls: feed items plus optional slide banners and tag list,
     * either of which may be null.
     */
    @Keep
    class TabPremium : ListRespResult<XGBFeedFlow>() {
        open var slide_shows: MutableList<SlideBanner>? = null
        open var tag_items: MutableList<CommonTag>? = null
    }

    companion object {
        const val DEFAULT_TYPE = 0
    }
}
