/*
 * Declares the endpoints DdcApiService builds proxies for. Each path resolves against the DDC base
 * URL, and each argument becomes a query key. Observable<String> methods get the raw body through
 * the scalars converter, while entity return types and @Body entities go through the JSON
 * converter. Each call runs when subscribed and emits one reply.
 */
package com.zaltenia.marketlibrary.network.api;

import com.zaltenia.marketlibrary.model.compose.CustomStockChangeBodyEntity;
import com.zaltenia.marketlibrary.model.compose.CustomStockInfoEntity;
import com.zaltenia.marketlibrary.model.compose.CustomStockPostEntity;
import com.zaltenia.marketlibrary.model.hs.HSFundFlowEntity;
import com.zaltenia.marketlibrary.model.hs.HSStockMingXiEntity;
import com.zaltenia.marketlibrary.model.notification.NtfInfoPostEntity;
import com.zaltenia.marketlibrary.model.notification.NtfPostBodyEntity;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;


public interface MarketApi {

    /**
     * Takes no query parameters, so the request carries only the path and any common headers
     * installed through HttpClientManager.
     */
    @GET("valueadd/portfolio/list")
    Observable<CustomStockInfoEntity> getPortfolioList();


    /**
     * The entity is written as the request body by the JSON converter, and the reply is parsed
     * into CustomStockPostEntity.
     */
    @POST("valueadd/portfolio/update")
    Observable<CustomStockPostEntity> updatePortfolio(@Body CustomStockChangeBodyEntity chargeBodyEntity);

    @POST("valueadd/user_notify/update")
    Observable<NtfInfoPostEntity> updateNotify(@Body NtfPostBodyEntity ntfPostEntity);

    /**
     * A null prodCode drops the prod_code key from the URL, as Retrofit does for any null query
     * argument here.
     */
    @GET("market/fundflow")
    Observable<HSFundFlowEntity> getFundFlow(@Query("prod_code") String prodCode);

    /**
     * The int arguments go out as decimal text; for example, limit 20 and page 1 add
     * limit=20&page=1 after q.
     */
    @GET("search/assets")
    Observable<String> searchAssets(@Query("q") String query,
                                    @Query("limit") int limit,
                                    @Query("page") int page);

    /**
     * The sort argument is sent under sort_field, and order goes under its own order key.
     */
    @GET("market/assestrelate")
    Observable<String> getIndexStocks(@Query("prod_code") String prodCode,
                                      @Query("count") int count,
                                      @Query("page") int page,
                                      @Query("sort_field") String sort,
                                      @Query("order") String order,
                                      @Query("fields") String fields);

    @GET("dragon_tiger/kline")
    Observable<String> getDragonTigerKline(@Query("prod_code") String prodCode,
                                           @Query("tick_count") int tickCount,
                                           @Query("timestamp") long timestamp,
                                           @Query("adj_type") String adjType,
                                           @Query("period_type") int periodType,
                                           @Query("dt_type") String dtType,
                                           @Query("dept_ids") long deptIds);

    /**
     * Unlike most methods here, limit is a long, and the reply is parsed into HSStockMingXiEntity
     * rather than kept as text.
     */
    @GET("market/trade_ticker/list")
    Observable<HSStockMingXiEntity> getTradeTickerList(@Query("prod_code") String prodCode,
                                    @Query("end_time") long endTime,
                                    @Query("limit") long limit);

    /**
     * getKline, getKlineFromStart and getKlineAdjusted share this path. The first sends only
     * timestamp, the second adds start_timestamp, and the third adds adjust_price_type.
     */
    @GET("market/kline")
    Observable<String> getKline(@Query("prod_code") String prodCode,
                                @Query("period_type") long periodType,
                                @Query("fields") String fields,
                                @Query("tick_count") int count,
                                @Query("timestamp") long time);

    @GET("market/kline")
    Observable<String> getKlineFromStart(@Query("prod_code") String prodCode,
                                         @Query("period_type") long periodType,
                                         @Query("fields") String fields,
                                         @Query("tick_count") int count,
                                         @Query("start_timestamp") long start,
                                         @Query("timestamp") long end);

    @GET("market/prevalent")
    Observable<String> getPrevalent(@Query("type") String type,
                                    @Query("fields") String fields);

    @GET("market/rank")
    Observable<String> getRankList(@Query("market_type") String market_type,
                               @Query("stk_type") String stk_type,
                               @Query("limit") int limit,
                               @Query("sort_field") String sort_field,
                               @Query("order_by") String order_by,
                               @Query("fields") String fields);

    @GET("market/kline")
    Observable<String> getKlineAdjusted(@Query("prod_code") String prodCode,
                                        @Query("adjust_price_type") String adjust_price_type,
                                        @Query("period_type") long periodType,
                                        @Query("fields") String fields,
                                        @Query("tick_count") int count,
                                        @Query("timestamp") long time);

    /**
     * Shares market/real with getRealQuotes and adds a type key.
     */
    @GET("market/real")
    Observable<String> getForexSnapshot(@Query("prod_code") String codes,
                                   @Query("fields") String fields,
                                   @Query("type") String type);

    @GET("valueadd/user_notify/list")
    Observable<String> getNotifyList(@Query("prod_code") String prodCode);


    @GET("market/trend")
    Observable<String> getTrend(@Query("prod_code") String prodCode,
                                @Query("fields") String fields);

    /**
     * The source argument is sent under prod_code.
     */
    @GET("market/codemapping")
    Observable<String> getCodeMapping(@Query("prod_code") String source);

    @GET("market/real")
    Observable<String> getRealQuotes(@Query("prod_code") String codes,
                                     @Query("fields") String fields);

    /**
     * Uses the plural key prod_codes, where other methods send prod_code.
     */
    @GET("valueadd/user_notify/check")
    Observable<String> checkNotify(@Query("prod_codes") String codes);

    @GET("market/trend5day")
    Observable<String> getTrend5Day(@Query("prod_code") String code,
                                    @Query("fields") String fields
    );


}
