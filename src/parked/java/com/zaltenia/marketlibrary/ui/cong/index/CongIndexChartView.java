/*
 * Holds a line chart and a candle chart from one inflated layout and shows exactly one of them at
 * a time, chosen by candleVisible. Every setter that touches the charts fans out to both, so
 * titles, price digits, thumbnail movement and the single-line flag stay in step when the user
 * switches between them. Each visibility change is also reported to the VdsAgent tracking SDK with
 * the same value.
 */
package com.zaltenia.marketlibrary.ui.cong.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;
import com.zaltenia.marketlibrary.ui.cong.candle.CongCandleChartView;
import com.zaltenia.marketlibrary.ui.cong.line.CongLineChartView;
import com.zaltenia.marketlibrary.widget.tablayout.TabLayout;

/**
 * Cong Index large chart view, contains both line and candle chart views.
 */
public class CongIndexChartView extends BaseChartView {

    private CongLineChartView lineView;
    private CongCandleChartView candleView;

    /**
     * Defaults to false, so the line chart is the one shown right after construction.
     */
    private boolean candleVisible;

    public CongIndexChartView(Context context) {
        this(context, null);
    }

    public CongIndexChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CongIndexChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_cong_index_chart, this);

        lineView = (CongLineChartView) findViewById(R.id.view_cong_line);
        candleView = (CongCandleChartView) findViewById(R.id.view_cong_candle);

        // Runs during construction while candleVisible is still false, so the candle view starts
        // GONE and the line view starts VISIBLE.
        candleView.setVisibility(candleVisible ? VISIBLE : GONE);
        // Each setVisibility call is paired with a VdsAgent report of the same value, so the
        // tracking SDK sees every change.
        VdsAgent.onSetViewVisibility(candleView, candleVisible ? VISIBLE : GONE);
        lineView.setVisibility(candleVisible ? GONE : VISIBLE);
        VdsAgent.onSetViewVisibility(lineView, candleVisible ? GONE : VISIBLE);
    }

    /**
     * Show the candle chart instead of the line chart
     */
    public void setCandleVisible(boolean isCandle) {
        // For example, true makes the candle view VISIBLE and the line view GONE, and false does
        // the reverse.
        candleVisible = isCandle;
        candleView.setVisibility(candleVisible ? VISIBLE : GONE);
        VdsAgent.onSetViewVisibility(candleView, candleVisible ? VISIBLE : GONE);
        lineView.setVisibility(candleVisible ? GONE : VISIBLE);
        VdsAgent.onSetViewVisibility(lineView, candleVisible ? GONE : VISIBLE);
    }
    
    public void setLineSingle(boolean single) {
        // Only the line view has a legend; the candle view is left untouched.
        lineView.setLegendVisible(single);
    }
    /**
     * Set whether the thumbnail moves
     */
    public void setThumbnailMove(boolean move) {
        lineView.setThumbnailMove(move);
        candleView.setThumbnailMove(move);
    }
    
    public void setTitles(String title, String subtitle) {
        lineView.setStock(title, subtitle);
        candleView.setStock(title, subtitle);
    }
    
    public void setHighlightEnabled(boolean single) {
        // Forwards the flag to setSingleLine on both charts, so highlighting behaves the same
        // after a switch.
        lineView.setSingleLine(single);
        candleView.setSingleLine(single);
    }
    
    public BaseChartView getCandleView() {
        return candleView;
    }
    
    public BaseChartView getLinesView() {
        return lineView;
    }
    
    /**
     * Get tab bar
     */
    public TabLayout getTabLayout() {
        // Checks only each child's own visibility flag, not its ancestors. Returns null when
        // neither child is VISIBLE, so callers must handle null.
        if (lineView.getVisibility() == VISIBLE) {
            return lineView.getTabLayout();
        } else if (candleView.getVisibility() == VISIBLE) {
            return candleView.getTabLayout();
        }
        return null;
    }

    /**
     * Set price decimal places
     */
    public void setDigitNum(int digitNum) {
        // Both charts get the same decimal count, so prices look the same in either mode.
        lineView.setDigitNum(digitNum);
        candleView.setDigitNum(digitNum);
    }
}
