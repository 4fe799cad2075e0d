/*
 * Pairs a single-line CongLineChartView with a ConLineDetailInfoView and keeps the info fresh
 * through a CongInfoPollPresenter. Every loadData overload ends in loadData(symbol, type), which
 * hands the symbol to the base class, then polls with dataKey and points the chart at it. Results
 * return through setInfo, which fills the info view, hands the price precision to the chart and
 * notifies the optional callback. Polling is cleared when the view leaves the window.
 */
package com.zaltenia.marketlibrary.ui.cong.line;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import com.zaltenia.marketlibrary.model.cong.CongInfoEntity;
import com.zaltenia.marketlibrary.ui.base.BaseMarketView;

public class CongLineDetailView extends BaseMarketView<CongLineChartView,
        ConLineDetailInfoView> implements CongInfoPollPresenter.CongInfoPollView {

    private CongInfoPollPresenter dataLoader;
    /**
     * Kept until replaced; a later loadData without a callback still notifies the last one given.
     */
    private OnLoadCallback callback;

    @Keep
    public interface OnLoadCallback {

        void onSuccess(CongInfoEntity entity);
    }

    public CongLineDetailView(Context context) {
        super(context);
    }

    public CongLineDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CongLineDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void loadData(String stockSymbol) {
        // Routes through the two-argument form with an empty type.
        loadData(stockSymbol, "");
    }

    @Keep
    public void loadData(String stockSymbol, OnLoadCallback callback) {
        this.callback = callback;
        // Goes through the one-argument form, so the type becomes an empty string.
        this.loadData(stockSymbol);
    }

    @Keep
    public void loadData(String stockSymbol, String stockType) {
        // dataKey, a base-class field, is read only after this call, so the call must come first.
        super.loadData(stockSymbol);
        dataLoader.startPolling(dataKey, stockType);
        chartView.setStock(dataKey, stockType);
        // The info view gets the symbol as passed, not dataKey.
        infoView.setPairInfo(stockSymbol, stockType);
    }

    @Keep
    public void loadData(String stockSymbol, String stockType, OnLoadCallback callback) {
        this.callback = callback;
        this.loadData(stockSymbol, stockType);
    }

    @Override
    protected CongLineChartView getChartView() {
        return new CongLineChartView(getContext());
    }

    @Override
    protected ConLineDetailInfoView getInfoView() {
        return new ConLineDetailInfoView(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Polling stops before the base class handles the detach.
        dataLoader.clear();
        super.onDetachedFromWindow();
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        // The presenter exists only after initAttrs, and single-line mode is fixed here for
        // drawLines to read.
        dataLoader = new CongInfoPollPresenter(this);
        chartView.setSingleLine(true);
    }

    @Keep
    public CongLineDetailView showLineSingle(boolean singleLine) {
        // Maps to the chart's percent mode through setLegendVisible.
        chartView.setLegendVisible(singleLine);
        return this;
    }

    @Keep
    public CongLineDetailView thumbnailNeedMove(boolean move) {
        chartView.setThumbnailMove(move);
        return this;
    }

    @Override
    public void setInfo(CongInfoEntity entity) {
        infoView.setStockInfo(entity);
        // The chart draws with this precision plus one digit.
        chartView.setDigitNum(entity.getPrice_precision());
        if (callback != null) callback.onSuccess(entity);
    }
}
