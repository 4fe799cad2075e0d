/*
 * Shows the three values under the chart's press point, plus its time. It starts hidden and takes
 * its theme colors from the base class 50 ms after construction. showPressInfo makes it visible,
 * formats each value to the given precision and tints each title with its series color. The
 * delayed step and showPressInfo both write the title colors, so whichever runs last wins. Hiding
 * the panel again is left to callers such as ChartPressListener.
 */
package com.zaltenia.marketlibrary.ui.cong.line;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;
import com.zaltenia.marketlibrary.util.NumberFormats;

public class CongLineLongPressInfoView extends BaseChartView {
    private TextView btcTitle;
    private TextView ethTitle;
    private TextView usdTitle;
    private TextView btcValue;
    private TextView ethValue;
    private TextView usdValue;
    private TextView timeText;

    public CongLineLongPressInfoView(Context context) {
        this(context, null);
    }

    public CongLineLongPressInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CongLineLongPressInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_cong_detail_long_press_info, this);
        // Stays hidden until the first press.
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility((View) this, GONE);
        btcTitle = (TextView) findViewById(R.id.tv_btc_title);
        ethTitle = (TextView) findViewById(R.id.tv_eth_title);
        usdTitle = (TextView) findViewById(R.id.tv_usd_title);
        btcValue = (TextView) findViewById(R.id.tv_btc_value);
        ethValue = (TextView) findViewById(R.id.tv_eth_value);
        usdValue = (TextView) findViewById(R.id.tv_usd_value);
        timeText = (TextView) findViewById(R.id.tv_time);
        // The inherited color fields are read 50 ms later rather than during construction.
        postDelayed(() -> applyTextColors(), 50);
    }

    private void applyTextColors() {
        btcTitle.setTextColor(primaryTextColor);
        ethTitle.setTextColor(primaryTextColor);
        usdTitle.setTextColor(primaryTextColor);
        btcValue.setTextColor(secondaryTextColor);
        ethValue.setTextColor(secondaryTextColor);
        usdValue.setTextColor(secondaryTextColor);
        timeText.setTextColor(secondaryTextColor);
        setBackgroundColor(chartInfoBackgroundColor);
    }

    public void showPressInfo(double btc, double eth, double usd, int color1, int color2, int color3, int precision, String time) {
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility((View) this, VISIBLE);
        // -999999.0 marks a missing value
        btcValue.setText(btc ==-999999.0?"--":NumberFormats.formatFixed(btc, precision));
        // The sentinel is compared by exact double equality; any other value, NaN included, is
        // formatted.
        ethValue.setText(eth==-999999.0?"--":NumberFormats.formatFixed(eth, precision));
        usdValue.setText(usd==-999999.0?"--":NumberFormats.formatFixed(usd, precision));
        timeText.setText(time);
        // Each title takes the color of its series, passed in by the chart.
        btcTitle.setTextColor(color1);
        ethTitle.setTextColor(color2);
        usdTitle.setTextColor(color3);
    }
}
