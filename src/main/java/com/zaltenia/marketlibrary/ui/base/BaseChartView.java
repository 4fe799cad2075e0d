/*
 * Fans one set of theme colours, sizes, images and listeners out from a parent chart view to its
 * registered child chart views and tab layouts. Each setter stores its value in a protected field
 * and then repeats the same setter on every registered child, so one change reaches the whole tree
 * of views below. A child registered with setChartViewAttrs is first given every current value
 * through copyAttrsTo, and later changes arrive through the setters. Tab layouts are not
 * BaseChartViews, so the tab setters also re-apply all tab values to them directly. The
 * constructor loads a first config from the XML attributes, and a hosting view may call
 * applyColorConfig again at any later time.
 */
package com.zaltenia.marketlibrary.ui.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;

import com.zaltenia.marketlibrary.callback.OnMarketClickListener;
import com.zaltenia.marketlibrary.chart.event.IGestureListener;
import com.zaltenia.marketlibrary.model.ColorResConfigEntity;
import com.zaltenia.marketlibrary.util.ThemeColorLoader;
import com.zaltenia.marketlibrary.widget.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Base of the market library's chart views. Holds the theme's colours (read from the view's
 * attributes, then replaced by the hosting market view's config), the click and gesture listeners,
 * and hands all of them on to the child chart views and tab layouts registered with
 * {@link #setChartViewAttrs} and {@link #setTabLayoutAttrs}.
 */
public class BaseChartView extends FrameLayout {

    /**
     * Theme colours as packed ARGB ints, protected so subclasses can read them; each should be
     * written through its setter so registered children stay in step.
     */
    protected @ColorInt int totalBackgroundColor;
    protected @ColorInt int positiveColor;
    protected @ColorInt int negativeColor;
    protected @ColorInt int trendAreaColor;
    protected @ColorInt int trendAverageLineColor;
    protected @ColorInt int primaryTextColor;
    protected @ColorInt int secondaryTextColor;
    protected @ColorInt int lineColor;
    protected @ColorInt int lineKColor;
    protected @ColorInt int lineDColor;
    protected @ColorInt int lineJColor;
    protected @ColorInt int lineRsi6Color;
    protected @ColorInt int lineRsi12Color;
    protected @ColorInt int lineRsi24Color;
    protected @ColorInt int lineObvColor;
    protected @ColorInt int lineBollMidColor;
    protected @ColorInt int lineBollUpperColor;
    protected @ColorInt int lineBollLowerColor;
    protected @ColorInt int lineMacdDiffColor;
    protected @ColorInt int lineMacdDeaColor;
    protected @ColorInt int crossLineColor;
    protected @ColorInt int crossBoxColor;
    protected @ColorInt int chartTextColor;
    protected @ColorInt int chartInfoBackgroundColor;
    protected @ColorInt int maxMinSignColor;
    protected @ColorInt int haltInfoColor;
    protected @ColorInt int forexShadowLineColor;
    protected @ColorInt int trendAreaGradientColor;
    protected @ColorInt int infoBackgroundColor;
    protected @ColorInt int infoTitleColor;
    protected @ColorInt int infoValueColor;
    protected @ColorInt int congBtcColor;
    protected @ColorInt int congEthColor;
    protected @ColorInt int congUsdColor;
    protected @ColorInt int congPopWindowBgColor;
    protected @ColorInt int tabLayoutBackgroundColor;
    protected @ColorInt int tabLayoutSelectedColor;
    protected @ColorInt int tabLayoutUnselectedColor;
    protected @ColorInt int tabIndicatorColor;
    /**
     * Indicator size handed to TabLayout.setIndicatorSize; applyColorConfig sets the height first,
     * but that call takes width first.
     */
    protected int tabLayoutIndicatorHeight;
    protected int tabLayoutIndicatorWidth;
    /**
     * Whether the selected tab's text is bold in the registered tab layouts.
     */
    protected boolean tabSelectedTextBold;
    /**
     * Images from the config; children receive the same Drawable instances, not copies.
     */
    protected Drawable logoImg;
    protected Drawable refreshImg;
    protected Drawable closeImg;
    protected Drawable infoArrowImg;

    /**
     * Assign it through setOnMarketClickListener, which also passes it to every registered child;
     * writing the field alone reaches only this view.
     */
    public OnMarketClickListener marketClickListener;
    /**
     * Shared with every registered child through setOnChartGestureListener and copyAttrsTo.
     */
    protected IGestureListener gestureListener;

    /**
     * Child chart views in registration order, never containing null, duplicates or this view
     * itself.
     */
    private final List<BaseChartView> childViews = new ArrayList<>();
    /**
     * Tab layouts that receive the tab colours, indicator size and bold flag, without duplicates.
     */
    private final List<TabLayout> tabLayouts = new ArrayList<>();
    /**
     * The single global-layout listener this view keeps on its ViewTreeObserver, remembered so it
     * can be removed before a replacement is added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener unusualPointsLayoutListener;

    /**
     * Chains to the three-argument constructor with no attributes and default style 0, so the
     * first theme load still happens there.
     */
    public BaseChartView(Context context) {
        this(context, null);
    }

    public BaseChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * By the time applyColorConfig runs, this class's field initialisers have run, so the child
     * lists exist. A subclass's own fields are still at their defaults, though, and any override
     * of applyColorConfig runs here before the subclass constructor body, which BaseInfoView
     * guards against.
     */
    public BaseChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // First theme load; no children are registered yet, so only this view's fields are set.
        applyColorConfig(ThemeColorLoader.loadConfigFromAttributes(context, attrs));
    }

    /**
     * Takes every colour and image of the config, for this view and its registered children.
     */
    public void applyColorConfig(ColorResConfigEntity config) {
        // Goes through the setters rather than the fields so each value also reaches the
        // registered children. Each of the seven tab setters re-applies every tab value to the tab
        // layouts, so a full config re-styles them seven times, and only the last pass sees all
        // the new values.
        setTotalBackgroundColor(config.getBackgroundColor());
        setPositiveColor(config.getPositiveColor());
        setNegativeColor(config.getNegativeColor());
        setTrendAreaColor(config.getTrendAreaColor());
        setTrendAverageLineColor(config.getTrendAverageLineColor());
        setPrimaryTextColor(config.getPrimaryTextColor());
        setSecondaryTextColor(config.getSecondaryTextColor());
        setLineColor(config.getLineColor());
        setLineKColor(config.getLineKColor());
        setLineDColor(config.getLineDColor());
        setLineJColor(config.getLineJColor());
        setLineRsi6Color(config.getLineRsi6Color());
        setLineRsi12Color(config.getLineRsi12Color());
        setLineRsi24Color(config.getLineRsi24Color());
        setLineObvColor(config.getLineObvColor());
        setLineBollMidColor(config.getLineBollMidColor());
        setLineBollUpperColor(config.getLineBollUpperColor());
        setLineBollLowerColor(config.getLineBollLowerColor());
        setLineMacdDiffColor(config.getLineMacdDiffColor());
        setLineMacdDeaColor(config.getLineMacdDeaColor());
        setCrossLineColor(config.getCrossLineColor());
        setCrossBoxColor(config.getCrossBoxColor());
        setChartTextColor(config.getChartTextColor());
        setChartInfoBackgroundColor(config.getChartInfoBackgroundColor());
        setMaxMinSignColor(config.getMaxMinSignColor());
        setHaltInfoColor(config.getHaltInfoColor());
        setForexShadowLineColor(config.getForexShadowLineColor());
        // The config's trend gradient colour fills trendAreaGradientColor.
        setTrendAreaGradientColor(config.getTrendGradientColor());
        setInfoBackgroundColor(config.getInfoBackgroundColor());
        setInfoTitleColor(config.getInfoTitleColor());
        setInfoValueColor(config.getInfoValueColor());
        setCongBtcColor(config.getCongBtcColor());
        setCongEthColor(config.getCongEthColor());
        setCongUsdColor(config.getCongUsdColor());
        // getCongPopWindowBg feeds congPopWindowBgColor.
        setCongPopWindowBgColor(config.getCongPopWindowBg());
        setTabLayoutBackgroundColor(config.getTabLayoutBackgroundColor());
        setTabLayoutSelectedColor(config.getTabLayoutSelectedColor());
        setTabLayoutUnselectedColor(config.getTabLayoutUnselectedColor());
        setTabIndicatorColor(config.getTabIndicatorColor());
        // Height is set before width, so between these two calls the tab layouts briefly show the
        // new height with the old width.
        setTabLayoutIndicatorHeight(config.getTabIndicatorHeight());
        setTabLayoutIndicatorWidth(config.getTabIndicatorWidth());
        setTabSelectedTextBold(config.isTabSelectedTextBold());
        setLogoImg(config.getLogoImg());
        setRefreshImg(config.getRefreshImg());
        setCloseImg(config.getCloseImg());
        // The open-arrow image is the one kept as infoArrowImg.
        setInfoArrowImg(config.getInfoArrowOpen());
    }

    /**
     * Registers child chart views: they take this view's colours and listeners now and on every
     * later change.
     */
    public void setChartViewAttrs(BaseChartView... views) {
        // Each view is skipped if it is null, this view itself, or already registered. The self
        // check keeps forEachChild from calling a setter on this view from inside that same
        // setter, which would never end.
        for (BaseChartView view : views) {
            if (view == null || view == this || childViews.contains(view)) {
                continue;
            }
            childViews.add(view);
            // Pushes every current value and both listeners at once, so a child registered after
            // applyColorConfig still matches its parent; later values come through the setters.
            copyAttrsTo(view);
        }
    }

    /**
     * Registers the five-level (bid/ask) views, like {@link #setChartViewAttrs}.
     */
    public void setFiveGrpAttrs(BaseChartView[] views) {
        // The array is passed straight on as the varargs array; a null array throws
        // NullPointerException in setChartViewAttrs' for-each loop.
        setChartViewAttrs(views);
    }

    /**
     * Registers a tab layout: it takes the tab colours, indicator and bold text now and on every
     * later change.
     */
    public void setTabLayoutAttrs(TabLayout tabLayout) {
        // A null or already registered layout is not added, yet the values are still re-applied to
        // all registered layouts.
        if (tabLayout != null && !tabLayouts.contains(tabLayout)) {
            tabLayouts.add(tabLayout);
        }
        applyTabLayoutAttrs();
    }

    /**
     * Writes all seven tab values to every registered layout; each tab setter calls this, so the
     * layouts always show the latest values.
     */
    private void applyTabLayoutAttrs() {
        for (TabLayout tabLayout : tabLayouts) {
            tabLayout.setBackgroundColor(tabLayoutBackgroundColor);
            // The unselected colour is passed first, then the selected one.
            tabLayout.setTabTextColors(tabLayoutUnselectedColor, tabLayoutSelectedColor);
            tabLayout.setSelectedTabIndicatorColor(tabIndicatorColor);
            // Width comes before height here, the opposite of the order in which applyColorConfig
            // sets them.
            tabLayout.setIndicatorSize(tabLayoutIndicatorWidth, tabLayoutIndicatorHeight);
            tabLayout.setSelectedTextBold(tabSelectedTextBold);
        }
    }

    /**
     * Calls the child's own setters rather than its fields, so the values also travel on to the
     * child's registered children. The listeners are copied too, so a child registered late reacts
     * to clicks and gestures like its parent.
     */
    private void copyAttrsTo(BaseChartView v) {
        v.setTotalBackgroundColor(totalBackgroundColor);
        v.setPositiveColor(positiveColor);
        v.setNegativeColor(negativeColor);
        v.setTrendAreaColor(trendAreaColor);
        v.setTrendAverageLineColor(trendAverageLineColor);
        v.setPrimaryTextColor(primaryTextColor);
        v.setSecondaryTextColor(secondaryTextColor);
        v.setLineColor(lineColor);
        v.setLineKColor(lineKColor);
        v.setLineDColor(lineDColor);
        v.setLineJColor(lineJColor);
        v.setLineRsi6Color(lineRsi6Color);
        v.setLineRsi12Color(lineRsi12Color);
        v.setLineRsi24Color(lineRsi24Color);
        v.setLineObvColor(lineObvColor);
        v.setLineBollMidColor(lineBollMidColor);
        v.setLineBollUpperColor(lineBollUpperColor);
        v.setLineBollLowerColor(lineBollLowerColor);
        v.setLineMacdDiffColor(lineMacdDiffColor);
        v.setLineMacdDeaColor(lineMacdDeaColor);
        v.setCrossLineColor(crossLineColor);
        v.setCrossBoxColor(crossBoxColor);
        v.setChartTextColor(chartTextColor);
        v.setChartInfoBackgroundColor(chartInfoBackgroundColor);
        v.setMaxMinSignColor(maxMinSignColor);
        v.setHaltInfoColor(haltInfoColor);
        v.setForexShadowLineColor(forexShadowLineColor);
        v.setTrendAreaGradientColor(trendAreaGradientColor);
        v.setInfoBackgroundColor(infoBackgroundColor);
        v.setInfoTitleColor(infoTitleColor);
        v.setInfoValueColor(infoValueColor);
        v.setCongBtcColor(congBtcColor);
        v.setCongEthColor(congEthColor);
        v.setCongUsdColor(congUsdColor);
        v.setCongPopWindowBgColor(congPopWindowBgColor);
        v.setTabLayoutBackgroundColor(tabLayoutBackgroundColor);
        v.setTabLayoutSelectedColor(tabLayoutSelectedColor);
        v.setTabLayoutUnselectedColor(tabLayoutUnselectedColor);
        v.setTabIndicatorColor(tabIndicatorColor);
        v.setTabLayoutIndicatorHeight(tabLayoutIndicatorHeight);
        v.setTabLayoutIndicatorWidth(tabLayoutIndicatorWidth);
        v.setTabSelectedTextBold(tabSelectedTextBold);
        v.setLogoImg(logoImg);
        v.setRefreshImg(refreshImg);
        v.setCloseImg(closeImg);
        v.setInfoArrowImg(infoArrowImg);
        // Listeners go last; a null listener here clears the child's listener as well.
        v.setOnMarketClickListener(marketClickListener);
        v.setOnChartGestureListener(gestureListener);
    }

    /**
     * Removes the previous unusual-points global-layout listener, if any, and adds this one; it
     * runs again on every later layout pass.
     */
    protected void replaceUnusualPointsLayoutListener(ViewTreeObserver.OnGlobalLayoutListener l) {
        // Without removing the old listener, each call would add another one, and all of them
        // would run on every layout pass.
        if (unusualPointsLayoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(unusualPointsLayoutListener);
        }
        unusualPointsLayoutListener = l;
        // Stays registered across layout passes until the next call replaces it.
        getViewTreeObserver().addOnGlobalLayoutListener(unusualPointsLayoutListener);
    }

    /**
     * Visits children in registration order; each child's setter in turn visits its own children,
     * so one call walks the whole tree depth first.
     */
    private void forEachChild(Consumer<BaseChartView> action) {
        for (BaseChartView child : childViews) {
            action.accept(child);
        }
    }

    /**
     * Stores the listener and hands it to every registered child; a null listener is passed on the
     * same way.
     */
    public void setOnMarketClickListener(OnMarketClickListener listener) {
        marketClickListener = listener;
        forEachChild(v -> v.setOnMarketClickListener(listener));
    }

    public void setOnChartGestureListener(IGestureListener listener) {
        gestureListener = listener;
        forEachChild(v -> v.setOnChartGestureListener(listener));
    }

    /**
     * Every setter below stores the value and repeats the same setter on each registered child.
     * None of them checks whether the value changed, and none redraws this view.
     */
    public void setTotalBackgroundColor(@ColorInt int value) { totalBackgroundColor = value; forEachChild(v -> v.setTotalBackgroundColor(value)); }
    public void setPositiveColor(@ColorInt int value) { positiveColor = value; forEachChild(v -> v.setPositiveColor(value)); }
    public void setNegativeColor(@ColorInt int value) { negativeColor = value; forEachChild(v -> v.setNegativeColor(value)); }
    public void setTrendAreaColor(@ColorInt int value) { trendAreaColor = value; forEachChild(v -> v.setTrendAreaColor(value)); }
    public void setTrendAverageLineColor(@ColorInt int value) { trendAverageLineColor = value; forEachChild(v -> v.setTrendAverageLineColor(value)); }
    public void setPrimaryTextColor(@ColorInt int value) { primaryTextColor = value; forEachChild(v -> v.setPrimaryTextColor(value)); }
    public void setSecondaryTextColor(@ColorInt int value) { secondaryTextColor = value; forEachChild(v -> v.setSecondaryTextColor(value)); }
    public void setLineColor(@ColorInt int value) { lineColor = value; forEachChild(v -> v.setLineColor(value)); }
    public void setLineKColor(@ColorInt int value) { lineKColor = value; forEachChild(v -> v.setLineKColor(value)); }
    public void setLineDColor(@ColorInt int value) { lineDColor = value; forEachChild(v -> v.setLineDColor(value)); }
    public void setLineJColor(@ColorInt int value) { lineJColor = value; forEachChild(v -> v.setLineJColor(value)); }
    public void setLineRsi6Color(@ColorInt int value) { lineRsi6Color = value; forEachChild(v -> v.setLineRsi6Color(value)); }
    public void setLineRsi12Color(@ColorInt int value) { lineRsi12Color = value; forEachChild(v -> v.setLineRsi12Color(value)); }
    public void setLineRsi24Color(@ColorInt int value) { lineRsi24Color = value; forEachChild(v -> v.setLineRsi24Color(value)); }
    public void setLineObvColor(@ColorInt int value) { lineObvColor = value; forEachChild(v -> v.setLineObvColor(value)); }
    public void setLineBollMidColor(@ColorInt int value) { lineBollMidColor = value; forEachChild(v -> v.setLineBollMidColor(value)); }
    public void setLineBollUpperColor(@ColorInt int value) { lineBollUpperColor = value; forEachChild(v -> v.setLineBollUpperColor(value)); }
    public void setLineBollLowerColor(@ColorInt int value) { lineBollLowerColor = value; forEachChild(v -> v.setLineBollLowerColor(value)); }
    public void setLineMacdDiffColor(@ColorInt int value) { lineMacdDiffColor = value; forEachChild(v -> v.setLineMacdDiffColor(value)); }
    public void setLineMacdDeaColor(@ColorInt int value) { lineMacdDeaColor = value; forEachChild(v -> v.setLineMacdDeaColor(value)); }
    public void setCrossLineColor(@ColorInt int value) { crossLineColor = value; forEachChild(v -> v.setCrossLineColor(value)); }
    public void setCrossBoxColor(@ColorInt int value) { crossBoxColor = value; forEachChild(v -> v.setCrossBoxColor(value)); }
    public void setChartTextColor(@ColorInt int value) { chartTextColor = value; forEachChild(v -> v.setChartTextColor(value)); }
    public void setChartInfoBackgroundColor(@ColorInt int value) { chartInfoBackgroundColor = value; forEachChild(v -> v.setChartInfoBackgroundColor(value)); }
    public void setMaxMinSignColor(@ColorInt int value) { maxMinSignColor = value; forEachChild(v -> v.setMaxMinSignColor(value)); }
    public void setHaltInfoColor(@ColorInt int value) { haltInfoColor = value; forEachChild(v -> v.setHaltInfoColor(value)); }
    public void setForexShadowLineColor(@ColorInt int value) { forexShadowLineColor = value; forEachChild(v -> v.setForexShadowLineColor(value)); }
    public void setTrendAreaGradientColor(@ColorInt int value) { trendAreaGradientColor = value; forEachChild(v -> v.setTrendAreaGradientColor(value)); }
    public void setInfoBackgroundColor(@ColorInt int value) { infoBackgroundColor = value; forEachChild(v -> v.setInfoBackgroundColor(value)); }
    public void setInfoTitleColor(@ColorInt int value) { infoTitleColor = value; forEachChild(v -> v.setInfoTitleColor(value)); }
    public void setInfoValueColor(@ColorInt int value) { infoValueColor = value; forEachChild(v -> v.setInfoValueColor(value)); }
    public void setCongBtcColor(@ColorInt int value) { congBtcColor = value; forEachChild(v -> v.setCongBtcColor(value)); }
    public void setCongEthColor(@ColorInt int value) { congEthColor = value; forEachChild(v -> v.setCongEthColor(value)); }
    public void setCongUsdColor(@ColorInt int value) { congUsdColor = value; forEachChild(v -> v.setCongUsdColor(value)); }
    public void setCongPopWindowBgColor(@ColorInt int value) { congPopWindowBgColor = value; forEachChild(v -> v.setCongPopWindowBgColor(value)); }
    /**
     * The tab setters also call applyTabLayoutAttrs, because tab layouts are not BaseChartViews
     * and forEachChild never reaches them.
     */
    public void setTabLayoutBackgroundColor(@ColorInt int value) { tabLayoutBackgroundColor = value; forEachChild(v -> v.setTabLayoutBackgroundColor(value)); applyTabLayoutAttrs(); }
    public void setTabLayoutSelectedColor(@ColorInt int value) { tabLayoutSelectedColor = value; forEachChild(v -> v.setTabLayoutSelectedColor(value)); applyTabLayoutAttrs(); }
    public void setTabLayoutUnselectedColor(@ColorInt int value) { tabLayoutUnselectedColor = value; forEachChild(v -> v.setTabLayoutUnselectedColor(value)); applyTabLayoutAttrs(); }
    public void setTabIndicatorColor(@ColorInt int value) { tabIndicatorColor = value; forEachChild(v -> v.setTabIndicatorColor(value)); applyTabLayoutAttrs(); }
    /**
     * Sizes are passed on unchanged, in whatever unit the config supplies.
     */
    public void setTabLayoutIndicatorHeight(int value) { tabLayoutIndicatorHeight = value; forEachChild(v -> v.setTabLayoutIndicatorHeight(value)); applyTabLayoutAttrs(); }
    public void setTabLayoutIndicatorWidth(int value) { tabLayoutIndicatorWidth = value; forEachChild(v -> v.setTabLayoutIndicatorWidth(value)); applyTabLayoutAttrs(); }
    public void setTabSelectedTextBold(boolean value) { tabSelectedTextBold = value; forEachChild(v -> v.setTabSelectedTextBold(value)); applyTabLayoutAttrs(); }
    /**
     * Image setters share one Drawable instance with every child.
     */
    public void setLogoImg(Drawable value) { logoImg = value; forEachChild(v -> v.setLogoImg(value)); }
    public void setRefreshImg(Drawable value) { refreshImg = value; forEachChild(v -> v.setRefreshImg(value)); }
    public void setCloseImg(Drawable value) { closeImg = value; forEachChild(v -> v.setCloseImg(value)); }
    public void setInfoArrowImg(Drawable value) { infoArrowImg = value; forEachChild(v -> v.setInfoArrowImg(value)); }
}
