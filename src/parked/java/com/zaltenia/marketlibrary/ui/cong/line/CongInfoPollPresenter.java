/*
 * Polls extended info for one code every five seconds and hands each result to a weakly held view
 * on the main thread. startPolling disposes any earlier subscription before it builds a new one,
 * so one poll runs per presenter at a time. clear stops the poll and then releases the view.
 */
package com.zaltenia.marketlibrary.ui.cong.line;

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

public class CongInfoPollPresenter extends WeakReferenceHolder<CongInfoPollPresenter.CongInfoPollView> {

    public interface CongInfoPollView extends Attachable {
        void setInfo(CongInfoEntity info);
    }

    /**
     * Starts as an empty disposable so that the first startPolling can call dispose without a null
     * check.
     */
    private Disposable subscription = Disposables.empty();

    public CongInfoPollPresenter(final CongInfoPollView view) {
        super(view);
    }


    public void startPolling(String code, String customShortCode) {
        // The first tick fires at once, then one fires every 5000 ms. flatMap lets a slow fetch
        // overlap the next tick. retryWhen resubscribes the whole chain, so a retried poll
        // restarts the interval from zero. Errors that get past it are dropped by ignoreError.
        subscription.dispose();
        // 每 5 秒轮询一次，出错时重试
        subscription = Observable.interval(0, 5 * 1000, TimeUnit.MILLISECONDS)
                .flatMap(t -> CongApiHelper.fetchCongInfoExtended(code, customShortCode))
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(5))
                .subscribe(this::deliverInfo, CongInfoPollPresenter::ignoreError);
    }

    private void deliverInfo(CongInfoEntity info) {
        get().setInfo(info);
    }

    @Override
    public void clear() {
        // Disposing first stops further ticks before the view reference is released.
        subscription.dispose();
        super.clear();
    }

    private static void ignoreError(Throwable throwable) {
    }
}
