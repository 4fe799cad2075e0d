package com.zaltenia.marketlibrary.ui.calendar.api;

/**
 * Geometry a Chart draws against. Chart reads getPaddingBottom and getPaddingRight as the bottom
 * and right edge coordinates of the plot, not as inset widths.
 */
public interface ChartLayout {

    /**
     * Default inset on each side, in the same float units the getters return.
     */
    float defaultPaddingRight = 5;
    float defaultPaddingTop = 5;
    float defaultPaddingLeft = 5;
    float defaultPaddingBottom = 5;

    /**
     * padding right for canvas
     */
    float getPaddingRight();

    void setPaddingRight(float paddingRight);

    /**
     * padding top for canvas
     */
    float getPaddingTop();

    void setPaddingTop(float paddingTop);

    /**
     * padding left for canvas
     */
    float getPaddingLeft();

    void setPaddingLeft(float paddingLeft);

    /**
     * get left position of the chart's plot
     *
     * @return The x position of the left side of the plot.
     */
    float getPlotLeft();

    /**
     * get top position of the chart's plot
     *
     * @return The y position of the top of the plot.
     */
    float getPlotTop();

    /**
     * padding bottom for canvas
     */
    float getPaddingBottom();

    void setPaddingBottom(float paddingBottom);

    float getTitleSpace();

    float getTitleHeight();

    float getPlotWidth();

    float getPlotHeight();

    float getAxisSpace();

    float getAxisHeight();

    float getPlotRight();

    float getScaleSpace();

    float getScaleHeight();

    float getScaleWidth();

}
