/*
 * Delayed task that enters long-press mode if the finger is still within 20 pixels of where it
 * went down.
 */
package com.zaltenia.marketlibrary.ui.calendar.render;

class LongPressRunnable implements Runnable {
    final ChartTouchHandler touchHandler;

    LongPressRunnable(ChartTouchHandler touchHandler) {
        this.touchHandler = touchHandler;
    }

    @Override
    public void run() {
        // currentPoint is the latest event position, so a quick drag skips selection.
        if (touchHandler.distanceBetween(touchHandler.downPoint, touchHandler.currentPoint) < 20) {
            touchHandler.chart.enabled = false;
            touchHandler.chart.setTouchPoint(touchHandler.lastPoint);
        }
    }
}
