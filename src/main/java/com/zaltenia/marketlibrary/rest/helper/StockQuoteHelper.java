/*
 * Builds RxJava streams for stock data from the DDC service. Intraday and multi-day trend series
 * and K-lines are parsed into NormalKTrendEntity, and quote snapshots are parsed into
 * MarketNormalEntity. Each method pairs a fixed field list with the parser that reads it. Each one
 * subscribes on an IO scheduler and sets no observeOn, so the caller chooses the thread that
 * receives results. No state is shared between calls.
 */
package com.zaltenia.marketlibrary.rest.helper;

import com.zaltenia.marketlibrary.network.api.DdcApiService;
import com.zaltenia.marketlibrary.util.RxUtils;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.model.NormalKTrendEntity;
import com.zaltenia.marketlibrary.rest.parse.MarketDataParser;

import io.reactivex.Observable;

public class StockQuoteHelper {
    public static Observable<NormalKTrendEntity> fetchStockTrendSummary(String code) {
        return DdcApiService.getInstance().getService()
                .getTrend(code, "symbol,open_px,close_px,high_px,last_px,low_px,avg_px,px_change,px_change_rate,turnover_volume,turnover_value,tick_at")
                .map(o -> parseTrendSummary(code, o))
                .subscribeOn(RxUtils.createIoScheduler());
    }

    /**
     * This parses the same way as parseTrendDetail: the code and the raw text go to parseKTrend,
     * and only the endpoint differs.
     */
    private static NormalKTrendEntity parseTrendSummary(String code, String o) throws Exception {
        return MarketDataParser.parseKTrend(code, o);
    }

    public static Observable<NormalKTrendEntity> fetchStockTrendDetail(String code) {
        // Requests the same field list as fetchStockTrendSummary, but from getTrend5Day.
        return DdcApiService.getInstance().getService()
                .getTrend5Day(code, "symbol,open_px,close_px,high_px,last_px,low_px,avg_px,px_change,px_change_rate,turnover_volume,turnover_value,tick_at")
                .map(o -> parseTrendDetail(code, o))
                .subscribeOn(RxUtils.createIoScheduler());
    }

    private static NormalKTrendEntity parseTrendDetail(String code, String o) throws Exception {
        return MarketDataParser.parseKTrend(code, o);
    }

    public static Observable<MarketNormalEntity> fetchStockQuote(String code) {
        return DdcApiService.getInstance().getService()
                .getRealQuotes(code, "prod_name,last_px,px_change,px_change_rate,high_px,low_px,open_px,preclose_px,market_value,turnover_ratio,dyn_pb_rate,amplitude,pe_rate,trade_status,circulation_value,securities_type,price_precision,update_time,volume_ratio,dyn_pe,static_pe,week_52_high,week_52_low,turnover_value,turnover_volume")
                .map(MarketDataParser::parseSnapshotEntity)
                .subscribeOn(RxUtils.createIoScheduler());
    }

    /**
     * Uses the same parser as fetchStockQuote. The field list is that one plus bps, total_shares,
     * the ex_ fields, currency, beta, eps and eps_ttm, so only the requested set differs.
     */
    public static Observable<MarketNormalEntity> fetchStockDetail(String code) {
        return DdcApiService.getInstance().getService()
                .getRealQuotes(code, "prod_name,last_px,px_change,px_change_rate,high_px,low_px,open_px,preclose_px,market_value,turnover_ratio,dyn_pb_rate,amplitude,pe_rate,trade_status,circulation_value,securities_type,price_precision,update_time,volume_ratio,dyn_pe,static_pe,week_52_high,week_52_low,turnover_value,turnover_volume,bps,total_shares,ex_type,ex_update_time,ex_last_px,ex_px_change,ex_px_change_rate,currency,beta,eps,eps_ttm")
                .map(MarketDataParser::parseSnapshotEntity)
                .subscribeOn(RxUtils.createIoScheduler());
    }

    public static Observable<NormalKTrendEntity> fetchStockKLines(String symbol, long startAt, int type, long movingAverage) {
        // The field list is split across concatenated literals that join into one comma-separated
        // string. The ma5, ma10 and ma20 names in it must stay in step with the list given to
        // parseKTrendWithHsma.
        return DdcApiService.getInstance().getService()
                .getKline(symbol, startAt, "symbol,open_px,close_px,high_px,last_px,low_px,avg_px," +
                        "average_px,px_change,px_change_rate,turnover_volume," +
                        "turnover_value,tick_at,ma5,ma10,ma20", type, movingAverage)
                .map(o -> parseStockKLines(symbol, o))
                .subscribeOn(RxUtils.createIoScheduler());
    }

    private static NormalKTrendEntity parseStockKLines(String symbol, String o) throws Exception {
        return MarketDataParser.parseKTrendWithHsma(symbol, o, "ma5,ma10,ma20");
    }
}
