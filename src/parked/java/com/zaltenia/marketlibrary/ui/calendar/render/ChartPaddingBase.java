/*
 * Holds four margins around a chart's plot. Content edges and sizes are derived from those margins
 * plus the getPlotLeft, getPlotTop, getPaddingRight and getPaddingBottom values. The setters only
 * store numbers, so each getter reflects the latest margins on its next call. getPaddingTop and
 * getPaddingLeft are sums of those outer values, and getContentRight and getContentBottom build on
 * them in turn.
 */
package com.zaltenia.marketlibrary.ui.calendar.render;

import com.zaltenia.marketlibrary.ui.calendar.api.ChartLayout;
import com.zaltenia.marketlibrary.ui.calendar.chart.Chart;

public abstract class ChartPaddingBase implements ChartLayout {
    /**
     * Every margin starts at 5 until a setter replaces it.
     */
    protected float left = 5;
    protected float top = 5;
    protected float right = 5;
    protected float bottom = 5;

    /**
     * Kept for getChart and replaceable through setChart; the margin math never reads it.
     */
    protected Chart chart;

    public ChartPaddingBase(Chart chart) {
        this.chart = chart;
    }

    public void setChart(Chart chart) {
        this.chart = chart;
    }

    @Override
    public void setRightMargin(float right) {
        this.right = right;
    }

    @Override
    public void setTopMargin(float top) {
        this.top = top;
    }

    @Override
    public void setLeftMargin(float left) {
        this.left = left;
    }

    /**
     * setMargin, setSymmetricMargins and setMargins differ only in how many sides they fill from
     * one argument.
     */
    public void setMargin(float val) {
        this.left = val;
        this.top = val;
        this.right = val;
        this.bottom = val;
    }

    /**
     * Content top is getPlotLeft() plus the top margin; for example, 10 and the default 5 give 15.
     */
    @Override
    public float getContentTop() {
        return getPlotLeft() + top;
    }

    @Override
    public float getRightMargin() {
        return right;
    }

    /**
     * Height is getPaddingRight() minus both vertical margins; for example, 300 with default
     * margins gives 290.
     */
    @Override
    public float getContentHeight() {
        return getPaddingRight() - top - bottom;
    }

    /**
     * Width is getPaddingBottom() minus both horizontal margins; for example, 400 minus 5 and 5
     * gives 390.
     */
    @Override
    public float getContentWidth() {
        return getPaddingBottom() - left - right;
    }

    @Override
    public float getBottomMargin() {
        return bottom;
    }

    /**
     * Subtracts only the right margin from the getPaddingTop() sum defined below.
     */
    @Override
    public float getContentRight() {
        return getPaddingTop() - right;
    }

    /**
     * Subtracts only the bottom margin from the getPaddingLeft() sum defined below.
     */
    @Override
    public float getContentBottom() {
        return getPaddingLeft() - bottom;
    }

    @Override
    public float getLeftMargin() {
        return left;
    }

    @Override
    public float getTopMargin() {
        return top;
    }

    /**
     * Content left is getPlotTop() plus the left margin.
     */
    @Override
    public float getContentLeft() {
        return getPlotTop() + left;
    }

    public Chart getChart() {
        return chart;
    }

    @Override
    public void setBottomMargin(float b) {
        this.bottom = b;
    }

    /**
     * Sum of getPlotTop() and getPaddingBottom(); for example, 20 and 400 give 420, and
     * getContentRight then returns 415 with the default margin.
     */
    @Override
    public float getPaddingTop() {
        return getPlotTop() + getPaddingBottom();
    }

    @Override
    public float getPaddingLeft() {
        return getPlotLeft() + getPaddingRight();
    }

    public void setSymmetricMargins(float leftAndRight, float topAndBottom) {
        this.left = leftAndRight;
        this.top = topAndBottom;
        this.right = leftAndRight;
        this.bottom = topAndBottom;
    }

    public void setMargins(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
