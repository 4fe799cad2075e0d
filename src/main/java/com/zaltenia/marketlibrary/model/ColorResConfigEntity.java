/*
 * Holds the colors, drawables and tab-layout settings that a host app can pass in to override the
 * chart screens, as plain fields with one getter and one setter each. Nothing is validated or
 * derived: each setter stores its argument and each getter returns it unchanged. A color field
 * that was never set stays 0, which as a packed ARGB value is fully transparent. An image field
 * that was never set stays null, so a reader needs its own fallback in both cases.
 */
package com.zaltenia.marketlibrary.model;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

/**
 * 外部应用可以传递颜色或图片进行覆盖
 */

public class ColorResConfigEntity extends BaseEntity {
    /**
     * Background color of the K Chart
     */
    private @ColorInt
    int backgroundColor;

    /**
     * Background of the chart info
     */
    private @ColorInt int chartInfoBackgroundColor;

    /**
     * Chart text color
     */
    private @ColorInt int chartTextColor;

    /**
     * Drawable override that stays null until setCloseImg is called. It is stored by plain
     * assignment, so it is the same instance the caller passed in.
     */
    private Drawable closeImg;

    /**
     * Color of the Switch
     */
    private @ColorInt int congBtcColor;

    /**
     * Color of the Switch
     */
    private @ColorInt int congEthColor;

    /**
     * Color of the PopWindow
     */
    private @ColorInt int congPopWindowBg;

    /**
     * Color of the Switch
     */
    private @ColorInt int congUsdColor;

    /**
     * Color of the Cross line box of the K Chart
     */
    private @ColorInt int crossBoxColor;

    /**
     * Color of the Cross line of the K Chart
     */
    private @ColorInt int crossLineColor;

    /**
     * Color of the Shadow line of the K Chart
     */
    private @ColorInt int forexShadowLineColor;

    /**
     * halt-info text color
     */
    private @ColorInt int haltInfoColor;

    /**
     * Drawable override that stays null until set. It is kept as the caller's instance, not a
     * copy.
     */
    private Drawable infoArrowOpen;

    /**
     * Background color of the KChart info
     */
    private @ColorInt int infoBackgroundColor;

    /**
     * Background color of the infoDialog
     */
    private @ColorInt int infoDialogBgColor;
    /**
     * close image
     */
    private Drawable infoDialogCloseImg;

    /**
     * infoDialogDividingColor
     */
    private @ColorInt int infoDialogDividingColor;

    /**
     * infoDialogMainTitleColor
     */
    private @ColorInt int infoDialogMainTitleColor;

    /**
     * infoDialogTitleColor
     */
    private @ColorInt int infoDialogTitleColor;

    /**
     * infoDialogValueColor
     */
    private @ColorInt int infoDialogValueColor;

    /**
     * Color of the title of KChart info
     */
    private @ColorInt int infoTitleColor;

    /**
     * Color of the value of KChart info
     */
    private @ColorInt int infoValueColor;

    /**
     * boll lower line color
     */
    private @ColorInt int lineBollLowerColor;

    /**
     * boll mid line color
     */
    private @ColorInt int lineBollMidColor;

    /**
     * boll upper line color
     */
    private @ColorInt int lineBollUpperColor;

    /**
     * Color of the line of the K Chart
     */
    private @ColorInt int lineColor;

    /**
     * Color of the D (KDJ) line
     */
    private @ColorInt int lineDColor;

    /**
     * Color of the J (KDJ) line
     */
    private @ColorInt int lineJColor;

    /**
     * Color of the K (KDJ) line
     */
    private @ColorInt int lineKColor;

    /**
     * dea line color
     */
    private @ColorInt int lineMacdDeaColor;

    /**
     * diff line color
     */
    private @ColorInt int lineMacdDiffColor;

    /**
     * obv line color
     */
    private @ColorInt int lineObvColor;

    /**
     * rsi12 line color
     */
    private @ColorInt int lineRsi12Color;

