package com.zaltenia.marketlibrary.chart.api;

/**
 * A chart that maps touch points to its grid columns.
 */
public interface PointTouchListener {

    /**
     * Width of one column between two longitude lines.
     */
    float getLongitudeSpacing();
}
