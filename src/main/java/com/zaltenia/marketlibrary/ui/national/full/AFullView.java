/*
 * Full-screen A-share market view that pairs an AFullChartView with an AFullInfoView through
 * BaseAView's factory methods. When attributes are processed, it attaches a FullInfoActionHandler
 * to the info view, so the header's refresh and close icons drive reloading and closing of this
 * view.
 */
package com.zaltenia.marketlibrary.ui.national.full;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.ui.national.BaseAView;
import com.zaltenia.marketlibrary.ui.national.MarketInfoPresenter;

public class AFullView extends BaseAView<AFullChartView, AFullInfoView> implements MarketInfoPresenter.MarketInfoView {

    public AFullView(Context context) {
        super(context);
    }

    public AFullView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AFullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        // The info view has to exist already when this runs. The handler keeps this view so it can
        // reload with the current dataKey.
        infoView.setOnFullInfoCallback(new FullInfoActionHandler(this));
    }

    @Override
    protected AFullChartView getChartView() {
        // A new chart is built on each call, and the base class is relied on to call it once.
        return new AFullChartView(getContext());
    }

    @Override
    protected AFullInfoView getInfoView() {
        return new AFullInfoView(getContext());
    }
}
