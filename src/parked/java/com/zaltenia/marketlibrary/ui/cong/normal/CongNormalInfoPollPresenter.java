/*
 * Polls basic info for a key every five seconds and passes each result to the view's setData on
 * the main thread. startPolling first disposes the previous subscription, so one poll runs per
 * presenter at a time. clear stops the poll and then releases the view.
 */
package com.zaltenia.marketlibrary.ui.cong.normal;

import com.zaltenia.marketlibrary.model.cong.CongInfoEntity;
import com.zaltenia.marketlibrary.network.RetryWithDelay;
import com.zaltenia.marketlibrary.rest.helper.CongApiHelper;
import com.zaltenia.marketlibrary.ui.base.Attachable;
import com.zaltenia.marketlibrary.ui.base.WeakReferenceHolder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.concurrent.TimeUnit;

public class CongNormalInfoPollPresenter extends WeakReferenceHolder<CongNormalInfoPollPresenter.CongNormalInfoPollView> {


    public interface CongNormalInfoPollView extends Attachable {
        void setData(CongInfoEntity info);
    }

    /**
     * Empty at the start so that dispose can be called before any poll exists.
     */
    private Disposable subscription = Disposables.empty();

    public CongNormalInfoPollPresenter(final CongNormalInfoPollPresenter.CongNormalInfoPollView view) {
        super(view);
    }


    /**
     * market is passed to fetchCongInfo as its second argument, and callers pass the custom short
     * code.
     */
    public void startPolling(final String key, String market) {
        // Ticks start at once and repeat every 5000 ms, and flatMap lets a slow fetch overlap the
        // next tick. retryWhen restarts the whole chain, including the interval. Errors that get
        // past it are dropped.
        subscription.dispose();
        // 每 5 秒轮询一次，出错时重试
        subscription = Observable.interval(0, 5 * 1000, TimeUnit.MILLISECONDS)
                .flatMap(t -> CongApiHelper.fetchCongInfo(key, market))
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(5))
                .subscribe(info -> deliverInfo(info), error -> ignoreError(error));
    }

    private void deliverInfo(CongInfoEntity info) {
        get().setData(info);
    }

    @Override
    public void clear() {
        // Disposing first stops deliveries to the view before the view is released.
        subscription.dispose();
        super.clear();
    }

    private static void ignoreError(Throwable throwable) {
    }
}
