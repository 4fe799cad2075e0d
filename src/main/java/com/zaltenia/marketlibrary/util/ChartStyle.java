/*
 * Configures the library's slip charts for intraday trend, five-day trend and volume views, builds
 * vertical gradient shaders, and links charts so they scroll together. Each setup method loads the
 * data first, applies chart type, grid counts and display window through chained setters, and ends
 * with refresh; all but the five-day trend setup then register cursor syncing through
 * ChartSyncHelper. bindAllCharts fills the bind lists that alignWithBoundChart and the cursor
 * listener later read.
 */
package com.zaltenia.marketlibrary.util;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.zaltenia.marketlibrary.chart.BaseConfigChart;
import com.zaltenia.marketlibrary.chart.ColoredSlipStickChart;
import com.zaltenia.marketlibrary.chart.SlipAreaChart;
import com.zaltenia.marketlibrary.chart.SlipChart;
import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartEntry;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;

import java.util.List;

public class ChartStyle {
    private ChartStyle() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Passed as display number, maximum and minimum display number alike for the single-day trend
     * and volume charts.
     */
    public static final int TREND_COLOR = 241;
    /**
     * Same role for the five-day trend and five-day volume charts.
     */
    public static final int TREND5DAY_COLOR = 245;

    /**
     * Line data is set before the chained settings so the closing refresh runs with the new
     * series; the grid is 5 by 5 and display starts at index 0.
     */
    public static void setupTrendChart(SlipAreaChart chart, float prevClosePrice, List<LineSeries<ChartPoint>> chartPointsData) {
        chart.setLinesData(chartPointsData);
        chart.setPrevClosePrice((double) prevClosePrice)
                .setChartType(ChartType.TREND)
                .setLatitudeNum(5)
                .setLongitudeNum(5)
                .setDisplayFrom(0)
                .setDisplayNumber(TREND_COLOR)
                .setMaxDisplayNumber(TREND_COLOR)
                .setMinDisplayNumber(TREND_COLOR)
                .refresh();

        // Registered after refresh, so cursor moves on this chart push its display window to the
        // charts in its bind list.
        ChartSyncHelper.registerCursorSync(chart);
    }

    /**
     * Same as setupTrendChart but with TREND5DAY type, six longitude lines and TREND5DAY_COLOR,
     * and no cursor listener is registered.
     */
    public static void setupTrend5DayChart(SlipAreaChart chart, float prevClosePrice, List<LineSeries<ChartPoint>> chartPointsData) {
        chart.setLinesData(chartPointsData);
        chart.setPrevClosePrice((double) prevClosePrice)
                .setChartType(ChartType.TREND5DAY)
                .setLatitudeNum(5)
                .setLongitudeNum(6)
                .setDisplayFrom(0)
                .setDisplayNumber(TREND5DAY_COLOR)
                .setMaxDisplayNumber(TREND5DAY_COLOR)
                .setMinDisplayNumber(TREND5DAY_COLOR)
                .refresh();
    }

    /**
     * Wraps the entries in a new ChartDataSet, then sets VOLUME type, a 2 by 6 grid and a display
     * start of 60.
     */
    public static void setupFiveDayVolumeChart(ColoredSlipStickChart chart, List<ChartEntry> chartEntries) {
        chart.setStickData(new ChartDataSet<ChartEntry>(chartEntries));
        chart.setChartType(ChartType.VOLUME)
                .setLatitudeNum(2)
                .setLongitudeNum(6)
                .setDisplayFrom(60)
                .setDisplayNumber(TREND5DAY_COLOR)
                .setMaxDisplayNumber(TREND5DAY_COLOR)
                .setMinDisplayNumber(TREND5DAY_COLOR)
                .refresh();

        ChartSyncHelper.registerCursorSync(chart);
    }


    /**
     * Differs from the five-day volume setup only in five longitude lines and TREND_COLOR.
     */
    public static void setupVolumeChart(ColoredSlipStickChart chart, List<ChartEntry> chartEntries) {
        chart.setStickData(new ChartDataSet<>(chartEntries));
        chart.setChartType(ChartType.VOLUME)
                .setLatitudeNum(2)
                .setLongitudeNum(5)
                .setDisplayFrom(60)
                .setDisplayNumber(TREND_COLOR)
                .setMaxDisplayNumber(TREND_COLOR)
                .setMinDisplayNumber(TREND_COLOR)
                .refresh();

        ChartSyncHelper.registerCursorSync(chart);
    }


    /**
     * Copies the display start from the first bound chart that is not this chart, then stops; an
     * empty bind list, or one holding only this chart, changes nothing.
     */
    public static void alignWithBoundChart(SlipChart chart) {
        for (int i = 0; i < chart.getBindChartList().size(); i++) {
            SlipChart targetChart = chart.getBindChartList().get(i);
            if (chart != targetChart) {
                chart.setDisplayFrom(targetChart.getDisplayFrom());
                break;
            }
        }
    }

    // Resets each chart's bindings, then binds it to every chart given (itself included).
    public static void bindAllCharts(SlipChart... charts) {
        for (SlipChart fromChart : charts) {
            fromChart.clearBindChartList();
            for (SlipChart toChart : charts) {
                // Self-binding is why alignWithBoundChart and the cursor sync skip the source
                // chart by reference.
                fromChart.bindChart(toChart);
            }
        }
    }

    /**
     * Gradient runs from the top to the measured height, so it is only meaningful after layout,
     * and REPEAT restarts it past that height. Given defaultColors, the stops are spread evenly
     * (null positions); otherwise defaultColor's RGB fades from alpha 100 at the top to alpha 10
     * at the bottom.
     */
    public static Shader createGradientShader(BaseConfigChart colorClient, int[] defaultColors, int defaultColor) {
        Shader shader;
        if (defaultColors != null) {
            shader = new LinearGradient(0, 0, 0, colorClient.getMeasuredHeight(), defaultColors, null, Shader.TileMode.REPEAT);
        } else {
            shader = new LinearGradient(0, 0, 0, colorClient.getMeasuredHeight(), new int[]
                    {
                            Color.argb(100, colorClient.getRed(defaultColor), colorClient.getGreen(defaultColor), colorClient.getBlue(defaultColor)),
                            Color.argb(10, colorClient.getRed(defaultColor), colorClient.getGreen(defaultColor), colorClient.getBlue(defaultColor))
                    }, null, Shader.TileMode.REPEAT);
        }
        return shader;
    }
}
