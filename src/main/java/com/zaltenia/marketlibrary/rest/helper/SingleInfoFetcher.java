/*
 * Builds RxJava streams that fetch quote data for one symbol through the shared DdcApiService
 * client and turn each reply string into SingleInfoEntity objects. fetchSingleInfo asks for one
 * record and parses it with SingleInfoParser.parseSingleInfo. fetchKLines asks for a caller-sized
 * batch and parses it into a list. Both send the same comma-separated field list and subscribe on
 * the scheduler from RxUtils.createIoScheduler, so the request and the parsing run there and not
 * on the subscribing thread.
 */
package com.zaltenia.marketlibrary.rest.helper;

import com.zaltenia.marketlibrary.model.single.SingleInfoEntity;
import com.zaltenia.marketlibrary.network.api.DdcApiService;
import com.zaltenia.marketlibrary.rest.parse.SingleInfoParser;
import com.zaltenia.marketlibrary.util.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

public class SingleInfoFetcher {

    /**
     * The one-item stream carries the symbol into flatMap, so the request is made only when a
     * subscriber arrives; each reply string is then mapped to an entity.
     */
    public static Observable<SingleInfoEntity> fetchSingleInfo(final String symbol) {
        return Observable
                .just(symbol)
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String s) throws Exception {
                        // The lambda's s is the same value as symbol, because the stream starts
                        // from just(symbol).
                        return requestQuote(symbol, "prod_code,prod_name,symbol,open_px,close_px,high_px,low_px,px_change,px_change_rate,preclose_px,last_2day_value,last_3day_value,securities_type,tick_at,price_precision", s);
                    }
                })
                .map(new Function<String, SingleInfoEntity>() {
                    @Override
                    public SingleInfoEntity apply(String s) throws Exception {
                        return parseSingleInfo(symbol, s);
                    }
                })
                .subscribeOn(RxUtils.createIoScheduler());
    }

    private static SingleInfoEntity parseSingleInfo(String symbol, String jsonData) throws Exception {
        return SingleInfoParser.parseSingleInfo(symbol, jsonData);
    }

    private static ObservableSource requestQuote(String symbol, String fields, String s) throws Exception {
        // Passes 1 and 0L where fetchKLines passes the caller's limit and startTime; the 86400L
        // and the field list match fetchKLines.
        return DdcApiService.getInstance().getService().getKline(symbol, 86400L, fields, 1, 0L);
    }


    /**
     * Unlike fetchSingleInfo, this calls getKline at once when invoked, and only subscription and
     * parsing are deferred.
     */
    public static Observable<List<SingleInfoEntity>> fetchKLines(final String symbol, final long startTime, final int limit) {
        return DdcApiService.getInstance().getService().getKline(symbol, 86400L, "prod_code,prod_name,symbol,open_px,close_px,high_px,low_px,px_change,px_change_rate,preclose_px,last_2day_value,last_3day_value,securities_type,tick_at,price_precision", limit, startTime).map(new Function<String, List<SingleInfoEntity>>() {
            @Override
            public List<SingleInfoEntity> apply(String s) throws Exception {
                return parseList(symbol, s);
            }
        }).subscribeOn(RxUtils.createIoScheduler());
    }

    private static List<SingleInfoEntity> parseList(String symbol, String jsonData) throws Exception {
        // The argument order is the reverse of parseSingleInfo, with JSON first and symbol second.
        return SingleInfoParser.parseSingleInfoList(jsonData, symbol);
    }
}
