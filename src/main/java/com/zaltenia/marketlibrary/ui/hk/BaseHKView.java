/*
 * Base market view that owns an HKChartPresenter and forwards a stock code to it and to the chart
 * view. The presenter is created in initAttrs. loadData uses it without a null check, so initAttrs
 * must have run before any load. The presenter is attached and detached as the view enters and
 * leaves a window. Each MarketNormalEntity that reaches setInfo goes to the optional load
 * callback, then the info view, then the chart view.
 */
package com.zaltenia.marketlibrary.ui.hk;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.ui.base.BaseInfoView;
import com.zaltenia.marketlibrary.ui.base.BaseMarketView;

public abstract class BaseHKView<T extends HKChartView, E extends BaseInfoView> extends BaseMarketView<T, E> implements HKChartPresenter.HKChartPresenterView {


    private HKChartPresenter wsSubscriber;

    public BaseHKView(Context context) {
        super(context);
    }

    public BaseHKView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseHKView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        // The presenter receives this view as its target here, and onAttachedToWindow attaches it
        // again each time the view returns to a window.
        wsSubscriber = new HKChartPresenter(this);
    }

    @Override
    public void loadData(String stockCode) {
        super.loadData(stockCode);
        // The base class's dataKey is passed to both the presenter and the chart, rather than the
        // raw stockCode, so both always work on the same key.
        wsSubscriber.loadSymbol(dataKey);
        if (chartView != null) {
            chartView.setCode(dataKey);
        }
    }

    @Keep
    public void loadData(String stockCode, BaseHKView.OnLoadCallback callback) {
        super.loadData(stockCode);
        wsSubscriber.loadSymbol(dataKey);
        if (chartView != null) {
            chartView.setCode(dataKey);
        }
        // A null callback leaves any callback stored by an earlier call in place instead of
        // clearing it.
        if (callback != null) {
            loadCallback = callback;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (wsSubscriber!=null){
            wsSubscriber.attachView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (wsSubscriber!=null) {
            wsSubscriber.detachView();
        }
    }

    @Override
    public void setInfo(MarketNormalEntity marketEntity) {
        // The callback fires on every setInfo call, not only the first one after loading, and it
        // runs before the info and chart views update.
        if (loadCallback != null) {
            loadCallback.onSuccess(marketEntity);
        }
        if (infoView != null)
            infoView.setStockInfo(marketEntity);

        if (chartView != null)
            chartView.setInfoData(marketEntity);
    }

    /**
     * 订阅 WS 行情
     */
    @Keep
    public void subscribeWsReal(String code) {
        // The null check lets subscription calls do nothing if they arrive before initAttrs has
        // created the presenter.
        if (wsSubscriber != null) {
            wsSubscriber.subscribeQuote(code);
        }
    }

    /**
     * 取消订阅 WS 行情
     */
    @Keep
    public void unSubscribeWsReal(String code) {
        if (wsSubscriber != null) {
            wsSubscriber.unsubscribeQuote(code);
        }
    }

    /**
     * Only the two-argument loadData sets this field, and nothing in this class clears it.
     */
    private OnLoadCallback loadCallback;

    @Keep
    public interface OnLoadCallback {
        void onSuccess(MarketNormalEntity bean);
    }
}