    /**
     * rsi24 line color
     */
    private @ColorInt int lineRsi24Color;

    /**
     * rsi6 line color
     */
    private @ColorInt int lineRsi6Color;

    /**
     * logo image
     */
    private Drawable logoImg;

    /**
     * MaxMin sign color
     */
    private @ColorInt int maxMinSignColor;

    /**
     * negative value color,like '-'
     */
    private @ColorInt int negativeColor;

    /**
     * positive value color,like '+'
     */
    private @ColorInt int positiveColor;

    /**
     * Primary color of the chart info hint
     */
    private @ColorInt int primaryTextColor;
    /**
     * refresh image
     */
    private Drawable refreshImg;

    /**
     * Secondary color of the chart info hint
     */
    private @ColorInt int secondaryTextColor;

    /**
     * indicator color
     */
    private @ColorInt int tabIndicatorColor;

    /**
     * indicator height
     */
    private int tabIndicatorHeight;


    /**
     * indicator width
     */
    private int tabIndicatorWidth;

    /**
     * Packed ARGB background for the tab layout; it stays 0 until setTabLayoutBackgroundColor is
     * called.
     */
    private @ColorInt
    int tabLayoutBackgroundColor;

    /**
     * Color when selected
     */
    private @ColorInt
    int tabLayoutSelectedColor;

    /**
     * Color when not selected
     */
    private @ColorInt
    int tabLayoutUnselectedColor;

    /**
     *  Bold text on the tab when selected
     */
    private boolean tabSelectedTextBold;

    /**
     * trend chart color
     */
    private @ColorInt int trendAreaColor;

    /**
     * Packed ARGB color for the trend average line; it stays 0 until set.
     */
    private @ColorInt int trendAverageLineColor;

    /**
     * gradient color of the trend chart
     */
    private @ColorInt int trendGradientColor;

    /**
     * The color getters return the raw stored int. A value of 0 can mean either that nothing was
     * set or that a transparent color was set on purpose, and this class cannot tell the two
     * apart.
     */
    public
    @ColorInt
    int getBackgroundColor() {
        return backgroundColor;
    }

    public
    @ColorInt
    int getChartInfoBackgroundColor() {
        return chartInfoBackgroundColor;
    }

    public
    @ColorInt
    int getChartTextColor() {
        return chartTextColor;
    }

    /**
     * Returns the exact Drawable that was set, or null. Any change a caller makes to it is seen by
     * every other holder of that instance.
     */
    public Drawable getCloseImg() {
        return closeImg;
    }

    public
    @ColorInt
    int getCongBtcColor() {
        return congBtcColor;
    }

    public
    @ColorInt
    int getCongEthColor() {
        return congEthColor;
    }

    public
    @ColorInt
    int getCongPopWindowBg() {
        return congPopWindowBg;
    }

    public
    @ColorInt
    int getCongUsdColor() {
        return congUsdColor;
    }

    public
    @ColorInt
    int getCrossBoxColor() {
        return crossBoxColor;
    }

    public
    @ColorInt
    int getCrossLineColor() {
        return crossLineColor;
    }

    public
    @ColorInt
    int getForexShadowLineColor() {
        return forexShadowLineColor;
    }

    public
    @ColorInt
    int getHaltInfoColor() {
        return haltInfoColor;
    }

    public Drawable getInfoArrowOpen() {
        return infoArrowOpen;
    }

    public
    @ColorInt
    int getInfoBackgroundColor() {
        return infoBackgroundColor;
    }

    public
    @ColorInt
    int getInfoDialogBgColor() {
        return infoDialogBgColor;
    }

    /**
     * This field is separate from closeImg, so setting one close image leaves the other null.
     */
    public Drawable getInfoDialogCloseImg() {
        return infoDialogCloseImg;
    }

    public
    @ColorInt
    int getInfoDialogDividingColor() {
        return infoDialogDividingColor;
    }

