/*
 * Collects the list's unique codes into one comma-joined query, fetches fund flows through
 * MarketFundsApi, then drives the callback for each stock that has a non-empty entry in the
 * response, and finally emits the original list.
 */
package com.qualeno.meepo.plate.business

import android.util.Log
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.data.toJson
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.market.business.api.MarketFundsApi
import io.reactivex.Flowable
import io.reactivex.rxkotlin.toFlowable
import org.json.JSONObject

/**
 * 获取资金流数据,并修补给[list][initFundFlow]
 *
 * [clz]:待处理的数据类型
 */
fun <S : Stock> List<S>.initFundFlow(clz: Class<S>, callback: FundFlowDataCallback<S>?): Flowable<List<S>> {
    val list = this@initFundFlow
    return list.toFlowable()
        .flatMap { Flowable.just(it.uniqueCode()) }
        .toList()
        .toFlowable()
        .flatMap {
            // Only indices 0 to 200, the first 201 codes, are appended, and a comma follows each
            // appended code except the list's last.
            val sb = StringBuilder()
            for (i in it.indices) {
                it[i].let { first ->
                    if (i <= 200) {
                        sb.append(first).also { _ ->
                            if (i < it.size - 1)
                                sb.append(",")
                        }
                    }
                }
            }
            Flowable.just(sb.toString())
        }
        .flatMap {
            ApiFactory.create(MarketFundsApi::class.java, "")
                .getFundFlows(it, 1)
                .toWscnResponse()
        }
        .map {
            // Iterates the receiver list, not the response, so stocks missing from the response
            // are left untouched.
            this@initFundFlow.forEach { stock ->
                try {
                    val key = stock.uniqueCode()
                    if (!it[key].isNullOrEmpty()) {
                        val detail = JSONObject(it[key])
                        if (null != callback) {
                            // onStockStart always gets 0.0 as result; onFundFlowLoaded follows
                            // only when needDetail() is true.
                            callback.onStockStart(stock, 0.0)
                            if (callback.needDetail()) {
                                try {
                                    val start = detail.getJSONArray("fund_flow").getJSONArray(0)
                                    // 取fund_flow第一行的第6列，乘以10000
                                    callback.onFundFlowLoaded(stock, start.getDouble(6) * 10000 )
                                } catch (e: Exception) {
                                    // Any failure reading the first row's column 6 reports 0.0
                                    // instead.
                                    callback.onFundFlowLoaded(stock, 0.0)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A failure for one stock is logged, and the loop continues with the next
                    // stock.
                    Log.d("initFundFlow", e.toJson())
                }
            }
            // Emits the same list the function was called on; any changes come from the callback.
            return@map this@initFundFlow
        }
}
