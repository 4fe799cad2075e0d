/*
 * Shows a US stock's intraday or five-day trend as a price area chart above a volume stick chart,
 * both inflated from view_us_trend and bound together by ChartStyle. Callers pass prepared series
 * to showPriceData and showVolumeData. These copy the base view's colors onto the charts and then
 * let ChartDataUtils fill them according to the ChartType. isFloat sends the data to each chart's
 * separate chart instead. Clicks on either chart report the stored symbol to marketClickListener,
 * and gesture consumption is passed on to gestureListener.
 */
package com.zaltenia.marketlibrary.ui.us;

import android.content.Context;
import android.util.AttributeSet;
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
import com.zaltenia.marketlibrary.util.ChartDataUtils;
import com.zaltenia.marketlibrary.util.ChartStyle;

import java.util.List;

/**
 * 美股分时图视图
 */

public class USTrendView extends BaseChartView implements IGestureListener, ChartClickListener {

    /**
     * Cast from the inflated layout in initChart, so the layout ids must hold these chart types.
     */
    protected USColoredSlipStickChart volumeChart;
    protected USSlipAreaChart trendChart;
    protected List<LineSeries<ChartPoint>> priceSeries;

    protected ImageView logoView;
    /**
     * Decimal places given to both charts. It is read on each show call, so setDigitNum takes
     * effect on the next one.
     */
    protected int digitNum = 2;
    //股票代码
    protected String symbol;

    public USTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart();
    }

    public USTrendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChart();
    }

    /**
     * 创建走势图
     *
     * @param data    图标数据
     * @param type    图表显示模式
     */
    protected void feedPriceChart(List<LineSeries<ChartPoint>> data, float yesClose, ChartType type, boolean isFloat) {
        // isFloat swaps in the separate chart. ChartType values other than TREND and TREND5DAY
        // leave the chart untouched.
        SlipAreaChart chart = isFloat ? ((SlipAreaChart) trendChart.getSeparateChart()) : trendChart;
        switch (type) {
            case TREND:
                ChartDataUtils.setupTrendChart(chart, yesClose, data);
                break;
            case TREND5DAY:
                ChartDataUtils.setupFiveDayTrendChart(chart, yesClose, data);
                break;
        }
    }

    public void showPriceData(List<LineSeries<ChartPoint>> data, float yesClose, ChartType charType, boolean isFloat) {
        priceSeries = data;
        logoView.setImageDrawable(logoImg);
        // The logo is hidden for the separate chart. The style below is applied to trendChart
        // itself, even when the data goes to the separate chart.
        logoView.setVisibility(isFloat ? GONE : VISIBLE);
        trendChart.setPositiveColor(positiveColor).setNegativeColor(negativeColor)
                .setLineColor(lineColor).setTextColor(chartTextColor)
                .setInfoBackgroundColor(chartInfoBackgroundColor).setCrossLineColor(crossLineColor).setCrossBoxColor(crossBoxColor)
                .setDigitNum(digitNum).setAreaGradientColor(trendAreaGradientColor).setAreaColor(trendAreaColor);

        feedPriceChart(data, yesClose, charType, isFloat);
    }

    /**
     * 创建成交量图表
     */
    protected void feedVolumeChart(List<ChartEntry> data, ChartType type, boolean isFloat) {
        ColoredSlipStickChart chart = isFloat ? ((ColoredSlipStickChart) volumeChart.getSeparateChart()) : volumeChart;
        switch (type) {
            case TREND:
                ChartDataUtils.setupVolumeChart(chart, data);
                // Drawing on the main volume chart is off for the intraday view and on for five
                // days, whichever chart receives the data.
                volumeChart.setDrawEnabled(false);
                break;
            case TREND5DAY:
                ChartDataUtils.setupFiveDayVolumeChart(chart, data);
                volumeChart.setDrawEnabled(true);
                break;
        }
    }

    public void showVolumeData(List<ChartEntry> volumeData, ChartType chartType, boolean isFloat) {
        volumeChart.setPositiveColor(positiveColor).setNegativeColor(negativeColor).setTextColor(chartTextColor)
                .setLineColor(lineColor).setDigitNum(digitNum)
                .setCrossBoxColor(crossBoxColor).setCrossLineColor(crossLineColor);

        feedVolumeChart(volumeData, chartType, isFloat);
    }

    public void showUnusualPoints(List<Long> ticks, OnTrendUnusualPointsCallback unusualPoints, int max, int min) {
        // Does nothing when the layout gave no trend chart.
        if (trendChart != null) {
            trendChart.locateUnusualPoints(ticks, unusualPoints,max,min);
        }
    }

    @Override
    public void consumedEvent(boolean isConsumed) {
        if (gestureListener != null) {
            gestureListener.consumedEvent(isConsumed);
        }
    }

    @Override
    public void onClickMainChart() {
        // Both click paths report only the symbol, which is null until setSymbol is called.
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

    protected void applyTimeTiles() {
        // Labels for the two ends of the intraday time axis.
        String[] times = new String[]{"09:30", "16:00"};
        trendChart.setTrendTimeTiles(times);
    }

    protected void initChart() {
        // Both constructors call this. Inflating into this view must come first so the lookups
        // below can find the charts.
        inflate(getContext(), R.layout.view_us_trend, this);
        trendChart = (USSlipAreaChart) findViewById(R.id.trend_chart);
        volumeChart = (USColoredSlipStickChart) findViewById(R.id.trend_volume_chart);
        logoView = (ImageView) findViewById(R.id.logo_trend);

        ChartStyle.bindAllCharts(trendChart, volumeChart);

        // This view handles clicks and gestures for both charts.
        trendChart.setOnChartClickListener(this);
        trendChart.setOnChartGestureListener(this);

        volumeChart.setOnChartClickListener(this);
        volumeChart.setOnChartGestureListener(this);

        // Runs last because it needs trendChart.
        applyTimeTiles();
    }

    public void setDigitNum(int digitNum) {
        this.digitNum = digitNum;
    }

    public void setOnDrawPressInfoListener(TrendPressListener trendPressListener) {
        trendChart.setInfoListener(trendPressListener);
    }

    public void setSecuritiesType(SecuritiesType securitiesType) {
        trendChart.setSecuritiesType(securitiesType);
    }

    public void setSymbol(String symbol) {
        // Used only as the argument of click callbacks.
        this.symbol = symbol;
    }


}
