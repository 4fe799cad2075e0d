/*
 * One Retrofit GET endpoint whose payload is mapped straight to a MarketStockLeiRisk bean, with
 * the symbol as its only query value.
 */
package com.qualeno.meepo.market.business.api;

import com.qualeno.business.net.common.ResponseBody;
import com.qualeno.framework.network.ApiFactory;
import com.qualeno.meepo.market.bean.MarketStockLeiRisk;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * A stock's risk scan (扫雷) on the main base URL. No server path is known for it; this one is the project's
 * own.
 */
public interface MarketLeiApi {

    static MarketLeiApi create() {
        return ApiFactory.create(MarketLeiApi.class);
    }

    /**
     * No leading slash, so the path is appended to the base URL's own path.
     */
    @GET("market/stock/risk")
    Flowable<ResponseBody<MarketStockLeiRisk>> getStockRisk(@Query("symbol") String symbol);
}
