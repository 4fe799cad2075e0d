/*
 * Compound view that inflates a line chart, a legend strip and a long-press info panel, then feeds
 * them colors from the base class and data from callers. Callers first set chart behavior through
 * the chainable setters, then call one of the setTrendData overloads. Each overload wraps every
 * input list as a DataSeries, colors the first with the first-line color and the rest with the
 * second-line color, sizes the visible window to the first list's length, posts a redraw, and
 * fills the legend with the first list's date range. Long-press events come back from the chart
 * through ChartLongPressAdapter, which drives the package-private pressInfoView.
 */
package com.zaltenia.marketlibrary.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Keep;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.ui.calendar.chart.FinanceLinesChart;
import com.zaltenia.marketlibrary.ui.calendar.chart.LineChartTopInfoView;
import com.zaltenia.marketlibrary.ui.calendar.chart.LongPressInfoView;
import com.zaltenia.marketlibrary.ui.calendar.entity.CalendarChartDataEntity;
import com.zaltenia.marketlibrary.ui.calendar.entity.CalendarChartListEntity;
import com.zaltenia.marketlibrary.ui.calendar.entity.DataSeries;
import com.zaltenia.marketlibrary.util.TimeFormats;

import java.util.ArrayList;
import java.util.List;

public class FinanceLineChartView extends BaseCalendarChartView implements View.OnClickListener {
    private FinanceLinesChart chart;
    private LineChartTopInfoView topInfoView;
    /**
     * Package-private so ChartLongPressAdapter can show, hide and fill it.
     */
    LongPressInfoView pressInfoView;

    public FinanceLineChartView(Context context) {
        this(context, null);
    }

    /**
     * Pushes the base-class colors into the chart. The two line colors are not sent here; they
     * travel on each DataSeries through setIndex instead.
     */
    private void applyColors() {
        chart.setFormLineColor(formLineColor)
                .setShadowChange1Color(shadowChange1Color).setShadowChange2Color(shadowChange2Color)
                .setImaginaryLineColor(imaginaryLineColor)
                .setInfoBgColor(infoBgColor).setInfoSignColor(infoSignColor).setInfoDateColor(infoDateColor)
                .setVerticalCircle1Color(verticalCircle1Color).setVerticalCircle2Color(verticalCircle2Color)
                .setVerticalCircle3Color(verticalCircle3Color).setVerticalLineAreaColor(verticalLineAreaColor)
                .setInfoOutFrameColor(infoOutFrameColor)
                .setAxisTextColor(axisTextColor);
    }

    /**
     * Also posts a redraw of the child chart, so a call on this container refreshes the chart's
     * own drawing too.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        chart.postInvalidate();
    }

    /**
     * These chainable toggles only forward a flag to the chart and return this without redrawing,
     * so set them before calling setTrendData.
     */
    @Keep
    public FinanceLineChartView mainLineIsRec(boolean b) {
        chart.setFirstLineBars(b);
        return this;
    }

    @Keep
    public FinanceLineChartView negativeDirection(boolean b) {
        chart.setNegativeAxisEnabled(b);
        return this;
    }

    // 是否曲线化第二条线
    @Keep
    public FinanceLineChartView secondLineCubic(boolean b) {
        chart.setSecondLineCurved(b);
        return this;
    }

    /**
     * Unlike the other toggles, this one also posts a redraw, chained on the chart that
     * setPointSize returns.
     */
    @Keep
    public FinanceLineChartView setChartTitleNum(int size) {
        chart.setPointSize(size).postInvalidate();
        return this;
    }

    @Keep
    public FinanceLineChartView setLineSmoothness(float lineSmoothness) {
        chart.setLineSmoothness(lineSmoothness);
        return this;
    }

    /**
     * Overload for raw point lists, with the two legend titles passed as arguments.
     */
    @Keep
    public void setTrendData(List<List<CalendarChartDataEntity>> lineList, String title1, String title2) {
        // Null or fewer than two lists is ignored entirely, which leaves the previous data on
        // screen.
        if (lineList == null || lineList.size() < 2) return;
        // Both dates stay 0 when the first list is empty, because the inner loop then never runs,
        // and the legend shows whatever TimeFormats renders for 0.
        long startDate = 0;
        long endDate = 0;
        List<DataSeries<CalendarChartDataEntity>> list = new ArrayList<>();
        for (int i = 0; i < lineList.size(); i++) {
            DataSeries<CalendarChartDataEntity> series = new DataSeries<>();
            series.setItems(lineList.get(i));
            series.setStrokeWidth(0.5f);
            if (i == 0) {
                series.setLabel(title1);
                // setIndex receives the color int for this series.
                series.setIndex(firstLineColor);
                // Every pass assigns the same two values, the first and last item dates. For
                // example, items dated d0 through d29 give start d0 and end d29.
                for (int i1 = 0; i1 < lineList.get(i).size(); i1++) {
                    startDate = lineList.get(i).get(0).date;
                    endDate = lineList.get(i).get(lineList.get(i).size() - 1).date;
                }
            } else {
                // Every list after the first shares title2 and the second-line color.
                series.setLabel(title2);
                series.setIndex(secondLineColor);
            }
            list.add(series);
        }
        chart.setLinesData(list);
        // The window size comes from the first list only, and configureChart also reapplies the
        // colors.
        configureChart(lineList.get(0).size());
        chart.postInvalidate();
        // This overload has no unit, so the chart unit is set to an empty string.
        updateTopInfo(startDate, endDate, title1, title2, "");
    }

