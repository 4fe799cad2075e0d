/*
 * Generic base for A-share market screens. It pairs a chart view T and an info view E from
 * BaseMarketView with a MarketInfoPresenter that loads and polls quote info. The presenter is
 * created when initAttrs runs, attached when the view joins a window, and detached when it leaves.
 * Each loadData variant calls super.loadData, then polls dataKey and hands dataKey to the chart
 * view. Each info result arrives in setInfo, which feeds the optional listener, the info view and
 * the chart view in that order.
 */
package com.zaltenia.marketlibrary.ui.national;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.zaltenia.marketlibrary.callback.OnInfoDataRefreshListener;
import com.zaltenia.marketlibrary.callback.OnTrendUnusualPointsCallback;
import com.zaltenia.marketlibrary.data.common.SecuritiesType;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.ui.base.BaseInfoView;
import com.zaltenia.marketlibrary.ui.base.BaseMarketView;

import java.util.List;

/**
 * A股 基类
 * inner Use
 */

public abstract class BaseAView<T extends AChartView, E extends BaseInfoView> extends BaseMarketView<T, E> implements MarketInfoPresenter.MarketInfoView {
    /**
     * Set only by the two-argument loadData and kept across later loadData calls that do not
     * replace it.
     */
    private OnInfoDataRefreshListener infoListener;
    protected MarketInfoPresenter subscriber;

    public BaseAView(Context context) {
        super(context);
    }

    public BaseAView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public BaseAView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        subscriber = new MarketInfoPresenter(this);

    }

    @Override
    @Keep
    public void loadData(String symbol) {
        super.loadData(symbol);
        // Reads dataKey, not the raw symbol argument, after super.loadData has returned, so the
        // call order must stay as it is.
        subscriber.loadAndPoll(dataKey);
        chartView.setSymbol(dataKey);
    }

    @Keep
    public void loadData(String symbol, OnInfoDataRefreshListener infoListener) {
        super.loadData(symbol);
        this.infoListener = infoListener;
        subscriber.loadAndPoll(dataKey);
        (chartView).setSymbol(dataKey);
    }


    /**
     * Null-guarded in case initAttrs has not created the presenter yet.
     */
    @Keep
    public void subscribeWsReal(String symbol) {
        if (subscriber != null) {
            subscriber.subscribeQuote(symbol);
        }
    }

    @Keep
    public void unSubscribeWsReal(String symbol) {
        if (subscriber != null) {
            subscriber.unsubscribeQuote(symbol);
        }
    }

    /**
     * The presenter is created once and re-attached to this view on every window attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (subscriber != null) {
            subscriber.attachView(this);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (subscriber != null) {
            subscriber.detach();
        }
    }

    /**
     * info must be non-null, because its fields are read here. The chart view is updated even when
     * no info view exists.
     */
    @Override
    public void setInfo(MarketNormalEntity info) {
        if (infoListener != null) {
            infoListener.infoData(info);
        }
        if (infoView != null) {
            infoView.setStockInfo(info);
        }
        // The security type string is mapped to a SecuritiesType before the chart view receives
        // the five-level data.
        chartView.setType(SecuritiesType.getObjFromTitle(info.securities_type));
        chartView.setFiveGrpData(info);

    }

    /**
     * Returns this so the calls can be chained after construction.
     */
    @Keep
    public BaseAView<T, E> isDealTouch(boolean isDealTouch) {
        chartView.setViewsEnabled(isDealTouch);
        return this;
    }

    @Keep
    public BaseAView thumbnailNeedMove(boolean isNeedMove) {
        chartView.setScrollEnabled(isNeedMove);
        return this;
    }

    /**
     * Like loadData(symbol), except the chart view also receives the start index through
     * setSymbolWithIndex.
     */
    @Keep
    public void loadData(String symbol, int start) {
        super.loadData(symbol);
        subscriber.loadAndPoll(dataKey);
        chartView.setSymbolWithIndex(dataKey, start);
    }

    @Keep
    public void trendUnusualPoints(List<Long> dateList, OnTrendUnusualPointsCallback callback) {
        chartView.trendUnusualPoints(dateList, callback);
    }

    @Keep
    public FrameLayout getTrendParent() {
        return chartView.getTrendViewParent();
    }
}
