/*
 * Draws the BTC, ETH and USD series as a multi-line chart on top of SlipLineChart, and each line
 * can be hidden by its name. calcRanges, which onDataChanged calls, picks the vertical scaling. In
 * percent mode each series gets its own max/min pair in yRanges and is drawn by drawScaledLines,
 * so lines of very different sizes each fill the full height. Otherwise one shared
 * minValue/maxValue is computed over the visible series, and drawLinesUnscaled uses valueToY.
 * Values below -999998 count as gaps. While the chart is pressed, notifyPressInfo sends each
 * series' value at the touched index to the MarketDataListener.
 */
package com.zaltenia.marketlibrary.ui.cong.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.zaltenia.marketlibrary.util.TimeFormats;
import com.zaltenia.marketlibrary.chart.SlipLineChart;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.model.cong.CongMultiLinesEntity;
import com.zaltenia.marketlibrary.ui.base.MarketDataListener;

public class CongLineChart extends SlipLineChart {

    /**
     * Picks per-series scaling (true) or the shared axis (false). Both calcRanges and drawSeries
     * read it, so after a change the ranges must be recomputed before drawing.
     */
    private boolean percentMode = true;
    private MarketDataListener drawPressListener;
    private boolean btcVisible = true;
    private boolean ethVisible = true;
    private boolean usdVisible = true;
    /**
     * Supplies the BTC and ETH trade ratios used in notifyPressInfo; it must be set before a press
     * reaches a BTC or ETH series.
     */
    private CongMultiLinesEntity multiLinesData;
    /**
     * Holds a [max, min] pair for each series, keyed by its position in lineSeriesList; it is
     * filled only in percent mode.
     */
    private SparseArray<float[]> yRanges;

    public CongLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CongLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Computes one shared axis range over the displayed window of every visible, non-empty series;
     * series are matched by their exact names.
     */
    private void updateMinMaxRange() {
        //没有数据
        if (lineSeriesList.size() == 0) {
            maxValue = 0;
            minValue = 0;
            return;
        }
        // The start values lie outside any real point, so the first valid point replaces both.
        maxValue = -999999;
        minValue = Float.MAX_VALUE;
        for (int index = 0; index < lineSeriesList.size(); index++) {
            LineSeries<ChartPoint> lineSeries = lineSeriesList.get(index);
            if (lineSeries == null || lineSeries.getDataSet().size() <= 0) {
                continue;
            }

            if (lineSeries.getName().equals("BTC") && !btcVisible) {
                continue;
            }

            if (lineSeries.getName().equals("ETH") && !ethVisible) {
                continue;
            }

            if (lineSeries.getName().equals("USD") && !usdVisible) {
                continue;
            }

            // The window runs from displayFrom up to but not including displayFrom +
            // getDisplayNumber(); negative indices fall before the data and are skipped.
            int lastIndex = this.displayFrom + getDisplayNumber();
            for (int lineIndex = this.displayFrom; lineIndex < lastIndex; lineIndex++) {
                if (lineIndex < 0) {
                    continue;
                }
                ChartPoint point = lineSeries.getDataSet().get(lineIndex);

                // Points below -999998 are gap markers, and letting them in would drag the minimum
                // down.
                if (point.getValue() < -999998) {
                    continue;
                }

                if (point.getValue() < minValue) {
                    minValue = point.getValue();
                }
                if (point.getValue() > maxValue) {
                    maxValue = point.getValue();
                }
            }
        }
        // When no point was taken, both bounds become 0; otherwise adjustMinMax finishes the
        // range.
        if (-999999 == maxValue && Float.MAX_VALUE - minValue < 10) {
            maxValue = 0;
            minValue = 0;
        } else {
            adjustMinMax();
        }
    }

    /**
     * This is the percent-mode version. It computes a range for each series whatever the
     * visibility flags, so hiding one line never rescales the others.
     */
    private void updateSeriesRanges() {
        //没有数据
        if (lineSeriesList.size() == 0) {
            return;
        }
        if (yRanges == null) {
            yRanges = new SparseArray<>();
        }
        yRanges.clear();
        for (int index = 0; index < lineSeriesList.size(); index++) {
            float max = -999999;
            float min = Float.MAX_VALUE;
            ChartDataSet<ChartPoint> dataSet = lineSeriesList.get(index).getDataSet();
            if (dataSet == null || dataSet.isDataEmpty()) {
                // An empty series gets no range entry; later series are still processed.
                continue;
            }
            int lastIndex = this.displayFrom + getDisplayNumber();
            for (int lineIndex = this.displayFrom; lineIndex < lastIndex; lineIndex++) {
                if (lineIndex < 0) {
                    continue;
                }
                ChartPoint point = dataSet.get(lineIndex);

                if (point.getValue() < -999998) {
                    continue;
                }

                if (point.getValue() < min) {
                    min = point.getValue();
                }
                if (point.getValue() > max) {
                    max = point.getValue();
                }
            }
            if (999999 == max && Float.MAX_VALUE - min < 10) {
                max = 0;
                min = 0;
            } else {
                // Pads the top by 10% of the span, then pads a positive bottom by 10% of the
                // already padded span. For min 100 and max 200 this gives max 210 and min 100 - 11
                // = 89. A bottom at or below zero stays as it is.
                max = max + (max - min) * 0.1f;
                if (min > 0) {
                    min = min - (max - min) * 0.1f;
                }
                // A flat series would divide by zero in mapValueToY, so it is widened by 0.05 each
                // way; a constant 5 becomes 4.95 to 5.05.
                if (max == min) {
                    max = (float) (max + 0.05);
                    min = (float) (min - 0.05);
                }
            }
            float[] ranges = new float[]{max, min};
            yRanges.put(index, ranges);
        }
    }

