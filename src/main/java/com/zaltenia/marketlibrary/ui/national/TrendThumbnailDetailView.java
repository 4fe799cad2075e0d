/*
 * Draws a small intraday trend chart for one symbol, with an optional average line, in a chart
 * inflated from its layout. Hosts configure it through chained @Keep setters and start it with
 * loadTrendThumbnailData, which records the code and asks TrendPresenter for ordinary or A-plate
 * trend data. The presenter answers through setTrendData, which redraws the chart while requests
 * are enabled and forwards the entity to any IDataCallback. Attaching to a window, or the window
 * becoming visible, reloads the stored code; other visibility states cancel polling, and detaching
 * clears the presenter.
 */
package com.zaltenia.marketlibrary.ui.national;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.util.ChartDataUtils3;
import com.zaltenia.marketlibrary.util.ChartSeriesUtils;
import com.zaltenia.marketlibrary.util.ViewRectUtils;
import com.zaltenia.marketlibrary.callback.OnTrendUnusualPointsCallback;
import com.zaltenia.marketlibrary.chart.TrendLineThumbnailChart;
import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.model.hs.HSTrendEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart Thumbnail
 * Trend Thumbnail
 */

public class TrendThumbnailDetailView extends FrameLayout implements TrendPresenter.TrendView {
    private TrendLineThumbnailChart chart;
    private TrendPresenter chartPresenter;
    /**
     * Rebuilt on each draw; the TREND series is always first, and the AVERAGE series follows only
     * when the average line is on.
     */
    private List<LineSeries<ChartPoint>> chartLines;
    private @ColorInt
    int trendColor = ContextCompat.getColor(getContext(), R.color.thumbnail_trend_line_color);
    private @ColorInt
    int avgColor = ContextCompat.getColor(getContext(), R.color.thumbnail_avg_line_color);
    private @ColorInt
    int textColor = Color.parseColor("#1478f0");
    /**
     * Read at draw or load time: borderLine turns on the grid, avgLine adds the average series,
     * noPlaceholder skips slot filling and aPlateCode switches the request type.
     */
    private boolean borderLine, avgLine, noPlaceholder, fullScreen, aPlateCode;
    /**
     * When false, replies are not drawn but still reach dataCallback.
     */
    private boolean trendRequestEnabled = true;
    /**
     * Last requested code, reused on attach and whenever the window becomes visible.
     */
    private String trendCode;
    /**
     * Set only by the two-argument loader and kept afterwards, so later reloads pass it again; the
     * one-argument loader never clears it.
     */
    private IDataCallback dataCallback;
    private @ColorInt
    int[] gradientColors;


    public TrendThumbnailDetailView(@NonNull Context context) {
        this(context, null);
    }

