/*
 * Full-screen variant of the index view: same chart view and poll presenter, but with the full
 * info view and the single-line flag off. A FullInfoListener on the info view reloads the same
 * asset on success and finishes the hosting activity on failure. The extra field keeps the last
 * name passed in so that listener can reload with it.
 */
package com.zaltenia.marketlibrary.ui.cong.index;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import com.zaltenia.marketlibrary.model.cong.CongInfoEntity;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;
import com.zaltenia.marketlibrary.ui.cong.line.CongInfoPollPresenter;
import com.zaltenia.marketlibrary.ui.cong.line.CongLineFullInfoView;

/**
 * Cong Index full-screen chart view, includes line or candlestick chart, and info view below
 */
public class CongIndexFullView
        extends CongIndexBaseView<CongIndexChartView, CongLineFullInfoView>
        implements CongInfoPollPresenter.CongInfoPollView{

    private CongInfoPollPresenter lineHelper;

    public CongIndexFullView(Context context) {
        super(context);
    }

    public CongIndexFullView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CongIndexFullView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected CongIndexChartView getChartView() {
        return new CongIndexChartView(getContext());
    }

    @Override
    protected CongLineFullInfoView getInfoView() {
        return new CongLineFullInfoView(getContext());
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        // Single-line highlighting is off here, the opposite of the detail view.
        chartView.setHighlightEnabled(false);
        lineHelper = new CongInfoPollPresenter(this);

        // Full screen callback
        infoView.setOnFullInfoCallback(new FullInfoListener(this));
    }

    /**
     * Package-visible so FullInfoListener can pass the last name back into loadData when it
     * reloads.
     */
    String extra = "";
    @Override
    public void loadData(String assetId) {
        // The one-argument form resets extra to an empty name.
        loadData(assetId, "");
    }

    @Keep
    public void loadData(String assetId, String xxx) {
        // super.loadData runs first, and polling and titling then use dataKey rather than the raw
        // assetId argument.
        super.loadData(assetId);
        extra = xxx;
        // Set info view
        lineHelper.startPolling(dataKey, xxx);

        // Set chart info
        chartView.setTitles(dataKey, xxx);

    }

    @Keep
    public interface OnLoadCallback {
        void onSuccess(CongInfoEntity entity);
    }

    private OnLoadCallback loadCallback;
    
    @Keep
    public void loadData(String assetId, String xxx, OnLoadCallback callback) {
        // The callback is not cleared by later loadData calls without one, so it keeps firing on
        // each poll.
        loadCallback = callback;
        this.extra = xxx;
        loadData(assetId, xxx);
    }

    @Override
    public void setInfo(CongInfoEntity entity) {
        // Set info view
        infoView.setStockInfo(entity);

        // Set chart view digit
        chartView.setDigitNum(entity.getPrice_precision());

        // Invoke callback
        if (loadCallback != null) {
            loadCallback.onSuccess(entity);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops polling before the base detach logic, matching the detail view.
        lineHelper.clear();
        super.onDetachedFromWindow();
    }

    /**
     * Get candle chart view
     */
    @Override
    protected BaseChartView getCandleView() {
        return chartView.getCandleView();
    }
    
    /**
     * Get line chart view
     */
    @Override
    protected BaseChartView getLinesView() {
        return chartView.getLinesView();
    }
    
    @Keep
    public CongIndexFullView showCandleView(boolean show) {
        chartView.setCandleVisible(show);
        return this;
    }
    
    @Keep
    public CongIndexFullView showLineSingle(boolean single) {
        chartView.setLineSingle(single);
        return this;
    }
}