    /**
     * Reports the press state on every call, but sends values only while pressed at a valid touch
     * point.
     */
    private void notifyPressInfo() {
        int index = getIndexAtX(touchX);
        if (drawPressListener != null) {
            drawPressListener.onMarketStateChanged(!touchReleased);
        }
        if (touchReleased) {
            return;
        }
        if (touchPoint == null) return;

        if (touchX < 0) return;
        if (index < 60) {
            return;
        }
        // A series that is missing, or too short for the index, leaves its value and colour at 0.
        double btcValue = 0, ethValue = 0, usdValue = 0;
        int btcColor = 0, ethColor = 0, usdColor = 0;

        for (int i = 0; i < lineSeriesList.size(); i++) {
            LineSeries<ChartPoint> series = lineSeriesList.get(i);
            String name = series.getName();
            ChartDataSet<ChartPoint> dataSet = series.getDataSet();
            if (dataSet.size() <= index) {
                continue;
            }
            switch (name) {
                case "BTC":
                    // The !(x > -999999) form also catches NaN, since every comparison with NaN is
                    // false; a hidden series is reported with the same -999999 marker.
                    btcValue = dataSet.get(index).getValue() * multiLinesData.getBitcoinTradeRatio();
                    if (!(btcValue > -999999)) {
                        btcValue = -999999d;
                    }
                    if (!btcVisible) {
                        btcValue = -999999d;
                    }
                    btcColor = series.getColor();

                    break;
                case "ETH":
                    ethValue = dataSet.get(index).getValue() * multiLinesData.getEthereumTradeRatio();
                    if (!(ethValue > -999999)) {
                        ethValue = -999999d;
                    }
                    if (!ethVisible) {
                        ethValue = -999999d;
                    }
                    ethColor = series.getColor();

                    break;
                case "USD":
                    // USD is passed through without a ratio.
                    usdValue = dataSet.get(index).getValue();
                    if (!(usdValue > -999999)) {
                        usdValue = -999999d;
                    }
                    if (!usdVisible) {
                        usdValue = -999999d;
                    }

                    usdColor = series.getColor();

                    break;

                default:
            }
        }
        if (drawPressListener != null) {
            drawPressListener.onMarketValues(btcValue, ethValue, usdValue, btcColor, ethColor, usdColor
                    , lineDColor, getXLabelAt(touchX));
        }

    }

    @Override protected void drawExtras(Canvas canvas) {

    }

    /**
     * With all three lines hidden nothing is drawn, including anything the base class draws in
     * drawContent.
     */
    @Override public void drawContent(Canvas canvas) {
        if (!btcVisible && !ethVisible && !usdVisible) {
            return;
        }
        super.drawContent(canvas);

    }

