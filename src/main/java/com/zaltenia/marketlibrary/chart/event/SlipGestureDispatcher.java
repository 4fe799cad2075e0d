/*
 * Forwards slip requests to a SlipListener and does nothing for a null listener.
 * SlipChartTouchHandler passes its listener with a stick count for left and right slips, and
 * position 0 for slipTo.
 */
package com.zaltenia.marketlibrary.chart.event;

/**
 * 滑动分发器, 分发图表屏幕滑动事件
 */

public class SlipGestureDispatcher {


    public void dispatchSlipRight(SlipListener listener, boolean animated, int distanceRatio, SlipChartTouchHandler.SlipCallback callback) {
        if(listener != null) {
            listener.slipRight(distanceRatio, animated, callback);
        }
    }

    public void dispatchSlipLeft(SlipListener listener, boolean animated, int distanceRatio, SlipChartTouchHandler.SlipCallback callback) {

        if(listener != null) {
            listener.slipLeft(distanceRatio, animated, callback);
        }
    }


    public void dispatchSlipTo(SlipListener listener, int pos) {

        if(listener != null) {
            listener.slipTo(pos);
        }
    }
}
