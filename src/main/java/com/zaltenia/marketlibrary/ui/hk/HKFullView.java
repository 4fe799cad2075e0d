/*
 * Full-screen container for a Hong Kong quote that pairs an HKFullChartView with an HKFullInfoView
 * through the factory methods of BaseHKView, and routes the info bar's refresh and close taps to
 * an HKFullViewListener bound to this container.
 */
package com.zaltenia.marketlibrary.ui.hk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 港股全屏版行情数据的容器
 */
public class HKFullView extends BaseHKView<HKChartView, HKFullInfoView>  {

    public HKFullView(Context context) {
        super(context);
    }

    public HKFullView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        // Runs after the base class attribute setup, relying on infoView already being created by
        // then.
        infoView.setOnFullInfoCallback(new HKFullViewListener(this));
    }

    @Override
    protected HKChartView getChartView() {
        // Declared as HKChartView but always builds the full-screen subclass.
        return new HKFullChartView(getContext());
    }

    @Override
    protected HKFullInfoView getInfoView() {
        return new HKFullInfoView(getContext());
    }

    public HKFullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
