/*
 * Static factories for plate, quote, trend, candle, bubble and trade-detail streams, all built the
 * same way. Each method takes the service from the PlateApiService or DdcApiService singleton and
 * calls one endpoint, usually with a symbol and a comma-separated field list. Most of them then
 * map the reply through a HsMarketParser or MarketDataParser method and subscribe on the scheduler
 * from RxUtils.createIoScheduler. No method adds observeOn, so subscribers must switch threads
 * themselves before touching views.
 */
package com.zaltenia.marketlibrary.rest.helper;

import androidx.annotation.Keep;

import com.zaltenia.marketlibrary.data.common.PeriodType;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.model.hs.BubbleDataEntity;
import com.zaltenia.marketlibrary.model.hs.HSCandle;
import com.zaltenia.marketlibrary.model.hs.HSPlateRealEntity;
import com.zaltenia.marketlibrary.model.hs.HSStockMingXiEntity;
import com.zaltenia.marketlibrary.model.hs.HSTrendEntity;
import com.zaltenia.marketlibrary.network.api.DdcApiService;
import com.zaltenia.marketlibrary.network.api.PlateApiService;
import com.zaltenia.marketlibrary.rest.parse.HsMarketParser;
import com.zaltenia.marketlibrary.rest.parse.MarketDataParser;
import com.zaltenia.marketlibrary.util.RxUtils;

import io.reactivex.Observable;

import java.util.List;

public class AApiHelper {

    /**
     * 板块实时行情
     */
    public static Observable<HSPlateRealEntity> fetchPlateReal(String plateId) {
        // The string literal is the field list sent to getPlateData; the map step needs plateId
        // again because the parser takes it together with the response.
        return PlateApiService
                .getInstance()
                .getService()
                .getPlateData(plateId,
                        "plate_name,core_avg_pcp,fund_flow,rise_count,fall_count,stay_count")
                .map(r -> parsePlateReal(plateId, r))
                .subscribeOn(RxUtils.createIoScheduler());
    }

    /**
     * HsMarketParser takes (response, id) while MarketDataParser takes (id, response); these
     * wrappers hide the difference so every map lambda passes id first. Parser exceptions become
     * onError, because RxJava's map function may throw checked exceptions.
     */
    private static HSPlateRealEntity parsePlateReal(String id, String response)
            throws Exception {
        return HsMarketParser.parsePlateRealtime(response, id);
    }

    private static HSTrendEntity parseAPlateTrend(String id, String response)
            throws Exception {
        return HsMarketParser.parseHsTrend(response, id);
    }

    /**
     * Asks the parser for ma5, ma10 and ma20, the moving-average names that also appear in the
     * field list of fetchCandlesWithMa.
     */
    private static List<HSCandle> parseCandlesWithMa(String id, String response)
            throws Exception {
        return MarketDataParser.parseHsCandles(id, response, "ma5,ma10,ma20");
    }

    /**
     * Same parser call and moving-average list as parseCandlesWithMa; it is used by
     * fetchTimedCandlesWithMa.
     */
    private static List<HSCandle> parseTimedCandlesWithMa(String id, String response)
            throws Exception {
        return MarketDataParser.parseHsCandles(id, response, "ma5,ma10,ma20");
    }

    /**
     * Stock and index trends share MarketDataParser.parseHsTrend; only the endpoint differs,
     * getTrend here and getTrend5Day for fetchIndexTrend, both with the same field list.
     */
    private static HSTrendEntity parseStockTrend(String id, String response)
            throws Exception {
        return MarketDataParser.parseHsTrend(id, response);
    }

    private static HSTrendEntity parseIndexTrend(String id, String response)
            throws Exception {
        return MarketDataParser.parseHsTrend(id, response);
    }

    @Keep
    public static Observable<HSTrendEntity> getAPlateTrend(String plateId) {
        // The two literal 1 values are fixed arguments of getPlateIndexRealtime; the reply is
        // parsed as a trend for plateId.
        return PlateApiService
                .getInstance()
                .getService()
                .getPlateIndexRealtime(plateId, 1, 1)
                .map(r -> parseAPlateTrend(plateId, r))
                .subscribeOn(RxUtils.createIoScheduler());
    }

    /**
     * 实时分时数据
     *
     * @param symbol 股票代码
     */
    @Keep
    public static Observable<HSTrendEntity> trend(String symbol) {
        return DdcApiService
                .getInstance()
                .getService()
                .getTrend(symbol,
                        "symbol,open_px,close_px,high_px,last_px,low_px,avg_px,px_change,px_change_rate,turnover_volume,turnover_value,tick_at")
                .map(r -> parseStockTrend(symbol, r))
                .subscribeOn(RxUtils.createIoScheduler());
    }

