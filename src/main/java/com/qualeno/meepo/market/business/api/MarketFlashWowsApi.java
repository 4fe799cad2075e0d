/*
 * Declares Retrofit endpoints that each return an RxJava Flowable wrapping the project's
 * ResponseBody, and create() builds the instance. A request is sent only when its Flowable is
 * subscribed. Endpoints typed with String hand the payload back unparsed, so the caller reads that
 * text itself; the ranking, trading and large-transaction endpoints are mapped to beans. Every
 * path begins with a slash, which Retrofit resolves from the host root of the base URL rather than
 * below any path the base URL carries.
 */
package com.qualeno.meepo.market.business.api;

import com.qualeno.business.net.common.ResponseBody;
import com.qualeno.meepo.fiance.api.flash.Flash;
import com.qualeno.meepo.market.bean.MarketLargeTransaction;
import com.qualeno.meepo.market.bean.WowsList;
import com.qualeno.meepo.market.bean.ranking.RankingRecord;
import com.qualeno.meepo.market.bean.trending.TrendingList;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The stock endpoints of {@link MarketWowsApi} (same paths) reached through the flash base URL (slot 7), plus a
 * stock's related plates. Retrofit takes no inherited interface, so the shared members are declared again here.
 * No server path is known for getPlatesByStock; that one is the project's own.
 */
public interface MarketFlashWowsApi {

    static MarketFlashWowsApi create() {
        return Flash.createService(MarketFlashWowsApi.class);
    }

    /**
     * 股票的标注
     *
     * @param stockCodes 股票代码，多个之间用逗号分开
     */
    @GET(value = "/v3/milo/labels/stock")
    Flowable<ResponseBody<String>> getStockLabels(@Query(value = "codes") String stockCodes);

    /**
     * 个股相关板块
     *
     * @param code 股票代码
     * @param fields 需要的字段，多个用逗号分开
     */
    @GET(value = "/v3/aioria/stock/plates")
    Flowable<ResponseBody<String>> getPlatesByStock(@Query(value = "code") String code, @Query(value = "fields") String fields);

    /**
     * mark and limit go out as decimal query values, so mark 0 with limit 20 adds mark=0&limit=20
     * to the code parameter.
     */
    @GET(value = "/v3/gildata/stock/history/rankinglist/record")
    Flowable<ResponseBody<WowsList<RankingRecord>>> getRankingRecords(@Query(value = "code") String code, @Query(value = "mark") long mark, @Query(value = "limit") long limit);

    /**
     * withcurve is sent as a number, like the paging values, not as a boolean.
     */
    @GET(value = "/v3/gildata/stock/history/trading/detail")
    Flowable<ResponseBody<TrendingList>> getTradingDetail(@Query(value = "code") String code,
                                                          @Query(value = "mark") long mark,
                                                          @Query(value = "limit") long limit,
                                                          @Query(value = "withcurve") long withCurve);

    @GET(value = "/v3/gildata/stock/history/large/transaction")
    Flowable<ResponseBody<WowsList<MarketLargeTransaction>>> getLargeTransactions(@Query(value = "code") String code,
                                                                                  @Query(value = "mark") long mark,
                                                                                  @Query(value = "limit") long limit);

    /**
     * 个股北上动向
     */
    @GET(value = "/v3/gildata/stock/hsgt/holdings")
    Flowable<ResponseBody<String>> getHsgtHoldings(@Query(value = "code") String code, @Query(value = "fields") String fields);
}
