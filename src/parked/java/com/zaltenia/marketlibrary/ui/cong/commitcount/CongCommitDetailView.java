/*
 * Shows one line chart of dated values inside a chart view that inflates its own layout. Call
 * setTitle before setData, because the title is read only while the series is built. setData turns
 * the entities into one padded series, sizes the inner chart to the entity count, configures it
 * and redraws it. Colors come from the inherited theme fields. applyChartConfig copies those
 * fields onto the chart on a later main-thread pass, and setMarketAppearance reloads them from a
 * style resource.
 */
package com.zaltenia.marketlibrary.ui.cong.commitcount;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Keep;
import androidx.annotation.StyleRes;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.model.cong.CongCommitLineEntity;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;
import com.zaltenia.marketlibrary.util.ChartSeriesUtils;
import com.zaltenia.marketlibrary.util.ChartSyncHelper;
import com.zaltenia.marketlibrary.util.ChartThemeApplier;
import com.zaltenia.marketlibrary.util.ThemeColorLoader;

import java.util.ArrayList;
import java.util.List;

public class CongCommitDetailView extends BaseChartView {


    private CongCommitLineChart lineChart;

    private String title;
    private List<CongCommitLineEntity> entities;


    public CongCommitDetailView(Context context) {
        this(context, null);
    }

    public CongCommitDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CongCommitDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as the root attaches the layout's children directly here, so
        // findViewById on the next lines can find the inner chart.
        LayoutInflater.from(context).inflate(R.layout.view_cong_commit_count, this);

        lineChart = (CongCommitLineChart) findViewById(R.id.view_line);

        setChartViewAttrs(this);
        // load theme-configured style
        post(this::applyChartConfig);
    }


    /**
     * Returns null for a null list, and otherwise always returns a list with exactly one series.
     * An empty input list yields a series built from an empty data set before padding.
     */
    private List<LineSeries<ChartPoint>> buildLines(List<CongCommitLineEntity> list) {
        if (list == null) {
            return null;
        }
        List<LineSeries<ChartPoint>> lines = new ArrayList<>();

        ChartDataSet<ChartPoint> ls = new ChartDataSet<>();

        for (CongCommitLineEntity entity : list) {
            ls.add(new ChartPoint(entity.getValue(), entity.getDate()));
        }
        ChartDataSet<ChartPoint> realDataSet = ChartSeriesUtils.padPoints(ls, false);
        // A null title becomes an empty series name, so a title set after setData has no effect
        // until setData runs again.
        lines.add(ChartSeriesUtils.createMaSeries(realDataSet, this.title == null ? "" : this.title, trendAreaColor));
        return lines;
    }

    public int getDataSize() {
        // Counts the last list passed to setData, so it is 0 after setData(null).
        return entities == null ? 0 : entities.size();
    }

    /**
     * Apply chart colors.
     */
    public void applyChartConfig() {
        lineChart
                .setAreaGradientColor(trendAreaGradientColor)
                .setAreaColor(trendAreaColor)
                .setLineColor(lineColor)
                .setTextColor(chartTextColor)
                .setCrossLineColor(crossLineColor)
                .setCrossBoxColor(crossBoxColor);
    }

    /**
     * Set chart data.
     * @param dataList chart data
     */
    @Keep
    public CongCommitDetailView setData(List<CongCommitLineEntity> dataList) {
        // The list is stored before the null check, so setData(null) makes getDataSize return 0
        // while the chart keeps drawing its previous lines.
        this.entities = dataList;
        List<LineSeries<ChartPoint>> lines = buildLines(dataList);
        if (lines == null) {
            return this;
        }
        // The display count equals the data count, so the whole series fits on screen at once. For
        // example, 30 entities give 30 visible slots and no scrolling window.
        lineChart
                .setDisplayCount(getDataSize())
                .setDataCount(getDataSize(), true)
                .reset()
                .setChartType(ChartType.MULTI_LINE)
                .setLineType(2)
                .setAverageType(2)
                .setBollType(2);
        lineChart.setLinesData(lines);
        ChartSyncHelper.registerCursorSync(lineChart);
        // draw
        lineChart.redraw();
        return this;
    }

    @Keep
    public void setMarketAppearance(@StyleRes int style) {
        // Builds a color configuration from the given style resource and hands it to the shared
        // theme applier with this view as the target.
        ChartThemeApplier.applyColorConfig(this, null, ThemeColorLoader.loadConfigFromStyle(getContext(), style));
    }

    @Keep
    public CongCommitDetailView setTitle(String title) {
        // Only stores the title and returns this for chaining; nothing is redrawn here.
        this.title = title;
        return this;
    }
}
