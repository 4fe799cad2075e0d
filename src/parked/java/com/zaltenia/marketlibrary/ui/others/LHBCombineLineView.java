/*
 * Compound view that draws two trend lines in a multi-line chart, with a legend of two colored
 * circles and titles. initViews inflates the layout, sets the chart up for 241 points and creates
 * the presenter. loadData recolors the legend and starts the presenter polling. The presenter then
 * calls setData on the main thread, which replaces the lines and refreshes the chart.
 * onDetachedFromWindow clears the presenter, which stops the polling and releases the view.
 */
package com.zaltenia.marketlibrary.ui.others;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;

import java.util.List;

public class LHBCombineLineView extends BaseChartView implements LHBLinePresenter.LineView {
    private LinearLayout signLayout;
    private View signCircle1;
    private View signCircle2;
    private TextView signTitle1;
    private TextView signTitle2;
    private LHBCombineChartView chartView;
    /**
     * These defaults color the legend until loadData applies the caller's colors; loadData does
     * not update these fields.
     */
    private int signColor1 = 0xff1e70f4;
    private int signColor2 = 0xfff7a719;
    private LHBLinePresenter presenter;

    public LHBCombineLineView(Context context) {
        this(context,null);
    }

    public LHBCombineLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LHBCombineLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_lhb_combine_line, this);
        chartView = findViewById(R.id.view_lhb_trend_line);
        signLayout = findViewById(R.id.view_chart_sign);
        signCircle1 = findViewById(R.id.view_sign_circle1);
        signTitle1 = findViewById(R.id.tv_sign_title1);
        signCircle2 = findViewById(R.id.view_sign_circle2);
        signTitle2 = findViewById(R.id.tv_sign_title2);

        chartView.displayBorder(false);

        // 241 is used for the point capacity, the x-axis and touch handling, matching the 241-slot
        // series that LHBLinePresenter builds, so each series spans the whole axis.
        chartView.chartType(ChartType.MULTI_LINE)
                .lineMode(0)
                .latitudeLineCount(2)
                .longitudeLineCount(3)
                .lineColor(0xffe5e5e5)
                .textColor(0xffa3a3a3)
                .gradientAreaColors(new int[]{0x331e70f4,0x1e70f4})
                .maxPointCount(241)
                .xAxisPointCount(241)
                .touchPointCount(241);

        setCircleColor(signCircle1, signColor1);
        setCircleColor(signCircle2, signColor2);
        chartView.setLoadState(2);
        // The presenter is created last, so it only ever holds a fully set-up view.
        presenter = new LHBLinePresenter(this);
    }

    @Keep
    public LHBCombineLineView chartLineColor(int chartLineColor) {
        chartView.lineColor(chartLineColor);
        return this;
    }
    @Keep
    public LHBCombineLineView chartTextColor(int chartTextColor) {
        chartView.textColor(chartTextColor);
        signTitle1.setTextColor(chartTextColor);
        signTitle2.setTextColor(chartTextColor);
        return this;
    }
    @Keep
    public LHBCombineLineView isChartFixedZeroRate(boolean chartFixedZeroRate) {
        chartView.fixedZeroRate(chartFixedZeroRate);
        return this;
    }
    @Keep
    public LHBCombineLineView isDrawArea(boolean drawArea) {
        chartView.drawArea(drawArea);
        return this;
    }
    @Keep
    public LHBCombineLineView isHideChartSign(boolean hideChartSign) {
        int visibility = hideChartSign ? View.GONE : View.VISIBLE;
        signLayout.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(signLayout, visibility);
        return this;
    }
    @Keep
    public LHBCombineLineView trendGradientAreaColors(int[] colors) {
        chartView.gradientAreaColors(colors);
        return this;
    }

    @Keep
    public void loadData(String symbol, int color1, int color2) {
        setCircleColor(signCircle1, color1);
        // color1 goes to the first series (the LHB line) and color2 to the second (the trend), in
        // the order buildLines adds them, so the legend matches.
        setCircleColor(signCircle2, color2);
        presenter.loadTrend(symbol, color1, color2);
    }

    /**
     * The background must be a GradientDrawable. Any other drawable, or none at all, throws an
     * exception that is caught and printed, and the circle keeps its color.
     */
    private void setCircleColor(View view, int color) {
        try {
            GradientDrawable bgDrawable = (GradientDrawable) view.getBackground();
            bgDrawable.setColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setData(List<LineSeries<ChartPoint>> lineSeriesList) {
        // Each poll replaces every series at once instead of appending to them.
        chartView.setLinesData(lineSeriesList);
        chartView.refresh();
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null) {
            // Clearing stops the five-second polling after the view leaves the window. Polling
            // does not restart on reattach until loadData is called again.
            presenter.clear();
        }
    }
}
