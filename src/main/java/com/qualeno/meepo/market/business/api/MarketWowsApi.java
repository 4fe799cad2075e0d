/*
 * Declares GET endpoints for stock market data as a Retrofit interface, so Retrofit generates the
 * implementation. Each @Query argument is appended to the URL under the given name. Every call
 * returns an RxJava Flowable that emits the decoded body. Paged calls share a pattern: a mark for
 * the position and a limit for the page size. Several endpoints wrap a plain String in
 * ResponseBody, which leaves parsing of that payload to the caller.
 */
package com.qualeno.meepo.market.business.api;

import com.qualeno.business.net.common.ResponseBody;
import com.qualeno.meepo.market.bean.MarketIpoBook;
import com.qualeno.meepo.market.bean.MarketLargeTransaction;
import com.qualeno.meepo.market.bean.StockProperties;
import com.qualeno.meepo.market.bean.WowsList;
import com.qualeno.meepo.market.bean.ranking.RankingRecord;
import com.qualeno.meepo.market.bean.trending.TrendingList;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MarketWowsApi {
    /**
     * 股票的标注
     *
     * @param stockCodes 股票代码，多个之间用逗号分开
     */
    @GET(value = "/v3/milo/labels/stock")
    Flowable<ResponseBody<String>> getStockLabels(@Query(value = "codes") String stockCodes);

    /**
     * 股票的所属榜单
     *
     * @param code 股票代码
     * @param mark 分页标志
     * @param limit 单页数量
     */
    @GET(value = "/v3/gildata/stock/history/rankinglist/record")
    Flowable<ResponseBody<WowsList<RankingRecord>>> getRankingRecords(@Query(value = "code") String code, @Query(value = "mark") long mark, @Query(value = "limit") long limit);

    /**
     * 获取股票相关交易记录
     *
     * @param code 股票代码
     * @param mark 分页标记
     * @param limit 单页数量
     * @param withCurve 是否需要成交量曲线
     */
    @GET(value = "/v3/gildata/stock/history/trading/detail")
    Flowable<ResponseBody<TrendingList>> getTradingDetail(@Query(value = "code") String code,
                                                          @Query(value = "mark") long mark,
                                                          @Query(value = "limit") long limit,
                                                          @Query(value = "withcurve") long withCurve);

    /**
     * 个股北上动向
     *
     * @param code 股票代码
     * @param fields 需要的字段，多个用逗号分开
     */
    @GET(value = "/v3/gildata/stock/hsgt/holdings")
    Flowable<ResponseBody<String>> getNorthboundHoldings(@Query(value = "code") String code, @Query(value = "fields") String fields);

    /**
     * 新股认购簿
     *
     * @param stockId 股票代码
     */
    @GET(value = "/v3/mu/notice/ipobook")
    Flowable<ResponseBody<MarketIpoBook>> getIpoBook(@Query(value = "code") String stockId);

    /**
     * 获取某一个股票历史大宗交易
     *
     * @param code 股票代码
     * @param mark 分页标记
     * @param limit 单页数量
     */
    @GET(value = "/v3/gildata/stock/history/large/transaction")
    Flowable<ResponseBody<WowsList<MarketLargeTransaction>>> getLargeTransactions(@Query(value = "code") String code,
                                                                                  @Query(value = "mark") long mark,
                                                                                  @Query(value = "limit") long limit);

    /**
     * This path has no leading slash, unlike the others, so Retrofit resolves it against the base
     * URL's path rather than the host root. It takes no parameters.
     */
    @GET(value = "v3/pandora/snapshot/pcr")
    Flowable<ResponseBody<String>> getPcrSnapshot();

    /**
     * Instead of mark and limit, the range is given by head, tail and count. The types string is
     * sent exactly as passed.
     */
    @GET(value = "/v3/fit/event/list")
    Flowable<ResponseBody<String>> getFitEvents(@Query(value = "head") long head,
                                                @Query(value = "tail") long tail,
                                                @Query(value = "count") long count,
                                                @Query(value = "types") String types);

    /**
     * This call returns a typed StockProperties inside ResponseBody rather than a raw String.
     */
    @GET(value = "/v3/gildata/stock/properties")
    Flowable<ResponseBody<StockProperties>> getStockProperties(@Query(value = "code") String code);

    /**
     * This is the only endpoint whose body is not wrapped in ResponseBody, so callers receive the
     * bare String.
     */
    @GET(value = "/v3/aioria/plates/detail")
    Flowable<String> getPlateDetail(@Query(value = "id") String id);
    /**
     * 北向资金类型
     * @param code 股票code
     */
    @GET(value = "/v3/gildata/stock/hsgt/type")
    Flowable<ResponseBody<String>> getNorthboundType(@Query(value = "code") String code);

}
