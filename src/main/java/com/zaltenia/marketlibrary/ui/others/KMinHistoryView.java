/*
 * Wraps a KMinHistoryLineChart inflated from view_k_history and fills it with candles loaded by an
 * LHBCandlePresenter, which calls back setData or onLoadFailed. initData starts a load. setData
 * turns the candles into line series, passes them and the colours to the chart, and leaves the
 * chart in grid-only mode. anim can be called before or after the data arrives: the
 * requestAnimation, dataLoaded and animationCompleted flags make the phase animation start either
 * right away or as soon as setData runs.
 */
package com.zaltenia.marketlibrary.ui.others;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Keep;
import androidx.annotation.StyleRes;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.model.hs.HSCandle;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;
import com.zaltenia.marketlibrary.util.ChartThemeApplier;
import com.zaltenia.marketlibrary.util.IndicatorSeriesBuilder;
import com.zaltenia.marketlibrary.util.ThemeColorLoader;

import java.util.List;

/**
 * k线下的当日走势
 */

public class KMinHistoryView extends BaseChartView implements LHBCandlePresenter.CandleView {
    private KMinHistoryLineChart lineChart;

    public KMinHistoryView(Context context) {
        this(context, null);
    }

    public KMinHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KMinHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_k_history, this);
        // The view with id `view` in the layout must be a KMinHistoryLineChart.
        lineChart = findViewById(R.id.view);


        // The presenter gets this view as its CandleView, so load results come back through
        // setData and onLoadFailed.
        dataLoader = new LHBCandlePresenter(this);
        //延后到消息队列中再配置图表
        post(() -> configureChart());
    }

    /**
     * Applies the colour fields of BaseChartView, the multi-line type, two decimal places and a
     * grid of 2 latitude and 3 longitude lines. It runs from post(), so it happens after the
     * constructor returns, and it ends in grid-only mode.
     */
    private void configureChart() {
        lineChart.setLineColor(lineColor)
                .setTextColor(chartTextColor)
                .setCrossLineColor(crossLineColor)
                .setCrossBoxColor(crossBoxColor);
        lineChart.setChartType(ChartType.MULTI_LINE)
                .setAreaGradientColor(trendAreaGradientColor)
                .setAreaColor(trendAreaColor)
                .setDecimalPlaces(2);
        lineChart.setLatitudeNum(2)
                .setLongitudeNum(3)
                .apply();

        lineChart.enableAnimation();
    }

    private LHBCandlePresenter dataLoader;
    private int animDuration;
    private String symbol;
    /**
     * Set by anim(); setData reads it to start an animation that was asked for before the data
     * arrived.
     */
    private boolean requestAnimation;
    private boolean dataLoaded,animationCompleted;

    /**
     * @param symbol_now      商品代码
     */
    @Keep
    public void initData(String symbol_now, long symbolOpenTime, long symbolCloseTime) {
        this.symbol = symbol_now;
        //数据方面开始加载
        dataLoader.loadCandles(symbol_now, 60L, symbolOpenTime, symbolCloseTime);
    }

    /**
     * 数据回调
     */
    @Override
    public void setData(List<HSCandle> result) {
        List<LineSeries<ChartPoint>> entities = IndicatorSeriesBuilder.buildLineSeries(result, trendAreaColor);
        if (entities.isEmpty() || entities.get(0).getData().isEmpty()) {
            //数据为空 或者没有
            return;
        }

        int offsetEntry = entities.get(0).getData().size();
        lineChart.setDisplayNumber(offsetEntry)
                .setLineColor(lineColor)
                .setTextColor(chartTextColor)
                .setCrossLineColor(crossLineColor)
                .setCrossBoxColor(crossBoxColor);
        lineChart.setAreaGradientColor(trendAreaGradientColor)
                .setAreaColor(trendAreaColor);
        lineChart.setLinesData(entities);

        // Puts the chart back in grid-only mode. If anim already ran before this data arrived,
        // nothing restarts the animation here, and the lines stay hidden until anim is called
        // again.
        lineChart.enableAnimation();
        dataLoaded = true;

        //之前请求的动画等到数据加载完成再执行
        if (requestAnimation && !animationCompleted) {
            lineChart.startPhaseAnimation(animDuration);
        }
    }

    @Override
    public void onLoadFailed() {

    }

    /**
     * @param duration
     */
    @Keep
    public void anim(int duration) {
        animDuration = duration;
        requestAnimation = true;
        if (!dataLoaded) {
            animationCompleted = false;
            return;
        }
        lineChart.startPhaseAnimation(animDuration);
        animationCompleted = true;
    }

    @Keep
    public KMinHistoryView setLineWidth(float lineWidth) {
        lineChart.setLineWidth(lineWidth);
        return this;
    }

    /**
     * 按style设置配色
     *
     * @param resId
     */
    @Keep
    public void setMarketAppearance(@StyleRes int resId) {
        ChartThemeApplier.applyColorConfig(this, null, ThemeColorLoader.loadConfigFromStyle(getContext(), resId));
    }


    @Deprecated
    @Keep
    public KMinHistoryView setShadowLayer(float shadowRadius, float shadowDx, float shadowDy, int shadowColor) {
        lineChart.setShadow(shadowRadius, shadowDx, shadowDy, shadowColor);
        return this;
    }
}
