/*
 * Base for composite Cong index views whose subclasses supply a line chart view and a candle chart
 * view through two abstract getters. It extends the market view's color handling by copying every
 * entry of the color configuration onto both sub-views. Chart gesture listeners and market click
 * listeners are forwarded to the same two sub-views. Either getter may return null, and that
 * sub-view is then skipped everywhere.
 */
package com.zaltenia.marketlibrary.ui.cong.index;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.callback.OnMarketClickListener;
import com.zaltenia.marketlibrary.chart.event.IGestureListener;
import com.zaltenia.marketlibrary.model.ColorResConfigEntity;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;
import com.zaltenia.marketlibrary.ui.base.BaseMarketView;

public abstract class CongIndexBaseView<T extends BaseChartView, E extends BaseChartView> extends BaseMarketView<T, E> {

    public CongIndexBaseView(Context context) {
        super(context);
    }

    public CongIndexBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CongIndexBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void applyColorConfig(ColorResConfigEntity config) {
        // The base class applies the configuration first, then the same configuration is copied
        // onto the candle view and then the line view.
        super.applyColorConfig(config);
        applyColors(getCandleView(), config);
        applyColors(getLinesView(), config);
    }

    /**
     * A null view is ignored. The configuration itself is read without a null check, so it must be
     * non-null whenever the view is present.
     */
    protected void applyColors(BaseChartView v, ColorResConfigEntity config) {
        if (v == null) return;

        v.setPositiveColor(config.getPositiveColor());
        v.setNegativeColor(config.getNegativeColor());
        v.setTrendAreaColor(config.getTrendAreaColor());
        v.setTrendAverageLineColor(config.getTrendAverageLineColor());
        v.setPrimaryTextColor(config.getPrimaryTextColor());
        v.setSecondaryTextColor(config.getSecondaryTextColor());

        // Colors
        v.setLineColor(config.getLineColor());
        // Each indicator line (KDJ, RSI, OBV, Bollinger, MACD) takes its own color from the
        // configuration, so a missing entry there shows up only on that indicator.
        v.setLineKColor(config.getLineKColor());
        v.setLineDColor(config.getLineDColor());
        v.setLineJColor(config.getLineJColor());
        v.setLineRsi6Color(config.getLineRsi6Color());
        v.setLineRsi12Color(config.getLineRsi12Color());
        v.setLineRsi24Color(config.getLineRsi24Color());
        v.setLineObvColor(config.getLineObvColor());
        v.setLineBollMidColor(config.getLineBollMidColor());
        v.setLineBollUpperColor(config.getLineBollUpperColor());
        v.setLineBollLowerColor(config.getLineBollLowerColor());
        v.setLineMacdDiffColor(config.getLineMacdDiffColor());
        v.setLineMacdDeaColor(config.getLineMacdDeaColor());

        v.setCrossLineColor(config.getCrossLineColor());
        v.setCrossBoxColor(config.getCrossBoxColor());
        v.setChartTextColor(config.getChartTextColor());
        v.setChartInfoBackgroundColor(config.getChartInfoBackgroundColor());
        v.setMaxMinSignColor(config.getMaxMinSignColor());

        // Layout
        v.setTabLayoutBackgroundColor(config.getTabLayoutBackgroundColor());
        v.setTabLayoutSelectedColor(config.getTabLayoutSelectedColor());
        v.setTabLayoutUnselectedColor(config.getTabLayoutUnselectedColor());

        // Tab indicator sizes and the bold flag travel with the tab colors, so a tab layout inside
        // a sub-view is restyled along with it.
        v.setTabLayoutIndicatorHeight(config.getTabIndicatorHeight());
        v.setTabLayoutIndicatorWidth(config.getTabIndicatorWidth());
        v.setTabSelectedTextBold(config.isTabSelectedTextBold());

        v.setHaltInfoColor(config.getHaltInfoColor());
        v.setLogoImg(config.getLogoImg());
        v.setForexShadowLineColor(config.getForexShadowLineColor());
        v.setTabIndicatorColor(config.getTabIndicatorColor());
        v.setTrendAreaGradientColor(config.getTrendGradientColor());

        // Cong colors
        v.setCongBtcColor(config.getCongBtcColor());
        v.setCongEthColor(config.getCongEthColor());
        v.setCongUsdColor(config.getCongUsdColor());
        // The configuration's general background color is applied as the total background of the
        // sub-view.
        v.setTotalBackgroundColor(config.getBackgroundColor());
    }

    /**
     * These getters are called anew on each use rather than cached, so a subclass can return views
     * that are created or swapped later.
     */
    protected abstract BaseChartView getLinesView();
    protected abstract BaseChartView getCandleView();

    @Override
    public void setChartGestureListener(IGestureListener listener) {
        // The base class receives the gesture listener first, then each non-null sub-view.
        super.setChartGestureListener(listener);
        if (getLinesView() != null) {
            getLinesView().setOnChartGestureListener(listener);
        }
        if (getCandleView() != null) {
            getCandleView().setOnChartGestureListener(listener);
        }
    }

    @Override
    public void setOnMarketClickListener(OnMarketClickListener listener) {
        // Unlike the gesture listener, super is not called here, so click listeners reach only the
        // two sub-views.
        if (getLinesView() != null) {
            getLinesView().setOnMarketClickListener(listener);
        }
        if (getCandleView() != null) {
            getCandleView().setOnMarketClickListener(listener);
        }
    }
}
