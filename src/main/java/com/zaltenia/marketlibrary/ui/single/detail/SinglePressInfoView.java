/*
 * Overlay showing the time, the value and the change of a long-pressed chart point. It starts
 * GONE, and showInfo makes it visible and fills it. Colors come from BaseChartView fields and are
 * applied 50 ms after construction, so until then the layout's own colors show.
 */
package com.zaltenia.marketlibrary.ui.single.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;
import com.zaltenia.marketlibrary.util.NumberFormats;

public class SinglePressInfoView extends BaseChartView {

    private TextView timeText;

    private TextView priceText;

    private TextView pcpText;

    public SinglePressInfoView(Context context) {
        this(context, null);
    }

    public SinglePressInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SinglePressInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Calling initViews here means all three text fields are bound before showInfo can be
        // called.
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_single_long_press, this);
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility(this, GONE);
        timeText = (TextView) findViewById(R.id.tv_time);
        priceText = (TextView) findViewById(R.id.tv_price);
        pcpText = (TextView) findViewById(R.id.tv_pcp);
        // The color fields are read when the delayed call runs, not at construction.
        postDelayed(this::applyColors, 50);
    }

    private void applyColors() {
        setBackgroundColor(chartInfoBackgroundColor);
        timeText.setTextColor(secondaryTextColor);
        priceText.setTextColor(secondaryTextColor);
        pcpText.setTextColor(secondaryTextColor);
    }

    /**
     * The value uses the caller's digits, while the change always uses two decimals.
     */
    public void showInfo(String timeInfo, double value, double prePCP, int digits, String pressCode) {
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
        timeText.setText(timeInfo);
        priceText.setText(NumberFormats.formatFixed(value, digits));
        // Only the code "shibor" gets a BP suffix. Every other code, including null, gets a
        // percent sign.
        if (TextUtils.equals(pressCode, "shibor")) {
            pcpText.setText(String.format("%sBP", NumberFormats.formatFixed(prePCP, 2)));
        } else {
            pcpText.setText(String.format("%s%%", NumberFormats.formatFixed(prePCP, 2)));
        }
    }
}
