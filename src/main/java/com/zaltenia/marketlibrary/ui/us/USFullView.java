/*
 * Pairs a chart with the full info strip: the factory methods supply a USFullChartView and a
 * USFullInfoView, and after the base attributes are read the info view's buttons are wired to a
 * FullViewListener for this view.
 */
package com.zaltenia.marketlibrary.ui.us;

import android.content.Context;
import android.util.AttributeSet;

public class USFullView extends USBaseView<USChartView, USFullInfoView> {
    public USFullView(Context context) {
        super(context);
    }

    public USFullView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public USFullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        infoView.setOnFullInfoCallback(new FullViewListener(this));
    }

    @Override
    protected USChartView getChartView() {
        return new USFullChartView(getContext());
    }

    @Override
    protected USFullInfoView getInfoView() {
        return new USFullInfoView(getContext());
    }
}