    @Keep
    public FinanceLineChartView touchUpDismissInfoView(boolean b) {
        chart.setLongPressEnabled(b);
        return this;
    }

    public FinanceLineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * chart and the two info views stay null until this inflation, and every setter dereferences
     * them, so this runs in the constructor before any setter can be called.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_calendar_chart, this);
        chart = findViewById(R.id.view_calendar_chart);
        topInfoView = findViewById(R.id.view_calendar_chart_top);
        pressInfoView = findViewById(R.id.view_press_info);
        // An empty series list and a default window of 50 points put the chart in a usable state
        // before data arrives.
        List<DataSeries<CalendarChartDataEntity>> list = new ArrayList<>();
        chart.setLinesData(list);
        configureChart(50);
        chart.setChartLongPressCallback(new ChartLongPressAdapter(this));
    }

    /**
     * All constructors chain here. super has already resolved the colors that initView's
     * configureChart applies, which is why initView must come after it.
     */
    public FinanceLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * displayCount also becomes the animation duration and the point radius. Latitude lines are
     * fixed at 8 and vertical lines at 0.
     */
    private void configureChart(int displayCount) {
        chart.setDisplayFrom(0).setDisplayCount(displayCount)
                .setAnimationDuration(displayCount).setPointRadius(displayCount)
                .setLatitudeCount(8).setVerticalLineCount(0);
        applyColors();
    }

    /**
     * Both dates are formatted as local yyyy-MM-dd from the long date values. The legend sign
     * colors reuse the two line colors so the key matches the series.
     */
    private void updateTopInfo(long startDate, long endDate, String title1, String title2, String unit) {
        String startDateStr = TimeFormats.formatLocalDate("yyyy-MM-dd", startDate);
        String endDateStr = TimeFormats.formatLocalDate("yyyy-MM-dd", endDate);
        chart.setUnit(unit);
        topInfoView.setTopInfoText(startDateStr, endDateStr, title1, title2);
        topInfoView.setSignTextColor(topInfoSignColor);
        topInfoView.setDateTextColor(topInfoDateColor);
        topInfoView.setSignRealChartColror(firstLineColor);
        topInfoView.setSignPreChartColror(secondLineColor);
    }

    /**
     * Overload for titled entity lists: series labels, legend titles and the unit come from the
     * entities instead of arguments.
     */
    @Keep
    public void setTrendData(List<CalendarChartListEntity> lineList) {
        // Same guard as the other overload: null or fewer than two entities does nothing.
        if (lineList == null || lineList.size() < 2) return;
        long startDate = 0;
        long endDate = 0;
        List<DataSeries<CalendarChartDataEntity>> list = new ArrayList<>();
        for (int i = 0; i < lineList.size(); i++) {
            DataSeries<CalendarChartDataEntity> series = new DataSeries<>();
            series.setItems(lineList.get(i).getDataList());
            series.setStrokeWidth(0.5f);
            if (i == 0) {
                series.setLabel(lineList.get(i).getTitle());
                series.setIndex(firstLineColor);
                for (int i1 = 0; i1 < lineList.get(i).getDataList().size(); i1++) {
                    startDate = lineList.get(i).getDataList().get(0).date;
                    endDate = lineList.get(i).getDataList().get(lineList.get(i).getDataList().size() - 1).date;
                }
            } else {
                series.setLabel(lineList.get(i).getTitle());
                series.setIndex(secondLineColor);
            }
            list.add(series);
        }
        chart.setLinesData(list);
        // The window length is the size of the first entity's data list.
        configureChart(lineList.get(0).getDataList().size());
        chart.postInvalidate();
        // Legend titles are read from the title field of the first two entities, and the unit from
        // the first entity.
        updateTopInfo(startDate, endDate, lineList.get(0).title, lineList.get(1).title, lineList.get(0).unit);
    }

    /**
     * Forwards the click to the VdsAgent hook and does nothing else.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);

    }
}
