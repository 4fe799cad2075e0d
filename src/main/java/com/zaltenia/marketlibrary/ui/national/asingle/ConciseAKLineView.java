/*
 * K-line view that inflates a concise layout and can be switched to show only candles.
 * isOnlyKCandle sets the flag, hides options through the inherited showOptions field and forwards
 * the flag to the main chart, which must be a ConciseMASlipCandleStickChart. While the flag is
 * set, showSelectedChart does nothing.
 */
package com.zaltenia.marketlibrary.ui.national.asingle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.chart.ColoredSlipStickChart;
import com.zaltenia.marketlibrary.chart.MACDChart;
import com.zaltenia.marketlibrary.chart.SlipLineChart;
import com.zaltenia.marketlibrary.ui.national.AKLineView;
import com.zaltenia.marketlibrary.ui.national.full.SideOptionalView;

/**
 * 简单的K线图
 */
public class ConciseAKLineView extends AKLineView {

    private boolean onlyKCandle;

    public ConciseAKLineView(Context context) {
        super(context);
    }

    /**
     * K线
     */
    public void isOnlyKCandle(boolean value) {
        onlyKCandle = value;
        showOptions = !onlyKCandle;
        ((ConciseMASlipCandleStickChart) mainChart).setOnlyKCandle(onlyKCandle);
    }

    @Override
    protected void initViews() {
        inflate(getContext(), R.layout.view_a_kline_concise, this);

        sideView = (SideOptionalView) findViewById(R.id.sov_side);

        // This cast ties the layout's k_chart to the concise chart type; isOnlyKCandle relies on
        // it.
        mainChart = (ConciseMASlipCandleStickChart) findViewById(R.id.k_chart);
        volumeChart = (ColoredSlipStickChart) findViewById(R.id.k_volume_chart);
        macdChart = (MACDChart) findViewById(R.id.k_macd_chart);
        lineChart = (SlipLineChart) findViewById(R.id.k_line_chart);
        fuquanText = (TextView) findViewById(R.id.tv_fuquan);
        // The side type layout and the divider are looked up inside the side view, not in the root
        // layout.
        sideTypeLayout = (LinearLayout) sideView.findViewById(R.id.ll_side_type);
        lineView = sideView.findViewById(R.id.line);
        logoView = (ImageView) findViewById(R.id.logo_kline);
    }

    @Override
    protected void showSelectedChart() {
        // In candles-only mode the base class's selected-chart display is skipped entirely.
        if (!onlyKCandle) super.showSelectedChart();
    }

    public ConciseAKLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConciseAKLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