    /**
     * 实时行情
     *
     * @param symbol 股票代码
     */
    public static Observable<MarketNormalEntity> fetchQuote(String symbol) {
        // Sends a long fixed field list and hands the reply straight to parseSnapshotEntity;
        // fetchQuoteByFields lets the caller choose the list instead.
        return DdcApiService
                .getInstance()
                .getService()
                .getRealQuotes(symbol,
                        "prod_name,prod_code,symbol,last_px,px_change,px_change_rate,high_px,low_px,open_px,preclose_px,turnover_volume,turnover_value,market_value,turnover_ratio,dyn_pb_rate,amplitude,pe_rate,bps,hq_type_code,trade_status,bid_grp,offer_grp,business_amount_in,business_amount_out,circulation_value,securities_type,price_precision,update_time,last_3_pcp,last_5_pcp,volume_ratio,commission_ratio,raise_count,down_count,stable_count,total_shares,raise_limit,down_limit,dyn_pe,static_pe,circulation_shares,cdr_prod_name,cdr_organization,cdr_amount,cdr_pre_amount,cdr_trans_base,cdr_close_px,cdr_px_change,cdr_px_change_rate,cdr_premium")
                .map(MarketDataParser::parseSnapshotEntity)
                .subscribeOn(RxUtils.createIoScheduler());
    }

    /**
     * 实时分时数据
     *
     * @param symbol 股票代码
     */
    public static Observable<HSTrendEntity> fetchIndexTrend(String symbol) {
        return DdcApiService
                .getInstance()
                .getService()
                .getTrend5Day(symbol,
                        "symbol,open_px,close_px,high_px,last_px,low_px,avg_px,px_change,px_change_rate,turnover_volume,turnover_value,tick_at")
                .map(r -> parseIndexTrend(symbol, r))
                .subscribeOn(RxUtils.createIoScheduler());
    }

    public static Observable<List<HSCandle>> fetchCandles(String symbol,
                                                          PeriodType type,
                                                          int limit,
                                                          long offset) {
        // Unlike the other candle methods, this one uses PlateApiService and HsMarketParser.
        // type.getDays() fills one endpoint parameter, while limit and offset pass through
        // unchanged. Because the arguments are evaluated while this method runs, a null type
        // throws NullPointerException here, not at subscription.
        return PlateApiService
                .getInstance()
                .getService()
                .getPlateIndexHistory(symbol, 1, limit, type.getDays(), 1, offset)
                .map(HsMarketParser::parseHsCandles)
                .subscribeOn(RxUtils.createIoScheduler());
    }

    /**
     * 实时气泡
     */
    public static Observable<List<BubbleDataEntity>> fetchBubbles() {
        // Takes no arguments; the whole reply is turned into a list by parseBubbleList.
        return PlateApiService
                .getInstance()
                .getService()
                .getBubblePool()
                .map(HsMarketParser::parseBubbleList)
                .subscribeOn(RxUtils.createIoScheduler());
    }

    /** * 实时行情
     *
     * @param symbol 股票代码
     */
    public static Observable<MarketNormalEntity> fetchQuoteByFields(String symbol,String filds) {
        // filds is sent unchanged as the field list, and the reply is parsed exactly as in
        // fetchQuote.
        return DdcApiService
                .getInstance()
                .getService()
                .getRealQuotes(symbol,
                        filds)
                .map(MarketDataParser::parseSnapshotEntity)
                .subscribeOn(RxUtils.createIoScheduler());
    }


    /**
     * 复权K线
     */
    public static Observable<List<HSCandle>> fetchCandlesWithMa(String symbol,
                                                                String adjustType,
                                                                long startTime,
                                                                int count,
                                                                long timestamp) {
        // adjustType, startTime, count and timestamp go to getKlineAdjusted in that order. The
        // field list includes ma5, ma10 and ma20 for parseCandlesWithMa to read.
        return DdcApiService
                .getInstance()
                .getService()
                .getKlineAdjusted(symbol, adjustType, startTime,
                        "symbol,open_px,close_px,high_px,last_px,low_px,avg_px,average_px,px_change,px_change_rate,turnover_volume,turnover_value,tick_at,ma5,ma10,ma20",
                        count, timestamp)
                .map(r -> AApiHelper.parseCandlesWithMa(symbol, r))
                .subscribeOn(RxUtils.createIoScheduler());
    }

    /**
     * 按起始时间和频率获取带均线的K线
     */
    public static Observable<List<HSCandle>> fetchTimedCandlesWithMa(String symbol,
                                                                     long beginTime,
                                                                     int limit,
                                                                     long frequency,
                                                                     long timestamp) {
        // Follows the same steps as fetchCandlesWithMa but takes a begin time and a frequency, and
        // its field list leaves out turnover_volume and turnover_value.
        return DdcApiService
                .getInstance()
                .getService()
                .getKlineFromStart(symbol, beginTime,
                        "symbol,open_px,close_px,high_px,last_px,low_px,avg_px,average_px,px_change,px_change_rate,tick_at,ma5,ma10,ma20",
                        limit, frequency, timestamp)
                .map(r -> AApiHelper.parseTimedCandlesWithMa(symbol, r))
                .subscribeOn(RxUtils.createIoScheduler());
    }


    /**
     * 个股交易明细
     */
    public static Observable<HSStockMingXiEntity> fetchStockMingXi(String symbol, long time_start, long time_end) {
        // There is no map step, because getTradeTickerList already yields HSStockMingXiEntity.
        return DdcApiService
                .getInstance()
                .getService().getTradeTickerList(symbol, time_start, time_end)
                .subscribeOn(RxUtils.createIoScheduler());
    }

}
