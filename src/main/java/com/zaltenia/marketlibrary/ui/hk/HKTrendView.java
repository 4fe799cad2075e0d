/*
 * Shows a price trend chart above a volume chart and passes their clicks and gestures on to
 * listeners held by the base view. initViews inflates the layout, links the two charts through
 * ChartStyle and registers this view as the click and gesture listener of both charts. The caller
 * then pushes data with updateTrend and updateVolume. Each of these first copies the base view's
 * current colors and digitNum onto the main chart, then hands the series to ChartDataUtils2
 * according to the ChartType. Values set through setDigitNum or setSymbol are only read later, on
 * the next update or click.
 */
package com.zaltenia.marketlibrary.ui.hk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.callback.OnTrendUnusualPointsCallback;
import com.zaltenia.marketlibrary.chart.ColoredSlipStickChart;
import com.zaltenia.marketlibrary.chart.SlipAreaChart;
import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.data.ChartEntry;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.chart.event.ChartClickListener;
import com.zaltenia.marketlibrary.chart.event.IGestureListener;
import com.zaltenia.marketlibrary.data.common.SecuritiesType;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;
import com.zaltenia.marketlibrary.ui.base.TrendPressListener;
import com.zaltenia.marketlibrary.util.ChartDataUtils2;
import com.zaltenia.marketlibrary.util.ChartStyle;

import java.util.List;

/**
 * 港股交易走势图
 */
