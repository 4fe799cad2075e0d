/*
 * Fetches candles with moving averages for a symbol and time range, and delivers them on the main
 * thread to a CandleView held only weakly. loadCandles stores the subscription. Results go to
 * setData and errors go to onLoadFailed, but only while the view is still referenced. clear drops
 * the view and cancels the pending request.
 */
package com.zaltenia.marketlibrary.ui.others;

import com.zaltenia.marketlibrary.model.hs.HSCandle;
import com.zaltenia.marketlibrary.rest.helper.AApiHelper;
import com.zaltenia.marketlibrary.ui.base.Attachable;
import com.zaltenia.marketlibrary.ui.base.WeakReferenceHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class LHBCandlePresenter extends WeakReferenceHolder<LHBCandlePresenter.CandleView> {
    private Disposable disposable;

    public LHBCandlePresenter(CandleView view) {
        super(view);
    }

    public void loadCandles(String symbol, long startTime, long endTime, long limit) {
        disposable = AApiHelper
                .fetchTimedCandlesWithMa(symbol, startTime, 5000, endTime, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showCandles, this::showError);
    }

    private void showCandles(List<HSCandle> candles) throws Exception {
        // get() can return null after clear or once the view is collected, so the result is then
        // dropped.
        if (get() != null) {
            get().setData(candles);
        }
    }
    private void showError(Throwable throwable) throws Exception {
        // The stack trace is printed even if no view remains to be told.
        throwable.printStackTrace();
        if (get() != null) {
            get().onLoadFailed();
        }
    }
    @Override
    public void clear() {
        super.clear();
        // The subscription is null if loadCandles was never called.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public interface CandleView extends Attachable {
        void setData(List<HSCandle> candles);
        void onLoadFailed();
    }
}
