/*
 * Builds Observables for quote snapshots, K lines, multi-line charts and details from
 * CongApiService, and one loader that reports through a callback. Field lists come from
 * MarketApiServiceConfig constants, replies are parsed by MarketJsonParser, and subscription runs
 * on the scheduler from RxUtils.createIoScheduler. Several methods start with
 * Observable.just(symbol).flatMap, so the request is built only on subscription and on that
 * scheduler. loadListCompose subscribes by itself and delivers results on the Android main thread.
 */
package com.zaltenia.marketlibrary.rest.helper;

import androidx.annotation.Keep;

import com.zaltenia.marketlibrary.callback.HSCallback;
import com.zaltenia.marketlibrary.config.MarketApiServiceConfig;
import com.zaltenia.marketlibrary.model.compose.ComposeRealEntity;
import com.zaltenia.marketlibrary.model.cong.CongInfoEntity;
import com.zaltenia.marketlibrary.model.cong.CongMultiLinesEntity;
import com.zaltenia.marketlibrary.model.forex.ForexKLineEntity;
import com.zaltenia.marketlibrary.network.api.CongApiService;
import com.zaltenia.marketlibrary.rest.parse.MarketJsonParser;
import com.zaltenia.marketlibrary.util.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class CongApiHelper {

    /**
     * Unlike the deferred methods below, this one calls the service while it runs, not when
     * someone subscribes.
     */
    public static Observable<CongInfoEntity> fetchCongInfo(String symbol, String sign) {
        String fields = MarketApiServiceConfig.CongRealFields;
        return CongApiService
                .getInstance()
                .getService()
                .getRealQuotes(symbol, sign, fields)
                .map(MarketJsonParser::parseCongSnapshot)
                .subscribeOn(RxUtils.createIoScheduler());
    }

    private static List<ForexKLineEntity> parseCongList(String id, String response)
            throws Exception {
        return MarketJsonParser.parseForexKLines(response, id);
    }

    /**
     * MarketJsonParser.parseCongInfo takes (id, response), while parseForexKLines and
     * parseComposeReal take (response, id); these wrappers keep the order right for the map
     * lambdas.
     */
    private static CongInfoEntity parseCongInfo(String id, String response) throws Exception {
        return MarketJsonParser.parseCongInfo(id, response);
    }

    private static List parseComposeList(String id, String response)
            throws Exception {
        return MarketJsonParser.parseComposeReal(response, id);
    }

    @Keep
    public static void loadListCompose(String symbol, String sign, HSCallback<List<ComposeRealEntity>> callback) {
        // This uses the same getRealQuotes endpoint as fetchCongInfo but with
        // SecuritiesInfoFields, and parses the reply as a list. Because observeOn comes before
        // doOnNext and doOnError, the callback methods run on the main thread. The empty error
        // consumer in subscribe is needed: without it, RxJava 2 would also pass the error to
        // RxJavaPlugins.onError after doOnError has run.
        CongApiService
                .getInstance()
                .getService()
                .getRealQuotes(symbol, sign, MarketApiServiceConfig.SecuritiesInfoFields)
                .map(r -> parseComposeList(symbol, r))
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(r -> notifySuccess(callback, r))
                .doOnError(e -> notifyFailure(callback, e))
                .subscribe(r -> { }, e -> { });
    }

    /**
     * onFinish is called after onSuccess, so a caller can put cleanup shared with the failure path
     * there. Raw types let one helper take any callback.
     */
    private static void notifySuccess(HSCallback callback,
                                      List result) throws Exception {
        callback.onSuccess(result);
        callback.onFinish();
    }

    /**
     * Prints the stack trace, then calls onFailure and onFinish; the Throwable itself is not
     * passed on to the callback.
     */
    private static void notifyFailure(HSCallback callback,
                                      Throwable e) throws Exception {
        e.printStackTrace();
        callback.onFailure();
        callback.onFinish();
    }


    /**
     * 外汇K线
     *
     * @param symbol    code
     * @param lastTime  所需范围中的最后一条数据的时间戳
     * @param frequency 频率 每条k线距离的时间差
     */
    public static Observable<List<ForexKLineEntity>> fetchForexKLines(String symbol, int lastTime, int frequency, String count,
                                                                      String interval) {
        // just(symbol).flatMap delays the service call until subscription, so it runs on the IO
        // scheduler. The reply string is then parsed into K-line entities for symbol.
        return Observable.just(symbol).flatMap(f -> requestForexKLines(symbol, lastTime, frequency, count, interval, f))
                .map(r -> parseCongList(symbol, r))
                .subscribeOn(RxUtils.createIoScheduler());
    }

    private static ObservableSource<String> requestForexKLines(String symbol,
                                                       int lastTime,
                                                       int frequency,
                                                       String count,
                                                       String interval,
                                                       String s) throws Exception {
        // Every K-line request uses the CongKFields list, and count and interval are sent as the
        // strings the caller gave.
        String field = MarketApiServiceConfig.CongKFields;
        return CongApiService
                .getInstance()
                .getService()
                .getKline(symbol, lastTime, frequency, count, interval, field);
    }

    /**
     * 获取货币的闪拍图
     *
     * @param symbol    code
     * @param start     起始时间戳
     * @param frequency 频率
     */
    public static Observable<CongMultiLinesEntity> fetchCongMultiLines(String symbol,
                                                                       String relative_prod_code,
                                                                       int start,
                                                                       int limit,
                                                                       long frequency) {
        // Deferred in the same way; the reply goes straight to parseCongMultiLines, which is given
        // no symbol.
        return Observable.just(symbol)
                .flatMap(f -> requestCongMultiLines(symbol, relative_prod_code, start, limit, frequency, f))
                .map(MarketJsonParser::parseCongMultiLines)
                .subscribeOn(RxUtils.createIoScheduler());
    }

    private static ObservableSource<String> requestCongMultiLines(String symbol,
                                                          String relative_prod_code,
                                                          int start,
                                                          int limit,
                                                          long frequency,
                                                          String s) throws Exception {
        // symbol and relative_prod_code are sent together, with start, limit and frequency, to
        // getCurrencyTripleKline.
        String field = MarketApiServiceConfig.CongMultiLineChartFields;
        return CongApiService
                .getInstance()
                .getService()
                .getCurrencyTripleKline(symbol, relative_prod_code, start, limit, frequency, field);
    }

    /**
     * 获取货币详情
     *
     * @param symbol   code
     * @param category 货币前缀
     */
    public static Observable<CongInfoEntity> fetchCongInfoExtended(String symbol, String category) {
        // Deferred like the other fetch methods, then parsed with parseCongInfo rather than the
        // snapshot parser used by fetchCongInfo.
        return Observable.just(symbol)
                .flatMap(f -> requestCongInfoExtended(symbol, category, f))
                .map(r -> parseCongInfo(symbol, r))
                .subscribeOn(RxUtils.createIoScheduler());
    }

    private static ObservableSource<String> requestCongInfoExtended(String symbol,
                                                            String category, String s)
            throws Exception {

        // This fixed comma-separated code list is sent with every detail request, whatever symbol
        // or category is given.
        String cnyCode = "cny,usd,bitcoin,ethereum";
        String field = MarketApiServiceConfig.CongMultiLineInfoFields;
        return CongApiService
                .getInstance()
                .getService()
                .getIndexDetail(symbol, category, cnyCode, field);
    }


}
