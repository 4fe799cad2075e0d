/*
 * Base for a single-instrument market view that pairs a chart view with an info view. loadData
 * passes the code to the base class, asks the presenter for the quote and starts the chart load.
 * The presenter reports back through setSingleInfoRealData, which fills the info view and then
 * fires the optional load callback. The presenter is created in initAttrs, reattached when the
 * view enters a window and cleared when it leaves. Every call that reaches the presenter from
 * outside loadData checks it for null first.
 */
package com.zaltenia.marketlibrary.ui.single;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import com.zaltenia.marketlibrary.model.single.SingleInfoEntity;
import com.zaltenia.marketlibrary.ui.base.BaseInfoView;
import com.zaltenia.marketlibrary.ui.base.BaseMarketView;

public abstract class SingleBaseView <T extends SingleChartView,E extends BaseInfoView> extends BaseMarketView<T,E> implements SingleInfoPresenter.SimpleInfoToolView {
    protected SingleInfoPresenter subscriber;
    protected OnLoadCallback loadCallback;


    public SingleBaseView(Context context) {
        super(context);
    }

    public SingleBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        subscriber = new SingleInfoPresenter(this);
    }

    @Override
    public void loadData(String code) {
        super.loadData(code);
        subscriber.loadSingleInfo(code);
        chartView.loadChart(code);
    }

    @Keep
    public void loadData(String code, OnLoadCallback callback) {
        // The callback is kept until replaced, so it fires on every later quote delivered to
        // setSingleInfoRealData, not only on the one from this load.
        this.loadCallback = callback;
        loadData(code);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(subscriber!=null){
            subscriber.attachView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(subscriber!=null){
            // Clearing does not drop the presenter, so onAttachedToWindow can reattach the same
            // instance if the view returns to a window.
            subscriber.clear();
        }
    }

    @Override
    public void setSingleInfoRealData(SingleInfoEntity quote) {
        infoView.setStockInfo(quote);
        // The info view is updated before the callback runs, so the callback sees the view already
        // showing this quote.
        if(loadCallback!=null){
            loadCallback.onSuccess(quote);
        }
    }

    @Keep
    public void subscribeWsReal(String code){
        if(subscriber!=null){
            subscriber.subscribeQuote(code);
        }
    }

    @Keep
    public void unSubscribeWsReal(String sessionId){
        if(subscriber!=null){
            subscriber.unsubscribeQuote(sessionId);
        }
    }

    @Keep
    public interface OnLoadCallback{
        void onSuccess(SingleInfoEntity quote);
    }
}
