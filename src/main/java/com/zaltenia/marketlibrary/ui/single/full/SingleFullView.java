/*
 * Full-screen single-quote view that pairs a SingleFullChartView with a SingleFullInfoView. Taps
 * on the info view are wired through FullViewCallback, and long presses on the chart through
 * SinglePressListener.
 */
package com.zaltenia.marketlibrary.ui.single.full;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.ui.single.SingleBaseView;
import com.zaltenia.marketlibrary.ui.single.SingleChartView;
import com.zaltenia.marketlibrary.ui.single.SingleInfoPresenter;

public class SingleFullView extends SingleBaseView<SingleChartView, SingleFullInfoView> implements SingleInfoPresenter.SimpleInfoToolView {

    public SingleFullView(Context context) {
        this(context, null);
    }

    public SingleFullView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleFullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        // chartView and infoView are used right after super.initAttrs, so both must exist by then.
        // The chart is also switched out of day mode here.
        chartView.setDayMode(false);
        infoView.setOnFullInfoCallback(new FullViewCallback(this));
        chartView.setOnSinglePressInfoListener(new SinglePressListener(this));
    }

    @Override
    protected SingleChartView getChartView() {
        return new SingleFullChartView(getContext());
    }

    @Override
    protected SingleFullInfoView getInfoView() {
        return new SingleFullInfoView(getContext());
    }

    /**
     * Package-private, so helpers in the same package can reach the protected infoView.
     */
    SingleFullInfoView fullInfoView() {
        return infoView;
    }


}
