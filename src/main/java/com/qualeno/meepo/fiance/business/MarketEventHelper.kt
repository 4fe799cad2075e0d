/*
 * Loads one page of market stock events by cursor and limit, and parses the JSON string body into
 * MarketStockEventV2 objects.
 */
package com.qualeno.meepo.fiance.business

import com.alibaba.fastjson.JSON
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.bean.markets.MarketStockEventV2
import com.qualeno.meepo.fiance.api.flash.MarketFlashApi

import io.reactivex.Flowable

object MarketEventHelper {

    fun getStockEvents(cursor: Long, limit: Int = 20): Flowable<List<MarketStockEventV2>> {

        // Builds a new API instance on every call and parses the unwrapped string body with
        // fastjson's parseArray.
        return ApiFactory.create(MarketFlashApi::class.java, ApiUrlManager.getUrl(7))
                .stockEventList(cursor, limit)
                .toWscnResponse()
                .map { JSON.parseArray(it, MarketStockEventV2::class.java) }

    }
}