    public
    @ColorInt
    int getInfoDialogMainTitleColor() {
        return infoDialogMainTitleColor;
    }

    public
    @ColorInt
    int getInfoDialogTitleColor() {
        return infoDialogTitleColor;
    }

    public
    @ColorInt
    int getInfoDialogValueColor() {
        return infoDialogValueColor;
    }

    public
    @ColorInt
    int getInfoTitleColor() {
        return infoTitleColor;
    }

    public
    @ColorInt
    int getInfoValueColor() {
        return infoValueColor;
    }

    /**
     * Each of the three boll getters reads its own field; setting only one leaves the other two at
     * 0.
     */
    public
    @ColorInt
    int getLineBollLowerColor() {
        return lineBollLowerColor;
    }

    public
    @ColorInt
    int getLineBollMidColor() {
        return lineBollMidColor;
    }

    public
    @ColorInt
    int getLineBollUpperColor() {
        return lineBollUpperColor;
    }

    public
    @ColorInt
    int getLineColor() {
        return lineColor;
    }

    /**
     * The K, D and J line colors are separate fields, and none of them falls back to another when
     * unset.
     */
    public
    @ColorInt
    int getLineDColor() {
        return lineDColor;
    }

    public
    @ColorInt
    int getLineJColor() {
        return lineJColor;
    }

    public
    @ColorInt
    int getLineKColor() {
        return lineKColor;
    }

    public
    @ColorInt
    int getLineMacdDeaColor() {
        return lineMacdDeaColor;
    }

    public
    @ColorInt
    int getLineMacdDiffColor() {
        return lineMacdDiffColor;
    }

    public
    @ColorInt
    int getLineObvColor() {
        return lineObvColor;
    }

    public
    @ColorInt
    int getLineRsi12Color() {
        return lineRsi12Color;
    }

    public
    @ColorInt
    int getLineRsi24Color() {
        return lineRsi24Color;
    }

    public
    @ColorInt
    int getLineRsi6Color() {
        return lineRsi6Color;
    }

    /**
     * Returns null until setLogoImg has been given a Drawable.
     */
    public Drawable getLogoImg() {
        return logoImg;
    }

    public
    @ColorInt
    int getMaxMinSignColor() {
        return maxMinSignColor;
    }

    /**
     * The negative and positive colors are stored independently, and nothing forces them to
     * differ.
     */
    public
    @ColorInt
    int getNegativeColor() {
        return negativeColor;
    }

    public
    @ColorInt
    int getPositiveColor() {
        return positiveColor;
    }

    public
    @ColorInt
    int getPrimaryTextColor() {
        return primaryTextColor;
    }

    public Drawable getRefreshImg() {
        return refreshImg;
    }

    public
    @ColorInt
    int getSecondaryTextColor() {
        return secondaryTextColor;
    }

    public
    @ColorInt
    int getTabIndicatorColor() {
        return tabIndicatorColor;
    }

    /**
     * A plain int with no color annotation; it stays 0 until set, and this class gives it no unit.
     */
    public int getTabIndicatorHeight() {
        return tabIndicatorHeight;
    }

    public int getTabIndicatorWidth() {
        return tabIndicatorWidth;
    }

    public
    @ColorInt
    int getTabLayoutBackgroundColor() {
        return tabLayoutBackgroundColor;
    }

    public
    @ColorInt
    int getTabLayoutSelectedColor() {
        return tabLayoutSelectedColor;
    }

    public
    @ColorInt
    int getTabLayoutUnselectedColor() {
        return tabLayoutUnselectedColor;
    }

    public
    @ColorInt
    int getTrendAreaColor() {
        return trendAreaColor;
    }

    public
    @ColorInt
    int getTrendAverageLineColor() {
        return trendAverageLineColor;
    }

    public
    @ColorInt
    int getTrendGradientColor() {
        return trendGradientColor;
    }

    /**
     * Returns false until setTabSelectedTextBold(true) is called, since that is the boolean field
     * default.
     */
    public boolean isTabSelectedTextBold() {
        return tabSelectedTextBold;
    }