    @Override protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

    }

    @Override protected void drawSeries(Canvas canvas) {
        if (percentMode) {
            /*百分比模式*/
            drawScaledLines(canvas);
        } else {
            drawLinesUnscaled(canvas);
        }
    }

    /**
     * Draws on the shared axis, joining consecutive points with lines and stepping x by the stick
     * width.
     */
    private void drawLinesUnscaled(Canvas canvas) {
        if (lineSeriesList == null) {
            return;
        }
        lastPointY = 0;
        lastPointX = 0;
        for (int index = 0; index < lineSeriesList.size(); index++) {
            LineSeries<ChartPoint> series = lineSeriesList.get(index);
            if (series == null || !series.isShow()) {
                continue;
            }
            ChartDataSet<ChartPoint> dataSet = series.getDataSet();
            if (dataSet == null) {
                continue;
            }
            if (series.getName().equals("BTC") && !btcVisible) {
                continue;
            }
            if (series.getName().equals("ETH") && !ethVisible) {
                continue;
            }
            if (series.getName().equals("USD") && !usdVisible) {
                continue;
            }

            linePaint.setColor(series.getColor());

            float log_stickLineWidth = getStickLineWidth();
            float x = getLineStartX();

            PointF tmpPointF = null;
            int toTmpKLineIndex = getDisplayTo();
            for (int k = this.displayFrom; k <= toTmpKLineIndex; k++) {
                float y;
                if (k < 0) {
                    continue;
                }
                ChartPoint dataItem = dataSet.get(k);

                float last_px = dataItem.getValue();
                // A gap point gets y = -1, and a segment is drawn only when both ends have y >= 0,
                // so a gap breaks the line rather than pulling it to the edge.
                if (last_px < -999998) {
                    y = -1;
                } else {
                    y = lastPointY = valueToY(last_px);
                }
                PointF pointF;
                if (k > this.displayFrom) {
                    //如果存在上一个
                    if (null == tmpPointF) {
                        continue;
                    }
                    float lastY = tmpPointF.y;
                    if (lastY < 0 || y < 0) {
                        pointF = new PointF(x, y);
                    } else {
                        canvas.drawLine(tmpPointF.x, lastY, x, y, linePaint);
                        lastPointX = x;
                        pointF = new PointF(x, y);
                    }
                } else {
                    lastPointX = x;
                    pointF = new PointF(x, y);
                }
                tmpPointF = pointF;
                x = x + log_stickLineWidth;
            }
        }
    }

    private void drawScaledLines(Canvas canvas) {
        if (lineSeriesList == null) {
            return;
        }
        lastPointY = 0;
        lastPointX = 0;
        for (int i = 0; i < lineSeriesList.size(); i++) {
            LineSeries<ChartPoint> series = lineSeriesList.get(i);
            if (series == null || !series.isShow()) {
                continue;
            }
            ChartDataSet<ChartPoint> dataSet = series.getDataSet();
            if (dataSet == null) {
                continue;
            }

            if (series.getName().equals("BTC") && !btcVisible) {
                continue;
            }

            if (series.getName().equals("ETH") && !ethVisible) {
                continue;
            }

            if (series.getName().equals("USD") && !usdVisible) {
                continue;
            }

            linePaint.setColor(series.getColor());
            float stickWidth = getStickLineWidth();
            float x = getLineStartX();
            PointF prev = null;
            // These ranges come from updateSeriesRanges, so calcRanges must have run in percent
            // mode for the current lineSeriesList.
            float[] ranges = yRanges.get(i);
            int to = getDisplayTo();
            for (int k = this.displayFrom; k <= to; k++) {
                if (k < 0) {
                    continue;
                }
                float value = dataSet.get(k).getValue();
                float y;
                if (value < -999998) {
                    y = -1;
                } else {
                    y = lastPointY = mapValueToY(value, ranges);
                }
                PointF current;
                if (k > this.displayFrom) {
                    if (null == prev) {
                        continue;
                    }
                    float lastY = prev.y;
                    if (lastY < 0 || y < 0) {
                        current = new PointF(x, y);
                    } else {
                        canvas.drawLine(prev.x, lastY, x, y, linePaint);
                        lastPointX = x;
                        current = new PointF(x, y);
                    }
                } else {
                    lastPointX = x;
                    current = new PointF(x, y);
                }
                prev = current;
                x += stickWidth;
            }
        }
    }

    /**
     * A linear map with ranges[0] at the top and ranges[1] at the bottom. With [110, 90], the
     * value 100 lands half the quadrant height below its start y.
     */
    protected float mapValueToY(float value, float[] ranges) {
        return (1 - (value - ranges[1]) / (ranges[0] - ranges[1])) * dataQuadrant
                .getQuadrantHeight() + dataQuadrant.getQuadrantStartY();
    }

    /**
     * The label is the time of the first series at that index, whichever series are visible.
     */
    @Override public String getXLabelAt(float viewX) {
        if (lineSeriesList != null && lineSeriesList.size() != 0) {
            int index = getIndexAtX(viewX);
            ChartPoint item = lineSeriesList.get(0).getDataSet().get(index);
            long timeToLong = item.getTime();
            return formatTime(timeToLong);
        } else {
            return "";
        }
    }

    /**
     * These setters only store the flag; nothing here recomputes ranges or redraws the view.
     */
    public void setBtcVisible(boolean enable) {
        this.btcVisible = enable;
    }

    public void setEthVisible(boolean enable) {
        this.ethVisible = enable;
    }

    public void setUsdVisible(boolean enable) {
        this.usdVisible = enable;
    }

    @Override protected void onDrawPressInfo(Canvas canvas) {
        if (!btcVisible && !ethVisible && !usdVisible) {
            return;
        }
        notifyPressInfo();


    }

    /**
     * Picks the range method that matches drawSeries, so both must see the same percentMode.
     */
    @Override
    protected void calcRanges() {
        if (percentMode) {
            updateSeriesRanges();
        } else {
            updateMinMaxRange();
        }
    }



    public void setPercentMode(boolean percentMode) {
        this.percentMode = percentMode;
    }

    @Override protected void onDataChanged() {
        calcRanges();
    }

    /**
     * A non-positive time gives an empty label; any other time is formatted as a local date and
     * time to the minute.
     */
    @Override protected String formatTime(long time) {
        if (time <= 0) {
            return "";
        }
        return TimeFormats.formatLocalDate("yyyy-MM-dd HH:mm", time);
    }

    public void setMultiLineData(CongMultiLinesEntity multiLinesData) {
        this.multiLinesData = multiLinesData;
    }

    public void setOnDrawPressInfoListener(MarketDataListener listener) {
        this.drawPressListener = listener;
    }
}
