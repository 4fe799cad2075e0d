/*
 * Drives the notification settings screen. It polls a quote for prodCode every 5 seconds, pushes
 * each quote to the view, loads the notification switch status once and posts notification
 * settings. restartPolling picks the quote source with HSNameHelper.isHsCode and replaces any
 * earlier poll, so only one subscription runs at a time. Requests run on an IO scheduler, and
 * results are delivered on the Android main thread, where the view is called. The first quote
 * received triggers loadSwitchStatus, and clear stops the poll.
 */
package com.zaltenia.marketlibrary.ui.notification;

import android.content.Context;

import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.model.notification.NtfInfoPostEntity;
import com.zaltenia.marketlibrary.model.notification.NtfPostBodyEntity;
import com.zaltenia.marketlibrary.model.notification.NtfSwitchStatusEntity;
import com.zaltenia.marketlibrary.network.RetryWithDelay;
import com.zaltenia.marketlibrary.rest.helper.AApiHelper;
import com.zaltenia.marketlibrary.rest.helper.ForexQuoteHelper;
import com.zaltenia.marketlibrary.rest.helper.NotifySwitchHelper;
import com.zaltenia.marketlibrary.rest.parse.HSNameHelper;
import com.zaltenia.marketlibrary.ui.base.Attachable;
import com.zaltenia.marketlibrary.ui.base.WeakReferenceHolder;
import com.zaltenia.marketlibrary.util.NumberFormats;
import com.zaltenia.marketlibrary.util.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.concurrent.TimeUnit;

/**
 * 通知设置界面相关Presenter
 */
public class NotificationPresenter extends WeakReferenceHolder<NotificationPresenter.NotificationView> {

    /**
     * Status codes that InfoPostCallback and SwitchStatusCallback pass as the first argument of
     * onPostResult and onSwitchStatus.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = 1;

    public static final int MODE_NORMAL = 0;
    public static final int MODE_EXTENDED = 1;

    private static final int DEFAULT_LEVEL = 0;
    private static final int ONE_YEAR_DAYS = 365;

    private String prodCode;

    /**
     * Starts as an empty Disposable, so restartPolling and clear can dispose it before any poll
     * has started.
     */
    private Disposable subscription = Disposables.empty();

    /**
     * Set when the first quote arrives and never reset, so restarting the poll does not load the
     * switch status again.
     */
    private boolean hasLoaded;

    public NotificationPresenter(NotificationView view, String prodCode) {
        super(view);
        this.prodCode = prodCode;
    }



    /**
     * The interval tick in seq is not used; every tick requests the same field list for prodCode.
     */
    private ObservableSource<MarketNormalEntity> fetchPrice(Long seq) throws Exception{
        return AApiHelper.fetchQuoteByFields(prodCode, "prod_name,prod_code,symbol,last_px,px_change,px_change_rate,price_precision,securities_type,update_time,en_name,market_type,turnover_ratio,ex_type,ex_update_time,ex_last_px,ex_px_change,ex_px_change_rate,search_keyword");
    }

    private ObservableSource<MarketNormalEntity> fetchPriceFallback(Long seq) throws Exception{
        return ForexQuoteHelper.fetchForexQuotePair(prodCode, "prod_name,prod_code,symbol,last_px,px_change,px_change_rate,price_precision,securities_type,update_time,en_name,market_type,turnover_ratio,ex_type,ex_update_time,ex_last_px,ex_px_change,ex_px_change_rate,search_keyword");
    }

    private void pollQuotes(){
        // interval(0, 5000 ms) fires at once and then every 5 seconds, and flatMap sends one
        // request per tick. After an error, RetryWithDelay(5) decides whether to resubscribe, and
        // resubscribing restarts the interval from its first tick.
        subscription = Observable.interval(0, 5000, TimeUnit.MILLISECONDS)
                .flatMap(this::fetchPrice)
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(5))
                .subscribe(this::onQuoteReceived, Throwable::printStackTrace);
    }

    private void pollQuotesFallback(){
        subscription = Observable.interval(0, 5000, TimeUnit.MILLISECONDS)
                .flatMap(this::fetchPriceFallback)
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(5))
                .subscribe(this::onFallbackQuoteReceived, NotificationPresenter::ignoreError);
    }

    private void loadSwitchStatus() {
        NotifySwitchHelper.fetchNotifySwitch(prodCode, new SwitchStatusCallback(this));
    }

    /**
     * Disposing first keeps repeated start calls from leaving an older poll running beside the new
     * one.
     */
    private void restartPolling(){
        subscription.dispose();
        if(HSNameHelper.isHsCode(prodCode)){
            pollQuotes();
        }else{
            pollQuotesFallback();
        }
    }

    public void start(){
        restartPolling();
    }

    /**
     * A quote that arrives after the view has been released fails the get2() null check and is
     * dropped.
     */
    private void onQuoteReceived(MarketNormalEntity baseQuote) throws Exception{
        if(baseQuote != null) {
            if(get2()!=null){
                String prodName = baseQuote.prod_name;
                double lastPx = baseQuote.last_px;
                double changeRate = baseQuote.px_change_rate;
                int pricePrecision = baseQuote.price_precision;
                double pxChange = baseQuote.px_change;

                String rate = NumberFormats.formatFixedSigned(changeRate, 2, true);
                // String.valueOf passes last_px unformatted, so 12.5 is sent as "12.5";
                // price_precision goes to the view as its own argument.
                get2().showQuote(prodName, String.valueOf(lastPx), rate, pricePrecision, pxChange);

                // A null securities_type is treated as not stock. Stock mode is only ever switched on here,
                // never switched back off.
                if("stock".equals(baseQuote.securities_type)){
                    get2().setStockMode(true);
                }

                if(!hasLoaded){
                    hasLoaded = true;
                    loadSwitchStatus();
                }


            }
        }
    }

    /**
     * Handles quotes from the non-HS source. It shows the quote and triggers the one-time switch
     * status load, but does not call setStockMode.
     */
    private void onFallbackQuoteReceived(MarketNormalEntity baseQuote) throws Exception{
        String prodName = baseQuote.prod_name;
        double lastPx = baseQuote.last_px;
        double changeRate = baseQuote.px_change_rate;
        int pricePrecision = baseQuote.price_precision;
        double pxChange = baseQuote.px_change;

        String rate = NumberFormats.formatFixedSigned(changeRate, 2, true);
        get2().showQuote(prodName, String.valueOf(lastPx), rate, pricePrecision, pxChange);

        if(!hasLoaded){
            hasLoaded = true;
            loadSwitchStatus();
        }
    }

    /**
     * Runs independently of polling; the result reaches the view through InfoPostCallback.
     */
    public void postNotification(NtfPostBodyEntity postEntity) {
        NotifySwitchHelper.postNotifyInfo(postEntity, new InfoPostCallback(this));
    }

    @Override
    public void clear() {
        // Stops polling so no further quote ticks or requests are issued after clear.
        subscription.dispose();
        super.clear();
    }

    private static void ignoreError(Throwable error) throws Exception{}

    /**
     * Because of observeOn, showQuote and setStockMode are always called on the main thread.
     */
    public interface NotificationView extends Attachable{

        void onPostResult(int status, NtfInfoPostEntity ntfInfoPostEntity);

        void onSwitchStatus(int status, NtfSwitchStatusEntity switchStatusEntity);

        void showQuote(String prodName, String price, String rate, int pricePrecision, double pxChange);

        void setStockMode(boolean isStockMode);

        Context getContext();
    }
}
