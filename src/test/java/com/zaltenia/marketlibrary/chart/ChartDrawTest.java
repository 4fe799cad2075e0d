/*
 * Tests the chart views by laying each one out at 500x300 and drawing it into an off-screen
 * bitmap, then reading the value range, the axis titles and the press callbacks the draw produced.
 * Candle, trend and MACD data are built through the library's conversion and series helpers, and a
 * press is simulated with onPress followed by another draw before the listener's output is read.
 * The last tests cover window movement shared between bound charts and a chart drawn with no data.
 */
package com.zaltenia.marketlibrary.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartEntry;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.indicator.Indicators;
import com.zaltenia.marketlibrary.model.KPressInfoEntity;
import com.zaltenia.marketlibrary.model.TrendPressInfoEntity;
import com.zaltenia.marketlibrary.model.hs.HSCandle;
import com.zaltenia.marketlibrary.ui.base.KPressListener;
import com.zaltenia.marketlibrary.ui.base.TrendPressListener;
import com.zaltenia.marketlibrary.util.ChartDataUtils3;
import com.zaltenia.marketlibrary.util.ChartSeriesUtils;
import com.zaltenia.marketlibrary.util.ChartStyle;
import com.zaltenia.marketlibrary.util.IndicatorSeriesBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChartDrawTest {

    /**
     * The chart computes its range and titles while drawing, so every test calls this before
     * reading getMaxValue, getMinValue or the title lists.
     */
    private static void layoutAndDraw(View chart) {
        chart.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 500, 300);
        chart.draw(new Canvas(Bitmap.createBitmap(500, 300, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Builds a candle carrying one average named ma5; the list is a mutable ArrayList.
     */
    private static HSCandle candle(double open, double high, double low, double close, long time, double ma5) {
        HSCandle candle = new HSCandle();
        candle.setOpenPx(open);
        candle.setHighPx(high);
        candle.setLowPx(low);
        candle.setClosePx(close);
        candle.setMinTime(time);
        HSCandle.HsMaEntry ma = new HSCandle.HsMaEntry();
        ma.setName("ma5");
        ma.setValue(ma5);
        candle.setHsmaList(new ArrayList<>(Arrays.asList(ma)));
        return candle;
    }

    @Test
    public void kLineChartScalesToCandlesAndAveragesAndReportsThePressedCandle() {
        // Four candles 86400 s apart; the third has a ma5 of 11.2, above every high, to show that
        // averages take part in the range.
        List<HSCandle> candles = Arrays.asList(
                candle(10.0, 10.5, 9.8, 10.2, 1546387200L, 10.1),
                candle(10.2, 10.8, 10.1, 10.6, 1546473600L, 10.3),
                candle(10.6, 10.7, 10.0, 10.1, 1546560000L, 11.2),
                candle(10.1, 10.4, 9.9, 10.1, 1546646400L, 10.2));
        MASlipCandleStickChart chart = new MASlipCandleStickChart(RuntimeEnvironment.getApplication(), null);
        chart.setStickData(new ChartDataSet<>(ChartDataUtils3.toHsCandles(candles)));
        chart.setSeries(ChartSeriesUtils.buildHsMaSeries(candles), false);
        chart.enableDetail(true);
        // Four displayed candles, so the plot width splits into four equal slots.
        chart.setDisplayFrom(60).setDisplayNumber(4).setLatitudeNum(3);
        List<KPressInfoEntity> pressed = new ArrayList<>();
        chart.setOnDrawPressInfoListener(new KPressListener() {
            @Override
            public void onKPressVisibilityChanged(boolean visible) {
            }

            @Override
            public void onKPressInfo(KPressInfoEntity info) {
                pressed.add(info);
            }
        });

        layoutAndDraw(chart);

        // Candles span 9.8-10.8; the 11.2 average widens the top.
        assertEquals(11.2f, chart.getMaxValue(), 1e-4);
        assertEquals(9.8f, chart.getMinValue(), 1e-4);
        // Three latitude lines from min to max: 9.8, (9.8 + 11.2) / 2 = 10.5, and 11.2.
        assertEquals(Arrays.asList("9.80", "10.50", "11.20"), chart.getLatitudeTitles());
        assertTrue(pressed.isEmpty());

        // A press over the third slot reports that candle against the one before it.
        float slot = (chart.chartBounds.getRight() - chart.chartBounds.getLeft()) / 4;
        chart.onPress(new PointF(chart.chartBounds.getLeft() + slot * 2.5f, 100));
        layoutAndDraw(chart);

        KPressInfoEntity info = pressed.get(pressed.size() - 1);
        assertEquals(10.1, info.closePx, 1e-9);
        assertEquals(10.6, info.preClose, 1e-9);
        assertEquals((10.1 - 10.6) / 10.6 * 100, info.pcp, 1e-9);
    }

    @Test
    public void trendChartCentresItsRangeOnThePreviousClose() {
        // One point a minute from a 9:30 start; each point's slot comes from its time of day.
        Calendar open = Calendar.getInstance();
        open.set(2019, Calendar.JANUARY, 2, 9, 30, 0);
        long t0 = open.getTimeInMillis() / 1000;
        List<HSCandle> points = new ArrayList<>();
        double[] prices = {10.1, 10.3, 9.95};
        for (int i = 0; i < prices.length; i++) {
            HSCandle point = new HSCandle();
            point.setLastPx(prices[i]);
            point.setAvgPx(10.1);
            // Volumes 100, 200 and 300, so the second point reports 200.
            point.setBusinessAmount(100 * (i + 1));
            point.setMinTime(t0 + 60L * i);
            points.add(point);
        }
        List<LineSeries<ChartPoint>> lines = new ArrayList<>();
        lines.add(ChartSeriesUtils.createMaSeries(ChartSeriesUtils.toTimeOfDaySlots(
                ChartDataUtils3.toIndicatorPoints(points, ChartDataUtils3.lastPxType)), "TREND", 0xFF1478F0));
        lines.add(ChartSeriesUtils.createMaSeries(ChartSeriesUtils.toTimeOfDaySlots(
                ChartDataUtils3.toIndicatorPoints(points, ChartDataUtils3.avgPxType)), "AVERAGE", 0xFFFFB041));
        SlipAreaChart chart = new SlipAreaChart(RuntimeEnvironment.getApplication(), null);
        List<TrendPressInfoEntity> pressed = new ArrayList<>();
        chart.setInfoListener(new TrendPressListener() {
            @Override
            public void onTrendPressVisibilityChanged(boolean visible) {
            }

            @Override
            public void onTrendPressInfo(TrendPressInfoEntity info) {
                pressed.add(info);
            }
        });

        // The range is centred on the previous close of 10: the farthest price is 10.3, 0.3 away,
        // so the range is 9.7 to 10.3 with five titles 0.15 apart and rates from -3% to +3%.
        ChartStyle.setupTrendChart(chart, 10f, lines);
        layoutAndDraw(chart);

        assertEquals(10.3f, chart.getMaxValue(), 1e-4);
        assertEquals(9.7f, chart.getMinValue(), 1e-4);
        assertEquals(Arrays.asList("9.70", "9.85", "10.00", "10.15", "10.30"), chart.getLatitudeTitles());
        assertEquals(Arrays.asList("-3.00%", "-1.50%", "+0.00%", "+1.50%", "+3.00%"), chart.getLatitudeTitlesRate());

        // The plot is split into 241 minute slots; 1.5 slots is the middle of the second, whose
        // price 10.3 gives (10.3 - 10) / 10 * 100 = 3% and volume 200.
        float slot = (chart.chartBounds.getRight() - chart.chartBounds.getLeft()) / 241;
        chart.onPress(new PointF(chart.chartBounds.getLeft() + slot * 1.5f, 100));
        layoutAndDraw(chart);

        TrendPressInfoEntity info = pressed.get(pressed.size() - 1);
        assertEquals(10.3, info.value, 1e-4);
        assertEquals(3.0, info.rate, 1e-3);
        assertEquals(200, info.volume, 0);
    }

    @Test
    public void macdChartRangeCoversBarsAndBothLines() {
        List<Double> closes = Arrays.asList(10.0, 12.0, 11.0, 13.0);
        List<List<Double>> macd = Indicators.macd(closes);
        List<ChartEntry> bars = new ArrayList<>();
        for (int i = 0; i < closes.size(); i++) {
            // The three MACD series are passed in the order index 1, index 0, index 2, plus the
            // position i.
            bars.add(new com.zaltenia.marketlibrary.chart.data.BarEntry(macd.get(1).get(i), macd.get(0).get(i), macd.get(2).get(i), i));
        }
        MACDChart chart = new MACDChart(RuntimeEnvironment.getApplication(), null);
        chart.setStickData(IndicatorSeriesBuilder.buildCandleSeries(bars, false));
        chart.setChartType(com.zaltenia.marketlibrary.chart.api.ChartType.MACD);
        chart.setDisplayFrom(60).setDisplayNumber(60);

        layoutAndDraw(chart);

        // The expected range is the min and max over all three MACD series, bars and both lines
        // together.
        double max = Double.NEGATIVE_INFINITY;
        double min = Double.POSITIVE_INFINITY;
        for (List<Double> line : macd) {
            for (double v : line) {
                max = Math.max(max, v);
                min = Math.min(min, v);
            }
        }
        assertEquals(max, chart.getMaxValue(), 1e-5);
        assertEquals(min, chart.getMinValue(), 1e-5);
    }

    @Test
    public void slippingAndZoomingMoveBoundChartsAndStopAtTheEdges() {
        List<ChartEntry> entries = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            // 100 identical daily candles; only the window position and size matter in this test.
            entries.add(new com.zaltenia.marketlibrary.chart.data.CandleEntry2(10, 11, 9, 10.5, 1546387200L + i * 86400L));
        }
        MASlipCandleStickChart main = new MASlipCandleStickChart(RuntimeEnvironment.getApplication(), null);
        ColoredSlipStickChart volume = new ColoredSlipStickChart(RuntimeEnvironment.getApplication(), null);
        main.setStickData(new ChartDataSet<>(entries));
        volume.setStickData(new ChartDataSet<>(entries));
        // Window of 60 starting at 160, with display counts allowed from 25 to 250.
        main.setDisplayFrom(160).setDisplayNumber(60).setMinDisplayNumber(25).setMaxDisplayNumber(250);
        // Binding makes the volume chart follow the main chart's window, which the volume asserts
        // below check.
        ChartStyle.bindAllCharts(main, volume);
        com.zaltenia.marketlibrary.util.ChartSyncHelper.registerCursorSync(main);
        List<Boolean> finished = new ArrayList<>();

        main.slipRight(10, false, finished::add);
        assertEquals(150, main.getDisplayFrom());
        assertEquals(150, volume.getDisplayFrom());
        // A slip that stays inside the data does not call the finish callback.
        assertTrue(finished.isEmpty());

        // Padded data holds 220 entries, so the window stops at 160 on the right.
        main.slipLeft(30, false, finished::add);
        assertEquals(160, main.getDisplayFrom());
        assertEquals(Arrays.asList(true), finished);

        main.zoomIn();
        // One zoom step takes the count from 60 to 54, and displayFrom moves from 160 to 166 so
        // the right edge stays at 166 + 54 = 220.
        assertEquals(54, main.getDisplayNumber());
        assertEquals(166, main.getDisplayFrom());
        assertEquals(54, volume.getDisplayNumber());
        for (int i = 0; i < 20; i++) {
            main.zoomIn();
        }
        // Repeated zooms stop at the minimum of 25, and the window still ends on the last padded
        // entry: 195 + 25 - 1 = 219.
        assertEquals(25, main.getDisplayNumber());
        assertEquals(main.getDisplayTo(), 219);
    }

    @Test
    public void emptyChartDrawsWithoutTimeTitles() {
        // No data is ever set; drawing and pressing must still complete, with no time titles and a
        // range where max is above min.
        MASlipCandleStickChart chart = new MASlipCandleStickChart(RuntimeEnvironment.getApplication(), null);

        layoutAndDraw(chart);
        chart.onPress(new PointF(100, 100));
        layoutAndDraw(chart);

        assertTrue(chart.longitudeTitles.isEmpty());
        assertTrue(chart.getMaxValue() > chart.getMinValue());
    }
}
