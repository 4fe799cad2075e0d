/*
 * Declares the chainable configuration setters a chart exposes; Chart implements each one by
 * storing the value and returning itself for chaining.
 */
package com.zaltenia.marketlibrary.ui.calendar.api;

import com.zaltenia.marketlibrary.ui.calendar.chart.Chart;

public interface ChartConfigurer {

    Chart setZoom(double zoom);

    Chart setDisplayFrom(int displayFrom);

    Chart setDisplayCount(int displayCount);

    Chart setPointRadius(int pointRadius);

    Chart setVerticalLineCount(int verticalLineCount);

    Chart setLatitudeCount(int mAxisCount);

    Chart setAnimationDuration(int animationDuration);

}
