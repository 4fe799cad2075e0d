/*
 * Combines a SingleDetailChartView and a SingleDetailInfoView through SingleBaseView, and acts as
 * the view for SingleInfoPresenter. A long-press listener forwards the chart's press events to the
 * info view's overlay.
 */
package com.zaltenia.marketlibrary.ui.single.detail;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import com.zaltenia.marketlibrary.ui.single.SingleBaseView;
import com.zaltenia.marketlibrary.ui.single.SingleChartView;
import com.zaltenia.marketlibrary.ui.single.SingleInfoPresenter;

public class SingleDetailView extends SingleBaseView<SingleChartView, SingleDetailInfoView>
        implements SingleInfoPresenter.SimpleInfoToolView{

    public SingleDetailView(Context context) {
        super(context);
    }

    public SingleDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected SingleChartView getChartView() {
        return new SingleDetailChartView(getContext());
    }

    @Override
    protected SingleDetailInfoView getInfoView() {
        return new SingleDetailInfoView(getContext());
    }

    /**
     * Uses chartView and infoView, so the base class must have created both before it calls this
     * method. The chart is put in day mode.
     */
    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        chartView.setDayMode(true);
        chartView.setOnSinglePressInfoListener(new OnSinglePressInfoListener() {
            @Override
            public void setPressInfoVisible(boolean visible) {
                infoView.setPressInfoViewVisible(visible);
            }

            @Override
            public void showPressInfo(String timeInfo, double value, double prePCP, int digits, String pressCode) {
                infoView.showPressInfo(timeInfo, value, prePCP, digits, pressCode);
            }
        });
    }

    @Keep
    public SingleDetailView thumbnailNeedMove(boolean flag) {
        chartView.setLoadMoreEnabled(flag);
        return this;
    }
}
