/*
 * Builds the A-share intraday panel: it inflates a layout holding a price area chart, a volume
 * stick chart and a logo image, and routes both charts' click and gesture callbacks back to
 * itself. Callers set digitNum and symbol first, then push data through setTrendData and
 * setVolumeData. Each of those applies the inherited theme colors to its chart and then hands the
 * series to a ChartStyle setup chosen by chart type. When seperate is true, the series go to each
 * chart's separate chart instead.
 */
package com.zaltenia.marketlibrary.ui.national;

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
import com.zaltenia.marketlibrary.util.ChartStyle;

import java.util.List;

/**
 * A股分时线
 *
 */

public class ATrendView extends BaseChartView implements IGestureListener, ChartClickListener {
    protected SlipAreaChart trendChart;
    protected ColoredSlipStickChart volumeChart;
    /**
     * Decimal places passed to both charts, but only when setTrendData or setVolumeData runs, so
     * it must be set before those calls.
     */
    protected int digitNum = 2;
    protected ImageView logoView;
    /**
     * Holds the last list given to setTrendData; it is stored here but not read again in this
     * class.
     */
    protected List<LineSeries<ChartPoint>> trendData;
    protected String symbol;


    public ATrendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ATrendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Runs at the end of initViews, after both charts are found and wired. Because that happens
     * inside the constructor, a subclass override runs before the subclass's own field
     * initializers.
     */
    protected void onViewReady() {
    }

    protected void initViews() {
        // Inflates into this view itself, so the findViewById calls below search its new children.
        View.inflate(getContext(), R.layout.view_a_trend, this);
        trendChart = findViewById(R.id.trend_chart);
        volumeChart = findViewById(R.id.trend_volume_chart);
        logoView = findViewById(R.id.logo_trend);

        ChartStyle.bindAllCharts(trendChart, volumeChart);
        trendChart.setOnChartClickListener(this);
        trendChart.setOnChartGestureListener(this);
        volumeChart.setOnChartClickListener(this);
        volumeChart.setOnChartGestureListener(this);
        onViewReady();
    }


    /**
     * Only stores the value; charts pick it up on the next setTrendData or setVolumeData.
     */
    public void setDigitNum(int digitNum) {
        this.digitNum = digitNum;
    }

    /**
     * Forwards to the price chart only; the volume chart gets no press-info listener.
     */
    public void setOnDrawPressInfoListener(TrendPressListener listener) {
        this.trendChart.setInfoListener(listener);
    }


    public void setSecuritiesType(SecuritiesType securitiesType) {
        this.trendChart.setSecuritiesType(securitiesType);
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * Does nothing if the price chart is missing; previousClose and openAmount are passed through
     * unchanged.
     */
    public void showUnusualPoints(List<Long> dateList, OnTrendUnusualPointsCallback callback, int previousClose, int openAmount) {
        if (this.trendChart != null) {
            this.trendChart.locateUnusualPoints(dateList, callback, previousClose, openAmount);
        }
    }

    protected void setTrendSeries(List<LineSeries<ChartPoint>> candleData, float yAxisMax, ChartType type, boolean seperate) {
        SlipAreaChart curChart = trendChart;
        // With seperate true, the series target the price chart's separate chart, cast to
        // SlipAreaChart, instead of trendChart.
        if (seperate) {
            curChart = (SlipAreaChart) trendChart.getSeparateChart();
        }
        switch (type) {
            case TREND5DAY:
                ChartStyle.setupTrend5DayChart(curChart, yAxisMax, candleData);
                break;
            case TREND:
                ChartStyle.setupTrendChart(curChart, yAxisMax, candleData);
                break;
            // Any type other than TREND5DAY or TREND leaves the chart without new series.
            default:
        }
    }

    /**
     * Colors are always set on trendChart itself, even when seperate sends the series to the
     * separate chart.
     */
    public void setTrendData(List<LineSeries<ChartPoint>> candleData, float yAxisMax, ChartType type, boolean seperate) {
        this.trendData = candleData;
        logoView.setImageDrawable(logoImg);
        // The logo shows only on the non-separate layout; for example, seperate = true hides it
        // with GONE.
        logoView.setVisibility(seperate ? GONE : VISIBLE);
        trendChart.setPositiveColor(positiveColor)
                .setNegativeColor(negativeColor)
                .setLineColor(lineColor)
                .setChartTextColor(chartTextColor)
                .setInfoBackgroundColor(chartInfoBackgroundColor)
                .setCrossLineColor(crossLineColor)
                .setCrossBoxColor(crossBoxColor)
                .setDigitNum(digitNum)
                .setAreaGradientColor(trendAreaGradientColor)
                .setAreaColor(trendAreaColor);
        setTrendSeries(candleData, yAxisMax, type, seperate);
    }

    /**
     * Mirrors setTrendSeries for the volume chart: seperate picks the separate chart, and an
     * unknown type draws nothing.
     */
    protected void setVolumeSeries(List<ChartEntry> volumeData, ChartType type, boolean seperate) {
        ColoredSlipStickChart curChart = volumeChart;
        if (seperate) {
            curChart = (ColoredSlipStickChart) volumeChart.getSeparateChart();
        }
        switch (type) {
            case TREND5DAY:
                ChartStyle.setupFiveDayVolumeChart(curChart, volumeData);
                break;
            case TREND:
                ChartStyle.setupVolumeChart(curChart, volumeData);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the price chart, the volume chart gets no info background, area or gradient colors.
     */
    public void setVolumeData(List<ChartEntry> volumeData, ChartType type, boolean seperate) {
        volumeChart
                .setPositiveColor(positiveColor)
                .setNegativeColor(negativeColor)
                .setChartTextColor(chartTextColor)
                .setLineColor(lineColor)
                .setDigitNum(digitNum)
                .setCrossBoxColor(crossBoxColor)
                .setCrossLineColor(crossLineColor);
        setVolumeSeries(volumeData, type, seperate);

    }


    /**
     * Indicator and main-chart clicks report the same symbol, which stays null until setSymbol is
     * called.
     */
    @Override
    public void onClickIndicator() {
        if (marketClickListener != null) {
            marketClickListener.onClick(symbol);
        }
    }

    @Override
    public void onClickMainChart() {
        if (marketClickListener != null) {
            marketClickListener.onClick(symbol);
        }
    }


    /**
     * Forwards whether a chart consumed the gesture to the outer listener, if one is set.
     */
    @Override
    public void consumedEvent(boolean consumed) {
        if (gestureListener != null) {
            gestureListener.consumedEvent(consumed);
        }

    }


}
