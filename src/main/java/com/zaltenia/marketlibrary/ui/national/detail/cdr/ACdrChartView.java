/*
 * A-share chart view for the CDR detail screen that keeps the trend mode on, asks the base chart
 * for 380 candles and always hides the five-level group panel. The indicator options row of the
 * candle chart is switched off once, at construction.
 */
package com.zaltenia.marketlibrary.ui.national.detail.cdr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.ui.national.AChartView;

public class ACdrChartView extends AChartView {
    public ACdrChartView(Context context) {
        this(context, null);
    }

    public ACdrChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ACdrChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        kLineView.setShowOptions(false);
    }

    @Override
    protected int getCandleCount() {
        // 4 × 95 gives 380 candles; the full-screen chart uses the same count.
        return 4 * 95;
    }

    @Override
    protected boolean isTrendEnabled() {
        return true;
    }

    @Override
    protected void updateFiveGroupVisibility() {
        fiveGroupView.setVisibility(View.GONE);
        // The visibility change is reported to the VdsAgent analytics hook after the view is
        // hidden, as the other views here do for their own visibility and click events.
        VdsAgent.onSetViewVisibility((View) fiveGroupView, View.GONE);
    }
}
