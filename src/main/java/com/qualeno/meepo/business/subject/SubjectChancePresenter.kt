/*
 * Loads paged lists of 15 items into a list view: today's focus, mid/long-term entries, and a
 * mid/long subject's messages. Each response is unwrapped by toWscnResponse, shown through
 * showList with its nextMark, and tracked against this presenter. getMidLongTerm also fetches
 * close prices and merges them in before showing.
 */
package com.qualeno.meepo.business.subject

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.qualeno.business.AbsPresenters
import com.qualeno.business.IBusinessListView
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.track
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.business.midlong.MidLongApi
import io.reactivex.Flowable
import io.reactivex.rxkotlin.Flowables
import org.json.JSONObject

class SubjectChancePresenter(view: IBusinessListView<Any>?) : AbsPresenters<IBusinessListView<Any>>(view) {
    private val api by lazy {
        ApiFactory.create(SubjectApi::class.java)
    }

    private val midLongApi by lazy {
        ApiFactory.create(MidLongApi::class.java)
    }

    fun getTodaysFocus(mark: String?, focusType: Int) {
        api.getTodaysFocus(mark, 15, focusType).toWscnResponse().subscribeWithView(view) {
            // The flag is true when the returned cursor equals the one sent, including when both
            // are null.
            view?.showList(it.items, it.nextMark, TextUtils.equals(mark, it.nextMark))
        }.track(this)
    }

    fun getMidLongTerm(mark: String?) {
        midLongApi.getMidLongTerm(mark, 15, 15).toWscnResponse().flatMap {
            // Ids 7 and 9 become "7,9,", with each id followed by a comma.
            val s = StringBuilder()
            it.items.forEach {
                s.append(it.id)
                s.append(",")
            }
            // just emits the page once, so zip yields a single Pair of page and price map; a
            // failing price request fails the whole chain.
            Flowables.zip(Flowable.just(it), getStockHistoryPrice(s.toString()))
        }.map {
            // Prices are matched by the stock's uniqueCode, and a stock missing from the map gets
            // a null closePrice.
            it.first.items.forEach { term ->
                term.stock.closePrice = it.second[term.stock.uniqueCode()]?.closePrice
            }
            it.first
        }.subscribeWithView(view)
                {
                    view?.showList(it.items, it.nextMark, TextUtils.equals(mark, it.nextMark))
                }.track(this)
    }

    private fun getStockHistoryPrice(s: String): Flowable<Map<String, Stock>> {
        return midLongApi.getStocksPrices(s).toWscnResponse().map {
            // Keeps only the "map" object of the JSON body; each of its values is then parsed by
            // fastjson into a Stock under the same key.
            JSONObject(it).optJSONObject("map")
        }.map {
            HashMap<String, Stock>().apply {
                for (key in it.keys()) {
                    val stock: Stock = JSON.parseObject(it.optString(key), Stock::class.java)
                    put(key, stock)
                }
            }
        }
    }


    fun getMidLongTermMessage(subjId: String, mark: String?) {
        midLongApi.getMidLongMessages(subjId, mark, 15).toWscnResponse().subscribeWithView(view) {
            view?.showList(it.items, it.nextMark, TextUtils.equals(mark, it.nextMark))
        }.track(this)
    }


}
