/*
 * Wraps follow, like, push and dislike requests for stocks, plates, subjects, messages and Stark
 * entries behind one singleton, creating the API proxy through ApiFactory on each call. Query
 * methods return a Flowable for the caller to subscribe to. Action methods subscribe themselves
 * and report success by posting an event on RxBus, which lets screens update their state. Several
 * actions keep one Disposable per kind of request in a shared field and dispose the previous one
 * before starting a new one, so only the latest request of that kind stays alive.
 */
package com.qualeno.meepo.base.business

import android.util.Log
import com.qualeno.business.EventID
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.common.ResponseBody
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.data.parseObject
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindTo
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.taotie.AdditionalMap
import com.qualeno.taotie.Taotie
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import org.json.JSONObject

object BusinessPresenter {

    /**
     * Each field holds the subscription of the latest request of one kind; starting as empty
     * disposables makes the first dispose() call a no-op.
     */
    private var plateDisposable: Disposable = Disposables.empty()
    private var subjectDisposable: Disposable = Disposables.empty()
    private var msgLikeDisposable: Disposable = Disposables.empty()
    private var subjectPushDisposable: Disposable = Disposables.empty()
    private var aiDislikeDisposable: Disposable = Disposables.empty()

    /**
     * 是否添加了股票，返回一个emitter值
     */
    fun isStockFav(symbol: String): Flowable<Boolean> {
        // The filter drops the response when the user is not logged in, so a logged-out caller
        // gets a stream that emits nothing.
        val stockFav = ApiFactory.create(MStockFollowApi::class.java).isStockFav(symbol).filter { AccountAdmin.isLoggedIn() }
        return stockFav.toWscnResponse().flatMap { data -> Flowable.just(data.isFav) }
    }

    /**
     * 是否添加了板块，返回一个emitter值
     */
    fun isPlateFav(id: String): Flowable<Boolean?> {
        val plateFav = ApiFactory.create(MStockFollowApi::class.java).isBankuaijiFav(id).filter { AccountAdmin.isLoggedIn() }
        // Reads isFav by key from the response data, so the emitted value is nullable, unlike
        // isStockFav.
        return plateFav.toWscnResponse().flatMap { data -> Flowable.just(data["isFav"]) }
    }

    /**
     * 添加或删除股票
     */
    fun toggleStock(stock: Stock) {
        // The tracking event is chosen from the state before the toggle: isFav true sends
        // removeMonitor, false sends addMonitor.
        Taotie.onEvent("StockActionEvent", AdditionalMap().actionType(if (stock.isFav) "removeMonitor" else "addMonitor").actionCategory("MONITOR").entityUrn("stock", stock.symbol))
        if (stock.isFav) removeStock(stock.symbol) else addStock(stock.symbol)
        // The local flag is flipped right away, before the request started above has finished.
        stock.isFav = !stock.isFav
    }

    /**
     * 添加股票
     */
    fun addStock(symbol: String) {
        val followApi = ApiFactory.create(MStockFollowApi::class.java)
        // Adds the symbol to group 0 with checked set to true.
        val params = mutableMapOf<String, Any>("symbols" to mutableListOf(symbol),
                "belong_to_group" to mutableListOf(mutableMapOf("group_id" to 0, "checked" to true)))
        val responseFlowable = followApi.regroupStocks(params)
        responseFlowable.toWscnResponse()
                .subscribe({
                    // Only success posts events, a generic id and a StockEvent marked followed;
                    // the empty error handler ignores failures.
                    RxBus.post(EventID.EVENT_31003)
                    RxBus.post(StockEvent(symbol, true))
                }, {})
    }

