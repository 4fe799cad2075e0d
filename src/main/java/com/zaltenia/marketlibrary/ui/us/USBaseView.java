/*
 * Base for US market views that adds a RealtimeQuotePresenter on top of BaseMarketView. Loading a
 * key asks the presenter for a quote and gives the chart the same code. Each MarketNormalEntity
 * that arrives through setInfo goes to the optional load callback, then the info view, then the
 * chart. The presenter is created in initAttrs, re-bound on attach and cleared on detach, and
 * symbol subscriptions are forwarded to it.
 */
package com.zaltenia.marketlibrary.ui.us;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.ui.base.BaseInfoView;
import com.zaltenia.marketlibrary.ui.base.BaseMarketView;

public abstract class USBaseView<T extends USChartView, E extends BaseInfoView> extends BaseMarketView<T, E> implements RealtimeQuotePresenter.QuoteInfoView {

    private RealtimeQuotePresenter wsSubscriber;
    private OnLoadCallback loadCallback;

    public USBaseView(Context context) {
        super(context);
    }


    public USBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public USBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        wsSubscriber = new RealtimeQuotePresenter(this);
    }

    @Override
    public void loadData(String key) {
        super.loadData(key);
        // Passes dataKey rather than key, so it relies on super.loadData having stored the key
        // first.
        wsSubscriber.loadQuote(dataKey);
        if(chartView != null){
            chartView.setCode(dataKey);
        }
    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The presenter is null until initAttrs has run. Re-binding it on attach pairs with
        // clear() on detach.
        if (wsSubscriber != null) {
            wsSubscriber.set(this);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (wsSubscriber != null) {
            wsSubscriber.clear();
        }
    }

    @Override
    public void setInfo(MarketNormalEntity entity) {
        if (loadCallback != null) {
            loadCallback.onSuccess(entity);
        }
        if (infoView != null) {
            infoView.setStockInfo(entity);
        }
        if (chartView != null) {
            chartView.setInfoData(entity);
        }
    }


    @Keep
    public void subscribeWsReal(String dataKey) {
        if (wsSubscriber != null) {
            wsSubscriber.subscribeSymbol(dataKey);
        }
    }
    @Keep
    public void unSubscribeWsReal(String dataKey) {
        if (wsSubscriber != null) {
            wsSubscriber.unsubscribe(dataKey);
        }
    }

    @Keep
    public interface OnLoadCallback {
        void onSuccess(MarketNormalEntity entity);
    }
    @Keep
    public void loadData(String symbol, OnLoadCallback callback) {
        super.loadData(symbol);
        wsSubscriber.loadQuote(dataKey);
        if(chartView != null){
            chartView.setCode(dataKey);
        }
        // A null callback leaves any earlier callback in place. The stored callback then receives
        // every later setInfo, not just the first one.
        if (callback != null) {
            this.loadCallback = callback;
        }
    }

}
