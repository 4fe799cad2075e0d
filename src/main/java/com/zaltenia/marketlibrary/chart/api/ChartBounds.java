/*
 * Abstract frame of a chart's plot area. Subclasses tied to a view supply the four plot edges, the
 * content size and the border stroke positions, and every other value is derived from these. The
 * ChartArea size, the axis extents and the quadrant origin and size return the same edges and
 * content size. So a subclass that changes getLeft or getContentWidth also moves the axes and the
 * slots that SlipChart lays out from the quadrant.
 */
package com.zaltenia.marketlibrary.chart.api;

import android.view.View;

/**
 * Edges of a chart's plot area inside its view, in view coordinates. Subclasses give the edges; the
 * axis and quadrant values are the same edges as the grid drawing reads them.
 */
public abstract class ChartBounds implements ChartArea {

    protected final View view;

    public ChartBounds(View view) {
        this.view = view;
    }

    public abstract float getLeft();

    public abstract float getTop();

    public abstract float getRight();

    public abstract float getBottom();

    public abstract float getContentWidth();

    public abstract float getContentHeight();

    /** Where a border stroke is centred, half its width inside the view's edge. */
    public abstract float getBorderLeft();

    public abstract float getBorderTop();

    public abstract float getBorderRight();

    public abstract float getBorderBottom();

    @Override
    public float getWidth() {
        return getContentWidth();
    }

    /**
     * The content height, not the view's own height.
     */
    @Override
    public float getHeight() {
        return getContentHeight();
    }

    public float getAxisMinX() {
        return getLeft();
    }

    public float getAxisMaxX() {
        return getRight();
    }

    public float getAxisMinY() {
        return getTop();
    }

    public float getAxisMaxY() {
        return getBottom();
    }

    /**
     * SlipChart starts its entry slots here and divides getQuadrantWidth by the number of entries
     * shown.
     */
    public float getQuadrantStartX() {
        return getLeft();
    }

    public float getQuadrantStartY() {
        return getTop();
    }

    public float getQuadrantWidth() {
        return getContentWidth();
    }

    public float getQuadrantHeight() {
        return getContentHeight();
    }
}
