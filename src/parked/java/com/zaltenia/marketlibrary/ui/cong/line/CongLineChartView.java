/*
 * Hosts a three-series line chart of BTC, ETH and USD closing prices, with period tabs, a loading
 * spinner, a press info panel and a legend. setStock trims the symbol and calls loadChart, which
 * shows the spinner and asks CongLinesPresenter for lines. The presenter interface answers through
 * setLineData or appendLines, which both turn the entity into three padded series via buildLines,
 * and through finishLoading, which swaps the spinner back for the chart. Tab, press and legend
 * events return through small listener classes that read this view's package-private fields.
 * setSingleLine, setThumbnailMove and setDigitNum only store values that drawLines reads on the
 * next full draw.
 */
package com.zaltenia.marketlibrary.ui.cong.line;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.chart.event.ChartClickListener;
import com.zaltenia.marketlibrary.model.cong.CongLineEntity;
import com.zaltenia.marketlibrary.model.cong.CongMultiLinesEntity;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;
import com.zaltenia.marketlibrary.util.ChartSeriesUtils;
import com.zaltenia.marketlibrary.util.ChartSyncHelper;
import com.zaltenia.marketlibrary.util.PreferenceStore;
import com.zaltenia.marketlibrary.widget.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class CongLineChartView extends BaseChartView implements ChartClickListener, CongLinesPresenter.CongLinesView {
    private CongLegendView legendView;
    private ProgressBar progressBar;
    private RelativeLayout headerLayout;
    TabLayout tabLayout;
    CongLineLongPressInfoView pressInfoView;
    CongLineChart chart;
    /**
     * Index into both the tab list and periods; restored from preferences in initTabs and clamped
     * to the last periods entry in setStock.
     */
    int tabIndex;
    /**
     * One entry per tab title, in the same order; passed unchanged as the period argument of every
     * loader call.
     */
    int[] periods = {
            8,
            10,
            11,
    };
    private CongLinesPresenter dataLoader;
    private String[] tabTitles = new String[]{"1D", "1W", "1M"};
    /**
     * Holds only the part of the passed symbol before its first colon, or an empty string.
     */
    String stockSymbol = "";
    String stockType = "";
    /**
     * Read only in single-line mode, where it turns moving back on after drawLines disables it.
     */
    private boolean thumbnailMove;
    private boolean singleLine;
    /**
     * drawLines passes digitNum + 1, so with this default of 2 the chart gets 3 digits until
     * setInfo supplies a price precision.
     */
    private int digitNum = 2;

    public CongLineChartView(Context context) {
        this(context, null);
    }

    public CongLineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CongLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layout must be inflated first, since every findViewById below reads from it.
        inflate(getContext(), R.layout.view_cong_line_chart, this);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        pressInfoView = (CongLineLongPressInfoView) findViewById(R.id.view_press_info);
        chart = (CongLineChart) findViewById(R.id.view_multi_line);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        headerLayout = (RelativeLayout) findViewById(R.id.rl_header);
        legendView = (CongLegendView) findViewById(R.id.view_legend);

        chart.setOnChartClickListener(this);
        dataLoader = new CongLinesPresenter(this);
        chart.setHasLoadingShown(true);
        // Load-more uses loadLines for the current period, whereas loadChart uses loadLinesSince
        // with a since-value of 0.
        chart.setOnLoadMoreListener(() -> loadData());
        // The listener helpers capture this view and read chart, pressInfoView, tabLayout and
        // tabIndex, so they are attached only after those fields are found.
        initTabs();
        applyAttrs();
        setPressInfoListener();
        setLegendListener();
    }

    private void applyAttrs() {
        // Colors are applied from a posted runnable, so the inherited color fields are read when
        // it runs rather than during construction.
        post(() -> applyColors());
        setChartViewAttrs(pressInfoView);
        setTabLayoutAttrs(tabLayout);
    }

    private void applyColors() {
        headerLayout.setBackgroundColor(tabLayoutBackgroundColor);
        setCongBtcColor(congBtcColor);
        setCongEthColor(congEthColor);
        setCongUsdColor(congUsdColor);
        legendView.setColors(congBtcColor, congEthColor, congUsdColor);
    }

    private void setPressInfoListener() {
        chart.setOnDrawPressInfoListener(new ChartPressListener(this));
    }

    private void setLegendListener() {
        legendView.setLegendViewClickListener(new LegendToggleListener(this));
    }

    public void setThumbnailMove(boolean thumbnailMove) {
        this.thumbnailMove = thumbnailMove;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    private void initTabs() {
        // Defaults to 0 when nothing is stored; the stored value is not range-checked here.
        tabIndex = PreferenceStore.getInstance().getInt("cong_multi_line_chart_index", 0);
        for (String title : tabTitles) {
            TabLayout.TabItem tabItem = tabLayout.newTab().setText(title);
            tabLayout.addTab(tabItem);
        }
        // The select runs later from the message queue, after the listener registered on the next
        // line is already in place.
        post(() -> selectTab());
        tabLayout.addOnTabSelectedListener(new ChartTabListener(this));
    }

    private void selectTab() {
        tabLayout.getTabAt(tabIndex).select();
    }

    private void loadData() {
        dataLoader.loadLines(stockSymbol, stockType, periods[tabIndex], getLineCount());
    }

    /**
     * Fixed request size shared by the initial load and load-more calls.
     */
    public int getLineCount() {
        return 380;
    }

    @Override
    public CongLineChart getChart() {
        return chart;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * Uses its parameters rather than the fields; callers pass the fields, as ChartTabListener
     * does.
     */
    final void loadChart(String stockSymbol, String stockType, int period) {
        showLoading();
        dataLoader.loadLinesSince(stockSymbol, stockType, period, getLineCount(), 0L);
    }

    public void setStock(String stockSymbol, String stockType) {
        // Example: "ABC:1" keeps "ABC", while "ABC" with no colon, or null, leaves an empty
        // symbol.
        try {
            if (stockSymbol != null && stockSymbol.contains(":")) {
                this.stockSymbol = stockSymbol.substring(0, stockSymbol.indexOf(":"));
            } else {
                this.stockSymbol = "";
            }
        } catch (Exception ex) {
            this.stockSymbol = "";
        }
        this.stockType = stockType;
        // Example: a saved index of 5 with three periods becomes 2, so periods[tabIndex] cannot go
        // out of bounds here.
        if (tabIndex >= periods.length) {
            tabIndex = periods.length - 1;
        }
        int period = periods[tabIndex];
        loadChart(this.stockSymbol, this.stockType, period);
    }

    private void showLoading() {
        // Spinner and chart always swap visibility together; finishLoading reverses both.
        progressBar.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(progressBar, VISIBLE);
        chart.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(chart, View.GONE);
    }

    @Override
    public void finishLoading() {
        progressBar.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(progressBar, View.GONE);
        chart.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(chart, VISIBLE);
    }

    @Override
    public void onInfoClick() {
        // Passes the trimmed symbol, not the one given to setStock.
        if (marketClickListener != null) marketClickListener.onClick(stockSymbol);
    }

    @Override
    public void onChartReset() {

    }

    public void setDigitNum(int digitNum) {
        // stored as passed; drawLines hands it to the chart as digitNum + 1
        this.digitNum = digitNum;
    }

    @Override
    public void setLineData(CongMultiLinesEntity entity) {
        // A full draw reapplies every chart setting, while appendLines only adds series to the
        // existing chart and refreshes it.
        List<LineSeries<ChartPoint>> series = buildLines(entity);
        drawLines(series, ChartType.MULTI_LINE);
    }

    @Override
    public void appendLines(CongMultiLinesEntity entity) {
        List<LineSeries<ChartPoint>> series = buildLines(entity);
        chart.addLinesData(series);
        chart.refresh();
    }

    private List<LineSeries<ChartPoint>> buildLines(CongMultiLinesEntity entity) {
        // The entity goes to the chart on every call, including appends.
        chart.setMultiLineData(entity);
        List<LineSeries<ChartPoint>> series = new ArrayList<>();
        ChartDataSet<ChartPoint> points1 = new ChartDataSet<>();
        for (CongLineEntity item : entity.getBitcoinList()) {
            // Each entry becomes one point of its closing price, cast to float, and its time
            // stamp.
            points1.add(new ChartPoint((float) item.getClose_px(), item.getTime_stamp()));
        }
        ChartDataSet<ChartPoint> points2 = new ChartDataSet<>();
        for (CongLineEntity item : entity.getEthereumList()) {
            points2.add(new ChartPoint((float) item.getClose_px(), item.getTime_stamp()));
        }
        ChartDataSet<ChartPoint> points3 = new ChartDataSet<>();
        for (CongLineEntity item : entity.getUsdList()) {
            points3.add(new ChartPoint((float) item.getClose_px(), item.getTime_stamp()));
        }
        // Each series is padded on its own, with false as the second argument.
        points1 = ChartSeriesUtils.padPoints(points1, false);
        points2 = ChartSeriesUtils.padPoints(points2, false);
        points3 = ChartSeriesUtils.padPoints(points3, false);
        // The series are always added in BTC, ETH, USD order, each colored with its matching
        // inherited color.
        series.add(ChartSeriesUtils.createMaSeries(points1, "BTC", congBtcColor));
        series.add(ChartSeriesUtils.createMaSeries(points2, "ETH", congEthColor));
        series.add(ChartSeriesUtils.createMaSeries(points3, "USD", congUsdColor));
        return series;
    }

    private void drawLines(List<LineSeries<ChartPoint>> series, ChartType type) {
        if (series.size() <= 0) {
            return;
        }
        // The point count comes from the first (BTC) series after padding, together with the
        // single-line flag.
        chart
                .setPointCount(series.get(0).getPoints().size(), singleLine)
                .enableMove()
                .showGrid()
                .setLineColor(lineColor)
                .setTextColor(chartTextColor)
                .setCrossLineColor(crossLineColor)
                .setCrossBoxColor(crossBoxColor)
                .setChartType(type)
                .showCross()
                .setDigits(digitNum + 1);
        chart.setLinesData(series);
        // Both modes use a 2-by-3 grid; single-line mode disables moving unless thumbnailMove is
        // set, overriding the enableMove in the chain above, while multi-line mode always allows
        // it.
        if (singleLine) {
            chart
                    .setRowCount(2)
                    .setColumnCount(3)
                    .disableMove();
            if (thumbnailMove) chart.enableMove();
        } else {
            chart
                    .setRowCount(2)
                    .setColumnCount(3)
                    .enableMove();
        }
        ChartSyncHelper.registerCursorSync(chart);
        chart.refresh();
    }

    /**
     * Only switches the chart's percent mode; the legend view is not touched here.
     */
    public void setLegendVisible(boolean visible) {
        chart.setPercentMode(visible);
    }
}
