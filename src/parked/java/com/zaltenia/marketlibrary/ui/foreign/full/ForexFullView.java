package com.zaltenia.marketlibrary.ui.foreign.full;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.ui.base.BaseInfoView;
import com.zaltenia.marketlibrary.ui.foreign.ForexBaseView;
import com.zaltenia.marketlibrary.ui.foreign.ForexChartView;
import com.zaltenia.marketlibrary.ui.foreign.ForexChartCallbacks;

public class ForexFullView extends ForexBaseView<ForexChartView, ForexFullInfoView> implements ForexChartCallbacks.ChartFixedListener {

    public ForexFullView(Context context) {
        super(context);
    }

    public ForexFullView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForexFullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        // Marks this chart as the full-screen variant rather than the detail one.
        chartView.setDetail(false);
        infoView.setOnFullInfoCallback(new BaseInfoView.OnFullInfoCallback() {
            @Override
            public void onReload() {
                // Reloads data for the current code.
                loadData(code);
            }

            // The close callback casts the context to Activity, so this view must be inflated with
            // an Activity context, or the cast throws.
            @Override
            public void onClose() {
                ((Activity) getContext()).finish();
            }
        });
    }

    @Override
    protected ForexChartView getChartView() {
        return new ForexFullChartView(getContext());
    }

    @Override
    protected ForexFullInfoView getInfoView() {
        return new ForexFullInfoView(getContext());
    }
}
