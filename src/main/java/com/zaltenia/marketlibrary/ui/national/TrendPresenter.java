/*
 * Polls trend data every 5 seconds, either for a plate code or for a symbol, and delivers each
 * result to a weakly held TrendView. Each of the two chains passes errors through
 * RetryWithDelay(5L) before they reach the view's showError. After each delivered result a chain
 * disposes itself if keepAlive is set or trading hours are over. In that case a single fetch is
 * made. cancelPolling stops both chains, and clear() calls it first.
 */
package com.zaltenia.marketlibrary.ui.national;

import com.zaltenia.marketlibrary.network.RetryWithDelay;
import com.zaltenia.marketlibrary.ui.base.Attachable;
import com.zaltenia.marketlibrary.ui.base.WeakReferenceHolder;
import com.zaltenia.marketlibrary.util.MarketLog;
import com.zaltenia.marketlibrary.util.TimeFormats;
import com.zaltenia.marketlibrary.model.hs.HSTrendEntity;
import com.zaltenia.marketlibrary.rest.helper.AApiHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.concurrent.TimeUnit;

public class TrendPresenter extends WeakReferenceHolder<TrendPresenter.TrendView> {

    private Disposable trendDisposable = Disposables.empty();
    private Disposable aPlateDisposable = Disposables.empty();
    /**
     * When true, each chain stops after its first successful result instead of polling.
     */
    private boolean keepAlive;

    TrendPresenter(TrendView trendView) {
        super(trendView);
    }

    public void loadAPlateTrend(String prodCode) {
        // Only the previous plate chain is stopped. loadTrend instead calls cancelPolling, which
        // stops both chains.
        aPlateDisposable.dispose();
        aPlateDisposable = Observable.interval(0, 5, TimeUnit.SECONDS)
                .flatMap(aLong -> fetchAPlateTrend(prodCode, aLong))
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(5L))
                .subscribe(hsTrendEntity -> onAPlateTrend(prodCode, hsTrendEntity), this::onAPlateError);
    }

    private void onAPlateError(Throwable throwable) throws Exception {
        if (get() != null) get().showError();
    }

    private void onAPlateTrend(String prodCode, HSTrendEntity entity) throws Exception {
        // The chain is disposed before the view update, but the current entity is still delivered.
        if (keepAlive || !TimeFormats.isTradingHours()) aPlateDisposable.dispose();
        MarketLog.log("loadAPlateTrend ==> success, prod_code:" + prodCode);
        if (get() != null) get().setTrendData(entity);
    }

    private static ObservableSource<HSTrendEntity> fetchAPlateTrend(String prodCode, Long aLong) throws Exception {
        return AApiHelper.getAPlateTrend(prodCode);
    }

    public void loadTrend(String symbol) {
        cancelPolling();
        trendDisposable = Observable.interval(0, 5, TimeUnit.SECONDS)
                .flatMap(aLong -> fetchTrend(symbol, aLong))
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(5L))
                .subscribe(hsTrendEntity -> onTrend(symbol, hsTrendEntity), this::onTrendError);
    }

    private void onTrendError(Throwable throwable) throws Exception {
        if (get() != null) get().showError();
    }

    private static ObservableSource<HSTrendEntity> fetchTrend(String symbol, Long aLong) throws Exception {
        return AApiHelper.trend(symbol);
    }

    private void onTrend(String symbol, HSTrendEntity entity) throws Exception {
        if (keepAlive || !TimeFormats.isTradingHours()) trendDisposable.dispose();
        MarketLog.log("loadTrendData ==> success, symbol:" + symbol);
        if (get() != null) get().setTrendData(entity);
    }

    public void cancelPolling() {
        // The isDisposed checks only avoid calling dispose twice. The fields start as empty
        // disposables, so this works before any load.
        if (!trendDisposable.isDisposed()) trendDisposable.dispose();
        if (!aPlateDisposable.isDisposed()) aPlateDisposable.dispose();
    }

    @Override
    public void clear() {
        cancelPolling();
        super.clear();
    }

    public interface TrendView extends Attachable {

        void showError();

        void setTrendData(HSTrendEntity entity);
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }
}
