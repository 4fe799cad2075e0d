/*
 * Has a single method, so implementations can be given as lambdas or method references.
 */
package com.zaltenia.marketlibrary.chart.event;

/**
 * The view around a chart, told whether the chart is consuming the current gesture (a press slides
 * the cross line), so it can keep its parents from scrolling meanwhile.
 */
public interface IGestureListener {
    void consumedEvent(boolean consumed);
}