public class HKTrendView extends BaseChartView
        implements IGestureListener, ChartClickListener {

    /**
     * Main price chart; when a caller passes subChart true, data goes to the chart returned by its
     * getSeparateChart instead.
     */
    protected HKSlipAreaChart trendChart;
    protected HKColoredSlipStickChart volumeChart;

    protected ImageView trendLogo;
    protected List<LineSeries<ChartPoint>> series;
    protected String symbol;
    /**
     * Decimal places passed to both charts; a change through setDigitNum only takes effect on the
     * next updateTrend or updateVolume call.
     */
    protected int digitNum = 2;

    public HKTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HKTrendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * An override can supply other axis labels; it runs from the constructor through initViews, so
     * it executes before any subclass field initializers.
     */
    protected void setupTimeTiles() {
        trendChart.setTrendTimeTiles(new String[]{"09:30", "12:00/13:00", "16:00"});
    }

    /**
     * Runs from both constructors, so the layout must hold trend_chart, trend_volume_chart and
     * logo_trend with these exact types, or the casts fail during construction.
     */
    protected void initViews() {
        View.inflate(getContext(), R.layout.view_hk_trend, this);
        trendChart = (HKSlipAreaChart) findViewById(R.id.trend_chart);
        volumeChart = (HKColoredSlipStickChart) findViewById(R.id.trend_volume_chart);
        trendLogo = (ImageView) findViewById(R.id.logo_trend);

        ChartStyle.bindAllCharts(trendChart, volumeChart);

        // Both charts report to this view, so a tap on either one ends in the same
        // onClickMainChart or onClickIndicator handling.
        trendChart.setOnChartClickListener(this);
        trendChart.setOnChartGestureListener(this);

        volumeChart.setOnChartClickListener(this);
        volumeChart.setOnChartGestureListener(this);
        setupTimeTiles();
    }

    /**
     * Picks the target chart, which is the main trend chart, or its separate chart when subChart
     * is true, and passes it with the base line to ChartDataUtils2; ChartType values other than
     * TREND and TREND5DAY leave the charts unchanged.
     */
    protected void applyTrendSeries(List<LineSeries<ChartPoint>> series,
                                    float baseLine, ChartType chartType, boolean subChart) {
        switch (chartType) {
            case TREND:
                SlipAreaChart trendChart = this.trendChart;
                if (subChart) {
                    trendChart = (SlipAreaChart) trendChart.getSeparateChart();
                }
                ChartDataUtils2.setTrendLines(trendChart, baseLine, series);
                break;
            case TREND5DAY:
                // The local declared in the TREND case is still in scope here, so it is reassigned
                // and keeps shadowing the field.
                trendChart = this.trendChart;
                if (subChart) {
                    trendChart = (SlipAreaChart) trendChart.getSeparateChart();
                }
                ChartDataUtils2.setFiveDayTrendLines(trendChart, baseLine, series);
                break;
        }
    }

    public void updateTrend(List<LineSeries<ChartPoint>> series, float baseLine, ChartType chartType, boolean subChart) {
        this.series = series;
        // logoImg comes from the base view; the logo is hidden whenever the data goes to the
        // separate chart.
        trendLogo.setImageDrawable(logoImg);
        trendLogo.setVisibility(subChart ? GONE : VISIBLE);

        // Colors and digit count are set on the main chart before the series is applied.
        trendChart
                .setPositiveColor(positiveColor)
                .setNegativeColor(negativeColor)
                .setLineColor(lineColor)
                .setTextColor(chartTextColor)
                .setInfoBackgroundColor(chartInfoBackgroundColor)
                .setCrossLineColor(crossLineColor)
                .setCrossBoxColor(crossBoxColor)
                .setDigitNum(digitNum)
                .setAreaGradientColor(trendAreaGradientColor)
                .setAreaColor(trendAreaColor)
        ;
        applyTrendSeries(series, baseLine, chartType, subChart);
    }

    protected void applyVolumeSeries(List<ChartEntry> series,
                                     ChartType chartType, boolean subChart) {
        switch (chartType) {
            case TREND:
                ColoredSlipStickChart chart = volumeChart;
                if (subChart) {
                    chart = (ColoredSlipStickChart) chart.getSeparateChart();
                }
                ChartDataUtils2.setTrendVolume(chart, series);
                // Default drawing is switched on the main volume chart even when the series went
                // to the separate chart: off for a single-day trend, on for five days.
                volumeChart.setUseDefaultDraw(false);
                break;
            case TREND5DAY:
                chart = volumeChart;
                if (subChart) {
                    chart = (ColoredSlipStickChart) chart.getSeparateChart();
                }
                ChartDataUtils2.setFiveDayVolume(chart, series);
                volumeChart.setUseDefaultDraw(true);
                break;
        }
    }

    /**
     * Same order as updateTrend, with style first and data second; the volume chart gets no area,
     * gradient or info-background colors.
     */
    public void updateVolume(List<ChartEntry> series, ChartType chartType, boolean subChart) {
        volumeChart
                .setPositiveColor(positiveColor)
                .setNegativeColor(negativeColor)
                .setTextColor(chartTextColor)
                .setLineColor(lineColor)
                .setDigitNum(digitNum)
                .setCrossBoxColor(crossBoxColor)
                .setCrossLineColor(crossLineColor)
        ;
        applyVolumeSeries(series, chartType, subChart);
    }

    public void setDigitNum(int digitNum) {
        this.digitNum = digitNum;
    }

    public void setOnDrawPressInfoListener(TrendPressListener onDrawPressInfoListener) {
        trendChart.setInfoListener(onDrawPressInfoListener);
    }

    /**
     * Both click callbacks report the symbol last given to setSymbol, and nothing happens while
     * the base view has no market click listener.
     */
    @Override
    public void onClickMainChart() {
        if (marketClickListener != null) {
            marketClickListener.onClick(symbol);
        }
    }

    @Override
    public void onClickIndicator() {
        if (marketClickListener != null) {
            marketClickListener.onClick(symbol);
        }
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setSecuritiesType(SecuritiesType securitiesType) {
        trendChart.setSecuritiesType(securitiesType);
    }

    /**
     * Passes the chart's consumed-event flag to the base view's gesture listener, if one is set.
     */
    @Override
    public void consumedEvent(boolean consumedEvent) {
        if (gestureListener != null) {
            gestureListener.consumedEvent(consumedEvent);
        }
    }

    /**
     * The list, callback and time bounds go straight to the trend chart's locateUnusualPoints.
     */
    public void showUnusualPoints(List<Long> unusualPoints, OnTrendUnusualPointsCallback callback, int startTime, int endTime) {
        if (trendChart != null) {
            trendChart.locateUnusualPoints(unusualPoints, callback, startTime, endTime);
        }
    }
}
