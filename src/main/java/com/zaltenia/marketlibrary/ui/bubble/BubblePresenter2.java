/*
 * Polls the bubble list from the API every five seconds and hands each result to the attached view
 * on the main thread. startPolling replaces any running poll, and each subscription is kept in a
 * list so clear can dispose all of them. Outside trading hours the poll stops after its first
 * delivery. Both callbacks check getView for null, so a result arriving when no view is attached
 * is dropped.
 */
package com.zaltenia.marketlibrary.ui.bubble;

import com.zaltenia.marketlibrary.model.hs.BubbleDataEntity;
import com.zaltenia.marketlibrary.network.RetryWithDelay;
import com.zaltenia.marketlibrary.rest.helper.AApiHelper;
import com.zaltenia.marketlibrary.ui.base.Attachable;
import com.zaltenia.marketlibrary.ui.base.WeakReferenceHolder;
import com.zaltenia.marketlibrary.util.TimeFormats;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BubblePresenter2 extends WeakReferenceHolder<BubblePresenter2.BubbleContractView> {

    /**
     * The poll currently running; it starts as an empty disposable so the first startPolling can
     * dispose it unconditionally.
     */
    private Disposable subscription = Disposables.empty();
    /**
     * Every poll started, disposed together by clear; entries stay in the list until then.
     */
    private List<Disposable> subscriptions = new ArrayList<>();

    public BubblePresenter2(BubbleContractView bubbleContractView) {
        super(bubbleContractView);
    }


    public interface BubbleContractView extends Attachable{
        void showLoadError();
        void setBubbleData(List<BubbleDataEntity> data);
    }

    /**
     * The interval tick is accepted only to fit flatMap's function shape; every tick issues the
     * same request.
     */
    private static ObservableSource<List<BubbleDataEntity>> requestBubbles(Long index) throws Exception {
        return AApiHelper.fetchBubbles();
    }


    private void disposeAll(){
        for(int i=0;i<subscriptions.size();i++){
            Disposable disposable = subscriptions.get(i);
            disposable.dispose();
        }
        subscriptions.clear();
    }


    // 每5秒轮询一次泡泡数据
    public void startPolling(){
        // Disposing first means repeated calls do not leave two polls running.
        subscription.dispose();
        // The first tick fires at once, then every five seconds. An error that reaches subscribe
        // ends the stream, so polling stops until startPolling is called again.
        subscription = Observable.interval(0L,5L,TimeUnit.SECONDS)
                .flatMap(BubblePresenter2::requestBubbles)
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(5L))
                .subscribe(this::onBubblesLoaded, this::onLoadError);
        addSubscription(subscription);
    }

    private void onBubblesLoaded(List list) throws Exception {
        // With no view the result is dropped, but polling continues.
        if(getView() == null){
            return;
        }
        getView().setBubbleData(list);
        // 非交易时间只加载一次
        if (!TimeFormats.isTradingHours()) {
            subscription.dispose();
        }
    }

    /**
     * Only the view is told; nothing is rescheduled here, and the stream has already ended.
     */
    private void onLoadError(Throwable throwable) throws Exception {
        if(getView() != null){
            getView().showLoadError();
        }
    }

    private void addSubscription(Disposable disposable){
        subscriptions.add(disposable);
    }


    @Override
    public void clear() {
        // Stops every poll started through startPolling, then lets the base class clear run.
        disposeAll();
        super.clear();
    }
}
