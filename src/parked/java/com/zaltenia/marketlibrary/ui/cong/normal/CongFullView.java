/*
 * Full-screen market view that pairs a candle chart with CongFullInfoView. loadData restarts
 * polling through CongNormalInfoPollPresenter and reloads the chart. It also stores the short code
 * in lastParam, so the refresh button can repeat the same load through CongFullViewCallback. Each
 * poll result updates the info view and the chart precision and goes to the stored callback.
 * Detaching stops the polling.
 */
package com.zaltenia.marketlibrary.ui.cong.normal;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import com.zaltenia.marketlibrary.model.cong.CongInfoEntity;
import com.zaltenia.marketlibrary.ui.base.BaseMarketView;
import com.zaltenia.marketlibrary.ui.cong.candle.CongCandleChartView;

public class CongFullView extends BaseMarketView<CongCandleChartView, CongFullInfoView>
        implements CongNormalInfoPollPresenter.CongNormalInfoPollView {

    private OnLoadCallback callback;

    private CongNormalInfoPollPresenter presenter;

    /**
     * Package-private so that CongFullViewCallback can read it. Starts as "" and holds the short
     * code of the latest load.
     */
    String lastParam = "";

    public CongFullView(Context context) {
        super(context);
    }

    public CongFullView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CongFullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        // Detail mode is off here, unlike in CongDetailView.
        chartView.setDetailMode(false);
        presenter = new CongNormalInfoPollPresenter(this);
        // Wires the info view's refresh and close buttons to reload the data or finish the hosting
        // Activity.
        infoView.setOnFullInfoCallback(new CongFullViewCallback(this));
    }

    @Override
    protected CongCandleChartView getChartView() {
        return new CongCandleChartView(getContext());
    }

    @Override
    protected CongFullInfoView getInfoView() {
        return new CongFullInfoView(getContext());
    }

    @Override
    public void setData(CongInfoEntity info) {
        infoView.setStockInfo(info);
        chartView.setDigitNum(info.getPrice_precision());
        if (callback != null) {
            callback.onSuccess(info);
        }
    }

    @Keep
    public void loadData(String dataKey, String customShortCode, OnLoadCallback callback) {
        this.callback = callback;
        this.lastParam = customShortCode;
        loadData(dataKey, customShortCode);
    }

    @Keep
    public void loadData(String dataKey, String customShortCode) {
        super.loadData(dataKey);
        this.lastParam = customShortCode;
        // startPolling disposes any earlier poll, so a refresh replaces the polling instead of
        // adding a second one.
        presenter.startPolling(this.dataKey, customShortCode);
        chartView.loadData(this.dataKey, customShortCode);
    }

    @Override
    public void loadData(String dataKey) {
        super.loadData(dataKey);
        // Loading by key alone resets lastParam to "" through the call below.
        loadData(this.dataKey, "");
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the polling before the base class detaches.
        presenter.clear();
        super.onDetachedFromWindow();
    }

    @Keep
    public CongFullView setChartFixedType(int type, boolean fixed) {
        chartView.setChartFixedType(type, fixed);
        return this;
    }

    @Keep
    public interface OnLoadCallback {
        void onSuccess(CongInfoEntity info);
    }

}