    /**
     * 删除股票
     */
    fun removeStock(vararg symbols: String) {
        val followApi = ApiFactory.create(MStockFollowApi::class.java)
        // The vararg arrives as an array, and delete_in_all_group asks for removal from every
        // group, not only group 0.
        val params = mutableMapOf<String, Any>("symbols" to symbols, "delete_in_all_group" to true)
        followApi.removeGroupStocks(0, params)
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<String>(null) {
                    override fun onNext(t: String?) {
                        // Posts one event per symbol, so removeStock("A", "B") posts two unfollow
                        // events.
                        symbols.forEach { RxBus.post(StockEvent(it, false)) }
                    }
                })
                .bindTo(this)
    }

    /**
     * 增加/删除板块
     */
    fun followPlateSets(id: String, isFav: Boolean) {
        val followApi = ApiFactory.create(MStockFollowApi::class.java)
        // Disposing first cancels a still-running plate request, so only the latest tap reaches
        // onNext.
        plateDisposable.dispose()
        // isFav is the current state: true removes the plate, false adds it, and the posted event
        // carries the new state !isFav.
        val responseFlowable = if (isFav) {
            followApi.removeBankuaijis(
                    hashMapOf("bankuaijis" to ArrayList<String>().apply { add(id) }))
        } else followApi.addBankuaiji(id)
        // The response is dropped unless checkLogin passes, so no event is posted for a user who
        // is not logged in.
        plateDisposable = responseFlowable
                .filter { AccountAdmin.checkLogin(AppProvider.get()) }
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<String>(null) {
                    override fun onNext(t: String?) {
                        RxBus.post(PlateEvent(id, !isFav))
                        // The field is disposed once the result is handled, on both success and
                        // error.
                        plateDisposable.dispose()
                    }

                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        plateDisposable.dispose()
                    }
                })
    }

    /**
     * 专题关注/取消专题关注
     */
    fun followSubject(id: String, isFav: Boolean) {
        // The request is built only inside the requireLogin callback.
        AccountAdmin.requireLogin(AppProvider.get()) {
            val followApi = ApiFactory.create(MSubjectFollowApi::class.java)
            subjectDisposable.dispose()
            val responseFlowable =
                    if (isFav) followApi.unfollowSubject(id) else followApi.followSubject(id, true)
            subjectDisposable = responseFlowable
                    .toWscnResponse()
                    .subscribeWithView(null,
                            {
                                // The event reports the new state, the inverse of the isFav passed
                                // in.
                                RxBus.post(SubjectFollowEvent(id, !isFav))
                                Log.d("followSubject", it)
                                subjectDisposable.dispose()
                            })
        }
    }

    /**
     * 文章点赞/取消点赞
     */
    fun likeMessage(id: String, isFav: Boolean) {
        AccountAdmin.requireLogin(AppProvider.get()) {
            val msgApi = ApiFactory.create(MsgCommonApi::class.java)
            msgLikeDisposable.dispose()
            val responseFlowable: Flowable<ResponseBody<String>> =
                    if (isFav) msgApi.cancelLikeMessage(id) else msgApi.likeMessage(id)
            // Login is checked twice, once by requireLogin before the request and again by this
            // filter on the response.
            msgLikeDisposable = responseFlowable.filter {
                AccountAdmin.checkLogin(AppProvider.get())
            }.toWscnResponse().subscribe({
                RxBus.post(MessageFavEvent(id, !isFav))
                msgLikeDisposable.dispose()
            }, {
                msgLikeDisposable.dispose()
            })
        }
    }

    /**
     * 专题推送开关
     */
    fun pushSubject(id: String, isTurnOn: Boolean) {
        AccountAdmin.requireLogin(AppProvider.get()) {
            val followApi = ApiFactory.create(MSubjectFollowApi::class.java)
            subjectPushDisposable.dispose()
            val responseFlowable: Flowable<ResponseBody<String>> =
                    if (isTurnOn) followApi.pushOffSubject(id) else followApi.pushOnSubject(id)
            subjectPushDisposable = responseFlowable.filter {
                AccountAdmin.checkLogin(AppProvider.get())
            }.toWscnResponse().subscribe({
                Log.d("subjectPush", it)
                RxBus.post(SubjectPushEvent(id, !isTurnOn))
                subjectPushDisposable.dispose()
            }, {
                Log.d("subjectPush", it.message ?: it.toString())
                subjectPushDisposable.dispose()
            })
        }
    }

    fun subjectDetail(subjectId: String): Flowable<SubjectV2> {
        return ApiFactory.create(MSubjectFollowApi::class.java).subjectDetail(subjectId).toWscnResponse().flatMap {
            // The response string is parsed as JSON, and only its nested subject field is mapped
            // to SubjectV2.
            Flowable.just(parseObject(JSONObject(it).optString("subject"), SubjectV2::class.java))
        }
    }

    fun getSubject(subjectId: String): Flowable<SubjectV2> {
        // This endpoint delivers SubjectV2 through toWscnResponse without the manual JSON parsing
        // used in subjectDetail.
        return ApiFactory.create(MSubjectFollowApi::class.java).subjectDetailv2(subjectId).toWscnResponse()
    }

    fun aiContentDislike(dislikeId: String?, dislikeType: String?) {
        aiDislikeDisposable.dispose()
        // The result is only logged; no event is posted for either outcome.
        aiDislikeDisposable = ApiFactory.create(MAICommonApi::class.java).dislike(dislikeId, dislikeType)
                .toWscnResponse()
                .subscribe({
                    Log.d("AIContentDislike", "disLike...")
                    aiDislikeDisposable.dispose()
                }, {
                    Log.d("AIContentDislike", "disLike error...")
                    aiDislikeDisposable.dispose()
                })
    }

    fun followStark(magicianId: Long, isFollow: Boolean) {
        AccountAdmin.requireLogin(AppProvider.get()) {
            // Here isFollow is the desired state, so the event carries it unchanged. Following
            // turns on push and sound, unfollowing sends both flags false. No disposable is kept,
            // so overlapping requests are not cancelled.
            val responseFlowable: Flowable<ResponseBody<String>> = if (isFollow) {
                ApiFactory.create(MStarkFollowApi::class.java).flowStark(magicianId, mapOf("can_push" to true, "can_push_with_sound" to true))
            } else {
                ApiFactory.create(MStarkFollowApi::class.java).unfollowStark(magicianId, mapOf("can_push" to false, "can_push_with_sound" to false))
            }
            responseFlowable.toWscnResponse().subscribeWithView(null, {
                RxBus.post(StarkFollowEvent(magicianId, isFollow))
            })
        }
    }

    fun pushStark(magicianId: Long, canPush: Boolean, canPushWithSound: Boolean) {
        // Reuses the follow endpoint to update push flags without a login check; the event echoes
        // the requested flags.
        val responseFlowable = ApiFactory.create(MStarkFollowApi::class.java).flowStark(magicianId, mapOf("can_push" to canPush, "can_push_with_sound" to canPushWithSound))
        responseFlowable.toWscnResponse().subscribeWithView(null, {
            RxBus.post(StarkPushEvent(magicianId, canPush, canPushWithSound))
        })
    }
}
