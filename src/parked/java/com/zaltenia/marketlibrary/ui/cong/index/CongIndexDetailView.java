/*
 * Detail-page index view that pairs a CongIndexChartView with an info view and a poll presenter
 * that calls back into setInfo. The loadData overloads optionally store a subtitle and a callback,
 * then all end in loadData(assetId, name). That method sets the info header, starts polling and
 * titles the chart. On each poll, setInfo fills the info view, applies the price precision to both
 * charts and notifies the callback. Polling is cleared when the view leaves the window.
 */
package com.zaltenia.marketlibrary.ui.cong.index;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import com.zaltenia.marketlibrary.model.cong.CongInfoEntity;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;
import com.zaltenia.marketlibrary.ui.cong.line.CongInfoPollPresenter;
import com.zaltenia.marketlibrary.ui.cong.line.ConLineDetailInfoView;
import com.zaltenia.marketlibrary.widget.tablayout.TabLayout;

/**
 * Cong Index large chart view, includes line or candlestick chart, and info view below
 */
public class CongIndexDetailView
        extends CongIndexBaseView<CongIndexChartView, ConLineDetailInfoView>
        implements CongInfoPollPresenter.CongInfoPollView {

    /**
     * Created in initAttrs, started by loadData and cleared on detach, so loadData must not run
     * before initAttrs.
     */
    private CongInfoPollPresenter lineHelper;
    private String subtitle;

    public CongIndexDetailView(Context context) {
        super(context);
    }

    public CongIndexDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CongIndexDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected CongIndexChartView getChartView() {
        return new CongIndexChartView(getContext());
    }

    @Override
    protected ConLineDetailInfoView getInfoView() {
        return new ConLineDetailInfoView(getContext());
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        lineHelper = new CongInfoPollPresenter(this);
        // The detail page turns the single-line flag on for both charts, while the full-screen
        // page turns it off.
        chartView.setHighlightEnabled(true);
    }

    @Override
    public void loadData(String assetId) {
        super.loadData(assetId);
        
        // Reuses dataKey, the value the base class holds, with an empty name. As a result,
        // super.loadData runs a second time with that key.
        loadData(dataKey, "");

    }

    @Keep
    public void loadData(String assetId, String name) {
        super.loadData(assetId);
        // The info view gets the raw assetId and the stored subtitle, which stays null until a
        // subtitle overload sets it. Polling and the chart titles use dataKey.
        infoView.setStock(assetId, subtitle);
        lineHelper.startPolling(dataKey, name);
        chartView.setTitles(dataKey, name);
    }

    @Keep
    public interface OnLoadCallback {
        void onSuccess(CongInfoEntity entity);
    }

    /**
     * Kept across later calls: overloads without a callback do not clear it, so an earlier
     * callback keeps firing.
     */
    private OnLoadCallback loadCallback;

    @Keep
    public void loadData(String assetId, OnLoadCallback callback) {
        this.loadCallback = callback;
        loadData(assetId);
    }

    @Keep
    public void loadData(String assetId, String name, OnLoadCallback callback) {
        this.loadCallback = callback;
        loadData(assetId, name);
    }

    @Keep
    public void loadData(String assetId, String name, String subtitle) {
        // The subtitle is also kept for later loadData calls that do not pass one.
        this.subtitle = subtitle;
        loadData(assetId, name);
    }

    @Keep
    public void loadData(String assetId, String name, String subtitle, OnLoadCallback callback) {
        this.subtitle = subtitle;
        this.loadCallback = callback;
        loadData(assetId, name);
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
        // Polling is stopped before the base detach logic runs, so no further setInfo calls arrive
        // for a detached view.
        lineHelper.clear();
        super.onDetachedFromWindow();
    }

    /**
     * Return chart tab bar
     */
    @Keep
    public TabLayout getDetailTabLayout() {
        // May be null when neither chart is visible.
        return chartView.getTabLayout();
    }
    
    /**
     * Return info view
     */
    @Keep
    public BaseChartView getDetailInfoView() {
        return infoView;
    }
    
    /**
     * Return chart view
     */
    @Keep
    public BaseChartView getDetailChartView() {
        return chartView;
    }
    
    /**
     * Get line chart view
     */
    @Override
    public BaseChartView getLinesView() {
        // Both getters return the children of the chart view, so the base class's color and
        // listener forwarding reaches the actual charts.
        return chartView.getLinesView();
    }
    
    /**
     * Get candle chart view
     */
    @Override
    public BaseChartView getCandleView() {
        return chartView.getCandleView();
    }
    
    @Keep
    public CongIndexDetailView showCandleView(boolean show) {
        chartView.setCandleVisible(show);
        return this;
    }
    
    @Keep
    public CongIndexDetailView showLineSingle(boolean single) {
        chartView.setLineSingle(single);
        return this;
    }
    
    @Keep
    public CongIndexDetailView thumbnailNeedMove(boolean need) {
        chartView.setThumbnailMove(need);
        return this;
    }
}
