/*
 * Multi-line counterpart of the detail view: a CongLineChartView in multi-line mode above a
 * CongLineFullInfoView, with a CongInfoPollPresenter polling info for the current dataKey.
 * stockName remembers the last type passed, so InfoActionListener can reload with the same symbol
 * and type when the info view reports success. Results reach setInfo, which updates the header,
 * hands the price precision to the chart and notifies the optional callback; polling is cleared on
 * detach.
 */
package com.zaltenia.marketlibrary.ui.cong.line;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import com.zaltenia.marketlibrary.model.cong.CongInfoEntity;
import com.zaltenia.marketlibrary.ui.base.BaseMarketView;

public class CongLineFullView extends BaseMarketView<CongLineChartView, CongLineFullInfoView>
        implements CongInfoPollPresenter.CongInfoPollView {
    private CongInfoPollPresenter dataLoader;
    private OnLoadCallback callback;

    @Keep
    public interface OnLoadCallback {

        void onSuccess(CongInfoEntity entity);
    }

    public CongLineFullView(Context context) {
        super(context);
    }

    public CongLineFullView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CongLineFullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected CongLineChartView getChartView() {
        return new CongLineChartView(getContext());
    }

    /**
     * Holds the last stockType given to the two- or three-argument loadData, not a display name.
     */
    String stockName = "";

    @Override
    public void loadData(String stockSymbol) {
        super.loadData(stockSymbol);
        // Polls with an empty type and leaves stockName unchanged.
        dataLoader.startPolling(dataKey, "");
        chartView.setStock(dataKey, "");
    }

    @Keep
    public void loadData(String stockSymbol, String stockType, OnLoadCallback callback) {
        this.callback = callback;
        // The two-argument form called next sets it again with the same value.
        this.stockName = stockType;
        loadData(stockSymbol, stockType);
    }

    @Keep
    public void loadData(String stockSymbol, String stockType) {
        super.loadData(stockSymbol);
        this.stockName = stockType;
        dataLoader.startPolling(dataKey, stockType);
        chartView.setStock(dataKey, stockType);
    }

    @Override
    protected CongLineFullInfoView getInfoView() {
        return new CongLineFullInfoView(getContext());
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        // Multi-line mode means drawLines always enables moving.
        chartView.setSingleLine(false);
        dataLoader = new CongInfoPollPresenter(this);
        // The info view's success and failure callbacks go to InfoActionListener, which reloads
        // this view or finishes its Activity.
        infoView.setOnFullInfoCallback(new InfoActionListener(this));
    }

    @Keep
    public CongLineFullView showLineSingle(boolean singleLine) {
        chartView.setLegendVisible(singleLine);
        return this;
    }

    @Override
    public void setInfo(CongInfoEntity entity) {
        infoView.setStockInfo(entity);
        chartView.setDigitNum(entity.getPrice_precision());
        if (callback != null) callback.onSuccess(entity);
    }

    @Override
    protected void onDetachedFromWindow() {
        dataLoader.clear();
        super.onDetachedFromWindow();
    }
}