    public TrendThumbnailDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrendThumbnailDetailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_trend_thumbnail, this);
        initViews();
    }

    private void initPresenter() {
        chartPresenter = new TrendPresenter(this);
    }

    private void initViews() {
        chart = findViewById(R.id.chart_trend_thumbnail);
        initPresenter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (chartPresenter != null) {
            // Rebinds the presenter to this view, then reloads; with a null trendCode, the loader
            // stores it and sends no request.
            chartPresenter.set(this);
            if (dataCallback == null)
                loadTrendThumbnailData(trendCode);
            else
                loadTrendThumbnailData(trendCode, dataCallback);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (chartPresenter != null) {
            chartPresenter.clear();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Becoming visible reloads only when a code is known; any other visibility cancels polling
        // but leaves the presenter bound.
        if (visibility == VISIBLE) {
            if (chartPresenter != null && !TextUtils.isEmpty(trendCode)) {
                if (dataCallback == null)
                    loadTrendThumbnailData(trendCode);
                else
                    loadTrendThumbnailData(trendCode, dataCallback);
            }
        } else {
            if (chartPresenter != null) chartPresenter.cancelPolling();
        }

    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
    }

    @Override
    public void showError() {

    }

    @Keep
    public interface IDataCallback {
        void dataCallback(HSTrendEntity hsTrendEntity);
    }

    //收起心跳
    @Keep
    public TrendThumbnailDetailView isClosePolling(boolean isolate) {
        // The flag goes straight to setKeepAlive; the chainable return lets it sit among the other
        // setters.
        chartPresenter.setKeepAlive(isolate);
        return this;
    }

    //文字颜色
    @Keep
    public TrendThumbnailDetailView chartTextColor(@ColorInt int color) {
        textColor = color;
        chart.setChartTextColor(textColor);
        return this;
    }

    //左右边线
    @Keep
    public TrendThumbnailDetailView borderLineColor(@ColorInt int color) {
        chart.setBorderLineColor(color);
        return this;
    }

    //中轴线
    @Keep
    public TrendThumbnailDetailView midLineColor(@ColorInt int color) {
        chart.setMidLineColor(color);
        return this;
    }

    //分时图或日K为曲线图
    @Keep
    public TrendThumbnailDetailView isCubicTrendLine(boolean cubic) {
        // Only switches area drawing on the chart; nothing else changes.
        chart.setDrawAsArea(cubic);
        return this;
    }

    @Keep
    public TrendThumbnailDetailView trendLineColor(@ColorInt int color) {
        trendColor = color;
        // Stores the colour for later draws and recolours any existing TREND series in place; the
        // chart is not redrawn here, but chartInvalidate can repaint it.
        if (chartLines == null) return this;
        for (LineSeries<ChartPoint> item : chartLines) {
            if (item.getName().equals("TREND")) {
                item.setColor(trendColor);
            }
        }
        return this;
    }

    @Keep
    public TrendThumbnailDetailView avgLineColor(@ColorInt int colors) {
        avgColor = colors;
        if (chartLines == null) return this;
        for (LineSeries<ChartPoint> item : chartLines) {
            if (item.getName().equals("AVERAGE")) {
                item.setColor(avgColor);
            }
        }
        return this;
    }

    @Keep
    public TrendThumbnailDetailView hasBorderLine(boolean has) {
        borderLine = has;
        return this;
    }

    @Keep
    public TrendThumbnailDetailView hasAvgLine(boolean has) {
        avgLine = has;
        return this;
    }

    @Keep
    public TrendThumbnailDetailView isNoPlaceholderData(boolean isNo) {
        noPlaceholder = isNo;
        return this;
    }

    @Keep
    public TrendThumbnailDetailView isFullScreen(boolean isFull) {
        fullScreen = isFull;
        return this;
    }

    @Keep
    public TrendThumbnailDetailView isDrawGradientArea(boolean isDraw) {
        // Whether the gradient area is drawn; its colours come from trendGradientAreaColors.
        chart.setShowThumbnail(isDraw);
        return this;
    }

    @Keep
    public TrendThumbnailDetailView trendGradientAreaColors(@ColorInt int[] colors) {
        gradientColors = colors;
        chart.setGradientColors(gradientColors);
        return this;
    }

    @Keep
    public TrendThumbnailDetailView isDrawMidLine(boolean isDraw) {
        chart.setShowMidLine(isDraw);
        return this;
    }

    @Keep
    public TrendThumbnailDetailView isDealTouch(boolean isDeal) {
        chart.setTouchEnabled(isDeal);
        return this;
    }

    @Keep
    public TrendThumbnailDetailView isTakeOverAllArea(boolean isTakeOver) {
        chart.setHideTrendPath(isTakeOver);
        return this;
    }

    @Keep
    public TrendThumbnailDetailView trendLinePaintWidth(float width) {
        chart.setStrokeWidth(width);
        return this;
    }

    @Keep
    public TrendThumbnailDetailView cutOutTrend(long timeStamp) {
        // Passes the timestamp to the chart as a time limit; clearCutOut removes it again.
        chart.setTimeLimit(true, timeStamp);
        return this;
    }

    @Keep
    public void clearCutOut() {
        chart.clearTimeLimit();
    }

    @Keep
    public void chartInvalidate() {
        chart.postInvalidate();
    }

    /**
     * 是否开启请求
     */
    @Keep
    public void toggleTrendRequest(boolean enabled) {
        trendRequestEnabled = enabled;
    }

    @Keep
    public TrendThumbnailDetailView isAPlateCode(boolean isAPlate) {
        aPlateCode = isAPlate;
        return this;
    }

    @Keep
    @Override
    public void setTrendData(HSTrendEntity hsTrendEntity) {
        // Drawing and forwarding are independent, so with requests disabled the entity still
        // reaches the callback.
        if (trendRequestEnabled) {
            drawTrend(hsTrendEntity);
        }
        if (dataCallback != null) {
            dataCallback.dataCallback(hsTrendEntity);
        }
    }

    @Keep
    public void trendUnusualPoints(final List<Long> unusualPoints, final OnTrendUnusualPointsCallback onUnusualPointsCallback) {
        // A null or empty list, or a missing callback, is dropped silently; otherwise the work is
        // posted to the view's queue instead of running immediately.
        if (unusualPoints != null && !unusualPoints.isEmpty() && onUnusualPointsCallback != null) {
            post(() -> showUnusualPoints(unusualPoints, onUnusualPointsCallback));
        }
    }

    @Keep
    public void loadTrendThumbnailData(String symbol) {
        trendCode = symbol;
        // The code is stored even when it is null, so later reloads use the latest value.
        if (chartPresenter != null && symbol != null) {
            if (aPlateCode)
                chartPresenter.loadAPlateTrend(symbol);
            else
                chartPresenter.loadTrend(symbol);
        }
    }

    @Keep
    public void loadTrendThumbnailData(String symbol, IDataCallback dataCallback) {
        // Replaces any earlier callback before loading, so replies go only to the newest one.
        this.dataCallback = dataCallback;
        loadTrendThumbnailData(symbol);
    }

    private void drawTrend(HSTrendEntity data) {
        float preClose = (float) data.getPre_close_px();
        if (chartLines == null)
            chartLines = new ArrayList<>();
        // Cleared on each draw, so series from the previous reply do not pile up.
        chartLines.clear();
        ChartDataSet<ChartPoint> trendDataCube;
        List listEntity = data.getListEntity();
        // With noPlaceholder, the price points are used as they arrive; otherwise they are spread
        // over time-of-day slots first, and the average line below follows the same rule.
        trendDataCube = noPlaceholder ? new ChartDataSet<>(ChartDataUtils3.toIndicatorPoints(listEntity, ChartDataUtils3.lastPxType)) : ChartSeriesUtils.toTimeOfDaySlots(ChartDataUtils3.toIndicatorPoints(listEntity, ChartDataUtils3.lastPxType));
        chartLines.add(ChartSeriesUtils.createMaSeries(trendDataCube, "TREND", trendColor));
        if (avgLine) {
            ChartDataSet<ChartPoint> avgDataCube;
            avgDataCube = noPlaceholder ? new ChartDataSet<>(ChartDataUtils3.toIndicatorPoints(listEntity, ChartDataUtils3.avgPxType)) : ChartSeriesUtils.toTimeOfDaySlots(ChartDataUtils3.toIndicatorPoints(listEntity, ChartDataUtils3.avgPxType));
            chartLines.add(ChartSeriesUtils.createMaSeries(avgDataCube, "AVERAGE", avgColor));
        }
        chart.setLinesData(chartLines);
        // Reapplies the stored gradient colours on every draw, including null if none were set.
        chart.setGradientColors(gradientColors);
        // Display count: with noPlaceholder it is the TREND series size (90 points show 90);
        // otherwise it is the fixed 241 that also caps the maximum.
        chart.setPrevClosePrice(preClose)
                .setChartType(ChartType.TREND)
                .setShowGrid(borderLine)
                .setDisplayFrom(0)
                .setTopMargin(5)
                .setChartTextColor(textColor)
                .setDisplayNumber(noPlaceholder ? chartLines.get(0).getData().size() : 241)
                .setMaxDisplayNumber(241)
                .apply();
    }

    private void showUnusualPoints(List<Long> unusualPoints, OnTrendUnusualPointsCallback onUnusualPointsCallback) {
        // If no rect is found, the callback gets false with null values and no points are located.
        Rect currRect = ViewRectUtils.getRectInTrendThumbnail(chart);
        if (chart == null || currRect == null) {
            onUnusualPointsCallback.getUnusualPoints(false, null, null);
            return;
        }
        // The rect's left and top are passed so that the located points are offset by where the
        // chart sits.
        chart.locateUnusualPoints(unusualPoints, onUnusualPointsCallback, currRect.left, currRect.top);
    }
}
