/*
 * Loads the stocks and plates linked to a message and adds chosen entries to groups through
 * ZiXuanApi's regroup calls. loadRelatedStock feeds showRelatedStocks; addAllStockAndPlate sends a
 * stock request and a plate request, then posts an event and calls onStocksAdded once both have
 * answered. Both subscriptions are bound to this presenter with bindLifecycle.
 */
package com.qualeno.meepo.business.message

import com.qualeno.business.AbsPresenters
import com.qualeno.business.EventID
import com.qualeno.business.IView
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindLifecycle
import com.qualeno.meepo.bean.message.MessageRelatedStockPlate
import com.qualeno.meepo.fiance.api.baoer.ZiXuanApi
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction

class ArticleRelatedStockPresenter(view: IArticleRelatedStockView?) : AbsPresenters<ArticleRelatedStockPresenter.IArticleRelatedStockView>(view) {
    interface IArticleRelatedStockView : IView {
        fun showRelatedStocks(list: List<MessageRelatedStockPlate>?)

        fun onStocksAdded()
    }

    fun addAllStockAndPlate(list: List<MessageRelatedStockPlate>) {
        val api = ApiFactory.create(ZiXuanApi::class.java)
        // Entries with type 1 are sent by symbol and assigned to group 0; an empty input still
        // sends both requests, each with an empty list.
        val addStocks = list.filter { it.type == 1 }.map { it.symbol }
        val groupStatus = mutableListOf<Map<String, Any?>>(
                mutableMapOf(Pair("group_id", 0), Pair("checked", true)))
        val requestParam = mutableMapOf(Pair("symbols", addStocks), Pair("belong_to_group", groupStatus))
        val addStocksObservable = api.regroupStocks(requestParam).toWscnResponse()
        // Entries with type 2 are sent by id, converted with toLong, and assigned to group 1.
        val addPlates = list.filter { it.type == 2 }.map { it.id.toLong() }
        val groupTwoStatus = mutableListOf<Map<String, Any?>>(
                mutableMapOf(Pair("group_id", 1), Pair("checked", true)))
        val requestParamTwo = mutableMapOf(Pair("plate_ids", addPlates), Pair("belong_to_group", groupTwoStatus))
        val addPlateObservable = api.regroupPlates(requestParamTwo).toWscnResponse()
        // zip waits for one value from each request; the joined string is unused, and if either
        // request fails the success callback below does not run.
        Flowable.zip(addStocksObservable, addPlateObservable, BiFunction<String, String, String> { t1, t2 ->
            return@BiFunction t1 + t2
        }).subscribeWithView(view) {
            // The event is posted before the view callback, so it goes out even when view is null.
            RxBus.post(EventID.EVENT_31003)
            view?.onStocksAdded()
        }.bindLifecycle(this)
    }

    /**
     * Retrofit leaves the null subjectId out of the query; only relatedStockPlates of the returned
     * message is used.
     */
    fun loadRelatedStock(id: String) {
        ApiFactory.create(MessageApi::class.java).getMessageDetailWithSubject(id, null).toWscnResponse().subscribeWithView(view) { result ->
            view?.showRelatedStocks(result.relatedStockPlates)
        }.bindLifecycle(this)
    }
}
