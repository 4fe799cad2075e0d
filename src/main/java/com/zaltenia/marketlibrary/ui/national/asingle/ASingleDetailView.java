/*
 * BaseAView subclass that supplies an ASingleChartView as its chart and no info view, and exposes
 * the chart it created.
 */
package com.zaltenia.marketlibrary.ui.national.asingle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import com.zaltenia.marketlibrary.ui.base.BaseChartView;
import com.zaltenia.marketlibrary.ui.national.BaseAView;

public class ASingleDetailView extends BaseAView {

    /**
     * Null until the base class calls getChartView; afterwards it holds the instance from the
     * latest call.
     */
    private ASingleChartView chartView;

    public ASingleDetailView(Context context) {
        super(context);
    }

    @Keep
    public ASingleChartView chartView(){
        return chartView;
    }

    @Override
    public void loadData(String code, int priceDigit) {
        super.loadData(code, priceDigit);
    }

    public ASingleDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BaseChartView getInfoView() {
        return null;
    }

    @Override
    protected ASingleChartView getChartView() {
        // A new chart is built on every call and replaces the stored one, so chartView() returns
        // the latest.
        chartView = new ASingleChartView(getContext());
        return chartView;
    }

    public ASingleDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