    public void setBackgroundColor(@ColorInt int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setChartInfoBackgroundColor(@ColorInt int chartInfoBackgroundColor) {
        this.chartInfoBackgroundColor = chartInfoBackgroundColor;
    }

    public void setChartTextColor(@ColorInt int chartTextColor) {
        this.chartTextColor = chartTextColor;
    }

    /**
     * Passing null clears the override back to the unset state that getCloseImg reports as null.
     */
    public void setCloseImg(Drawable closeImg) {
        this.closeImg = closeImg;
    }

    public void setCongBtcColor(@ColorInt int congBtcColor) {
        this.congBtcColor = congBtcColor;
    }

    public void setCongEthColor(@ColorInt int congEthColor) {
        this.congEthColor = congEthColor;
    }

    public void setCongPopWindowBg(@ColorInt int congPopWindowBg) {
        this.congPopWindowBg = congPopWindowBg;
    }

    public void setCongUsdColor(@ColorInt int congUsdColor) {
        this.congUsdColor = congUsdColor;
    }

    public void setCrossBoxColor(@ColorInt int crossBoxColor) {
        this.crossBoxColor = crossBoxColor;
    }

    public void setCrossLineColor(@ColorInt int crossLineColor) {
        this.crossLineColor = crossLineColor;
    }

    public void setForexShadowLineColor(@ColorInt int forexShadowLineColor) {
        this.forexShadowLineColor = forexShadowLineColor;
    }

    public void setHaltInfoColor(@ColorInt int haltInfoColor) {
        this.haltInfoColor = haltInfoColor;
    }

    /**
     * The same Drawable may also be set on other image fields; those fields then hold one shared
     * instance.
     */
    public void setInfoArrowOpen(Drawable infoArrowOpen) {
        this.infoArrowOpen = infoArrowOpen;
    }

    public void setInfoBackgroundColor(@ColorInt int infoBackgroundColor) {
        this.infoBackgroundColor = infoBackgroundColor;
    }

    public void setInfoDialogBgColor(@ColorInt int infoDialogBgColor) {
        this.infoDialogBgColor = infoDialogBgColor;
    }

    public void setInfoDialogCloseImg(Drawable infoDialogCloseImg) {
        this.infoDialogCloseImg = infoDialogCloseImg;
    }

    public void setInfoDialogDividingColor(@ColorInt int infoDialogDividingColor) {
        this.infoDialogDividingColor = infoDialogDividingColor;
    }

    public void setInfoDialogMainTitleColor(@ColorInt int infoDialogMainTitleColor) {
        this.infoDialogMainTitleColor = infoDialogMainTitleColor;
    }

    public void setInfoDialogTitleColor(@ColorInt int infoDialogTitleColor) {
        this.infoDialogTitleColor = infoDialogTitleColor;
    }

    public void setInfoDialogValueColor(@ColorInt int infoDialogValueColor) {
        this.infoDialogValueColor = infoDialogValueColor;
    }

    public void setInfoTitleColor(@ColorInt int infoTitleColor) {
        this.infoTitleColor = infoTitleColor;
    }

    public void setInfoValueColor(@ColorInt int infoValueColor) {
        this.infoValueColor = infoValueColor;
    }

    public void setLineBollLowerColor(@ColorInt int lineBollLowerColor) {
        this.lineBollLowerColor = lineBollLowerColor;
    }

    public void setLineBollMidColor(@ColorInt int lineBollMidColor) {
        this.lineBollMidColor = lineBollMidColor;
    }

    public void setLineBollUpperColor(@ColorInt int lineBollUpperColor) {
        this.lineBollUpperColor = lineBollUpperColor;
    }

    /**
     * Overwrites any earlier value. Passing 0 restores the field's default, which is transparent.
     */
    public void setLineColor(@ColorInt int lineColor) {
        this.lineColor = lineColor;
    }

    public void setLineDColor(@ColorInt int lineDColor) {
        this.lineDColor = lineDColor;
    }

    public void setLineJColor(@ColorInt int lineJColor) {
        this.lineJColor = lineJColor;
    }

    public void setLineKColor(@ColorInt int lineKColor) {
        this.lineKColor = lineKColor;
    }

    public void setLineMacdDeaColor(@ColorInt int lineMacdDeaColor) {
        this.lineMacdDeaColor = lineMacdDeaColor;
    }

    public void setLineMacdDiffColor(@ColorInt int lineMacdDiffColor) {
        this.lineMacdDiffColor = lineMacdDiffColor;
    }

    public void setLineObvColor(@ColorInt int lineObvColor) {
        this.lineObvColor = lineObvColor;
    }

    public void setLineRsi12Color(@ColorInt int lineRsi12Color) {
        this.lineRsi12Color = lineRsi12Color;
    }

    public void setLineRsi24Color(@ColorInt int lineRsi24Color) {
        this.lineRsi24Color = lineRsi24Color;
    }

    public void setLineRsi6Color(@ColorInt int lineRsi6Color) {
        this.lineRsi6Color = lineRsi6Color;
    }

    /**
     * Accepts null, which removes a previously set logo.
     */
    public void setLogoImg(Drawable logoImg) {
        this.logoImg = logoImg;
    }

    public void setMaxMinSignColor(@ColorInt int maxMinSignColor) {
        this.maxMinSignColor = maxMinSignColor;
    }

    public void setNegativeColor(@ColorInt int negativeColor) {
        this.negativeColor = negativeColor;
    }

    public void setPositiveColor(@ColorInt int positiveColor) {
        this.positiveColor = positiveColor;
    }

    public void setPrimaryTextColor(@ColorInt int primaryTextColor) {
        this.primaryTextColor = primaryTextColor;
    }

    public void setRefreshImg(Drawable refreshImg) {
        this.refreshImg = refreshImg;
    }

    public void setSecondaryTextColor(@ColorInt int secondaryTextColor) {
        this.secondaryTextColor = secondaryTextColor;
    }

    public void setTabIndicatorColor(@ColorInt int tabIndicatorColor) {
        this.tabIndicatorColor = tabIndicatorColor;
    }

    /**
     * Stored unchecked, so a zero or negative value is kept exactly as given.
     */
    public void setTabIndicatorHeight(int tabIndicatorHeight) {
        this.tabIndicatorHeight = tabIndicatorHeight;
    }

    public void setTabIndicatorWidth(int tabIndicatorWidth) {
        this.tabIndicatorWidth = tabIndicatorWidth;
    }

    public void setTabLayoutBackgroundColor(@ColorInt int tabLayoutBackgroundColor) {
        this.tabLayoutBackgroundColor = tabLayoutBackgroundColor;
    }

    public void setTabLayoutSelectedColor(@ColorInt int tabLayoutSelectedColor) {
        this.tabLayoutSelectedColor = tabLayoutSelectedColor;
    }

    public void setTabLayoutUnselectedColor(@ColorInt int tabLayoutUnselectedColor) {
        this.tabLayoutUnselectedColor = tabLayoutUnselectedColor;
    }

    /**
     * Only records the flag; this class applies no text styling itself.
     */
    public void setTabSelectedTextBold(boolean tabSelectedTextBold) {
        this.tabSelectedTextBold = tabSelectedTextBold;
    }

    public void setTrendAreaColor(@ColorInt int trendAreaColor) {
        this.trendAreaColor = trendAreaColor;
    }

    public void setTrendAverageLineColor(@ColorInt int trendAverageLineColor) {
        this.trendAverageLineColor = trendAverageLineColor;
    }

    /**
     * Stored apart from trendAreaColor; no gradient is built from the two values here.
     */
    public void setTrendGradientColor(@ColorInt int trendGradientColor) {
        this.trendGradientColor = trendGradientColor;
    }


}
