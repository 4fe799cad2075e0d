/*
 * Detail market view that pairs a candle chart with CongDetailInfoView and polls info for the
 * current key. Every loadData variant ends in the two-argument one, which restarts polling through
 * CongNormalInfoPollPresenter and reloads the chart. Each poll result then reaches setData, which
 * refreshes the info view, sets the chart's digit count and calls the stored callback. Detaching
 * from the window stops the polling.
 */
package com.zaltenia.marketlibrary.ui.cong.normal;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import com.zaltenia.marketlibrary.model.cong.CongInfoEntity;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;
import com.zaltenia.marketlibrary.ui.base.BaseMarketView;
import com.zaltenia.marketlibrary.ui.cong.candle.CongCandleChartView;

public class CongDetailView extends BaseMarketView<CongCandleChartView,
        CongDetailInfoView> implements CongNormalInfoPollPresenter.CongNormalInfoPollView {

    @Keep
    public static final int TYPE_AMERICA = 2;
    @Keep
    public static final int TYPE_K_SOLID = 1;
    @Keep
    public static final int TYPE_K = 0;

    @Keep
    public static final int TYPE_LINE = 3;

    private OnLoadCallback callback;

    private CongNormalInfoPollPresenter presenter;

    public CongDetailView(Context context) {
        super(context);
    }

    public CongDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CongDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        // Detail mode is switched on here, while CongFullView switches it off.
        presenter = new CongNormalInfoPollPresenter(this);
        chartView.setDetailMode(true);
    }

    @Override
    protected CongCandleChartView getChartView() {
        return new CongCandleChartView(getContext());
    }

    @Override
    protected CongDetailInfoView getInfoView() {
        return new CongDetailInfoView(getContext());
    }

    @Keep
    public CongDetailView thumbnailNeedMove(boolean needMove){
        chartView.setThumbnailNeedMove(needMove);
        return this;
    }

    @Keep
    public BaseChartView getDetailChartView() {
        return chartView;
    }

    @Keep
    public BaseChartView getDetailInfoView() {
        return infoView;
    }

    @Keep
    public void loadData(String dataKey, CongDetailView.OnLoadCallback callback) {
        // The callback is stored before loading so the first poll result reaches it. It stays set
        // for later loads that pass no callback.
        this.callback = callback;
        loadData(dataKey);
    }

    @Override
    public void loadData(String dataKey) {
        super.loadData(dataKey);
        // Passes this.dataKey, the field the base loadData has just handled, together with an
        // empty short code.
        loadData(this.dataKey, "");
    }

    @Keep
    public void loadData(String dataKey, String customShortCode) {
        super.loadData(dataKey);
        // startPolling disposes any running poll first, so repeated loads keep a single poll.
        presenter.startPolling(this.dataKey, customShortCode);
        chartView.loadData(this.dataKey, customShortCode);
    }

    @Keep
    public void loadData(String dataKey, String customShortCode, CongDetailView.OnLoadCallback callback) {
        this.callback = callback;
        loadData(dataKey, customShortCode);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the five-second polling before the base class detaches.
        presenter.clear();
        super.onDetachedFromWindow();
    }

    @Override
    public void setData(CongInfoEntity info) {
        infoView.setStockInfo(info);
        chartView.setDigitNum(info.getPrice_precision());
        if (callback != null) {
            // Runs on every poll result, about every five seconds, not once per load.
            callback.onSuccess(info);
        }
    }

    @Keep
    public CongDetailView setChartFixedType(int type, boolean fixed) {
        chartView.setChartFixedType(type, fixed);
        return this;
    }

    @Keep
    public interface OnLoadCallback {
        void onSuccess(CongInfoEntity info);
    }
}
