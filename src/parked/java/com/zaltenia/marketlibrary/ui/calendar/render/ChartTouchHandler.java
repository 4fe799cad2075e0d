/*
 * Turns raw touch events into a long-press selection mode for a chart. ACTION_DOWN records the
 * start point and schedules LongPressRunnable 20 ms later. If the finger has stayed close, that
 * runnable clears chart.enabled, and from then on ACTION_MOVE moves the chart's touch point.
 * ACTION_UP cancels any pending runnable and restores chart.enabled, clearing the touch point only
 * when long-press dismissal is enabled.
 */
package com.zaltenia.marketlibrary.ui.calendar.render;

import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;

import com.zaltenia.marketlibrary.ui.calendar.chart.Chart;

public class ChartTouchHandler {

    private Handler handler = new Handler();
    /**
     * downPoint and currentPoint feed the runnable's distance check, and lastPoint is the position
     * it hands to the chart.
     */
    PointF downPoint, currentPoint, lastPoint;
    private Runnable longPressRunnable = new LongPressRunnable(this);
    private boolean longPressEnabled;
    Chart chart;

    public boolean onTouchEvent(MotionEvent event, Chart chart) {
        // Stored on each event because the delayed runnable reads it later.
        this.chart = chart;
        currentPoint = new PointF(event.getX(), event.getY());
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                // This branch acts only while enabled is false, the state the runnable sets;
                // ordinary moves pass through.
                if (!chart.enabled) {
                    lastPoint = new PointF(event.getX(), event.getY());
                    chart.updateTouchPoint(new PointF(event.getX(), event.getY()));
                    chart.disallowParentIntercept();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Cancelling first means a touch lifted within 20 ms never enters long-press mode.
                handler.removeCallbacks(longPressRunnable);
                lastPoint = null;
                if (!chart.enabled) {
                    chart.enabled = true;
                    if (longPressEnabled)
                        chart.clearTouchPoint();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downPoint = new PointF(event.getX(), event.getY());
                lastPoint = new PointF(event.getX(), event.getY());
                // The parent is also told not to intercept, so it cannot steal the gesture while
                // the delay runs.
                handler.postDelayed(longPressRunnable, 20);
                chart.getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        // Consumes every event, whatever its action.
        return true;
    }

    protected float distanceBetween(PointF lastPoint, PointF currentPoint) {
        float x = lastPoint.x - currentPoint.x;
        float y = lastPoint.y - currentPoint.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    protected float horizontalDistance(PointF currentPoint, PointF previousPoint) {
        return Math.abs(currentPoint.x - previousPoint.x);
    }

    public void setLongPressEnabled(boolean longPressEnabled) {
        this.longPressEnabled = longPressEnabled;
    }
}
