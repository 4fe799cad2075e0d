/*
 * Declares three Retrofit GET endpoints that return RxJava Flowables of the project's
 * ResponseBody, and create() builds them through ApiFactory. Their paths have no leading slash, so
 * Retrofit appends them to the path of the base URL: a base URL ending in /api/ would give
 * /api/fundflow/daily. The days count goes into the query unchanged, and the related-stocks call
 * comes back as raw text.
 */
package com.qualeno.meepo.market.business.api;

import com.qualeno.business.net.ApiUrlManager;
import com.qualeno.business.net.common.ListRespResult;
import com.qualeno.business.net.common.ResponseBody;
import com.qualeno.framework.network.ApiFactory;
import com.qualeno.meepo.market.bean.MarketFundsData;

import java.util.Map;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Fund flows and an index's related stocks on the market base URL (slot 2). No server path is known for
 * this API; these are the project's own.
 */
public interface MarketFundsApi {

    static MarketFundsApi create() {
        return ApiFactory.create(MarketFundsApi.class, ApiUrlManager.getUrl(2));
    }

    /**
     * 个股资金流向，最近 days 天
     */
    @GET("fundflow/daily")
    Flowable<ResponseBody<ListRespResult<MarketFundsData>>> getFundFlow(@Query("symbol") String symbol, @Query("days") int days);

    /**
     * 多只股票的资金流向，按代码给出 JSON 文本
     */
    @GET("fundflow/stocks")
    Flowable<ResponseBody<Map<String, String>>> getFundFlows(@Query("symbols") String symbols, @Query("days") int days);

    /**
     * 指数成分股，按字段排序
     */
    @GET("asset/related")
    Flowable<ResponseBody<String>> getAssetRelated(@Query("asset_id") String assetId,
                                                   @Query("sort_field") String sortField,
                                                   @Query("order") String order);
}
