/*
 * Builds RxJava streams for foreign-exchange data: snapshots for a single code or a code pair are
 * parsed into MarketNormalEntity, and K-line series are parsed into ForexKLineEntity lists that
 * carry ma5, ma10 and ma20 values. Every method subscribes on an IO scheduler and sets no
 * observeOn, so the subscriber decides which thread receives results.
 */
package com.zaltenia.marketlibrary.rest.helper;

import com.zaltenia.marketlibrary.network.api.DdcApiService;
import com.zaltenia.marketlibrary.util.RxUtils;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.model.forex.ForexKLineEntity;
import com.zaltenia.marketlibrary.rest.parse.MarketDataParser;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.List;

public class ForexQuoteHelper {
    public static Observable<MarketNormalEntity> fetchForexQuote(String code) {
        return DdcApiService.getInstance().getService()
                .getForexSnapshot(code, "prod_name,last_px,px_change,px_change_rate,high_px,low_px,bid_grp,offer_grp,turnover_value,turnover_volume,update_time,trade_status,week_52_high,week_52_low,open_px,preclose_px,price_precision,market_type", "forexdata")
                .map(MarketDataParser::parseSnapshotEntity)
                .subscribeOn(RxUtils.createIoScheduler());
    }

    /**
     * Unlike fetchForexQuote, this overload sends no field list, so the service decides which
     * fields come back; the result is parsed the same way.
     */
    public static Observable<MarketNormalEntity> fetchForexQuotePair(String numQuote, String denoQuote) {
        return DdcApiService.getInstance().getService()
                .getForexSnapshot(numQuote, denoQuote, "forexdata")
                .map(MarketDataParser::parseSnapshotEntity)
                .subscribeOn(RxUtils.createIoScheduler());
    }

    public static Observable<List<ForexKLineEntity>> fetchForexKLines(String symbol, long startAt, int type, long movingAverage) {
        // The service call sits inside flatMap, so getKline is invoked only when the just-value is
        // emitted, on the IO thread chosen by subscribeOn, rather than at the moment this method
        // is called.
        return Observable.just(symbol)
                .flatMap(s -> {
                    return requestForexKLines(
                            symbol, startAt, "tick_at,open_px,close_px,high_px,low_px,turnover_volume,ma5,ma10,ma20"
                            , type, movingAverage, s);
                })
                .map(o -> parseForexMaLines(symbol, o))
                .subscribeOn(RxUtils.createIoScheduler());
    }

    private static ObservableSource<String> requestForexKLines(
            String symbol, long startAt, String fields, int type, long movingAverage
            , String s) throws Exception {
        return DdcApiService.getInstance().getService()
                .getKline(symbol, startAt, fields, type, movingAverage);

    }

    /**
     * These moving-average names must match the ma5, ma10 and ma20 fields requested in
     * fetchForexKLines, so adding a series means changing both lists.
     */
    private static List<ForexKLineEntity> parseForexMaLines(String symbol, String o) throws Exception {
        return MarketDataParser.parseForexKLines(symbol, o, "ma5,ma10,ma20");
    }
}
