/*
 * Forwards zoom requests to a ZoomListener's zoomIn or zoomOut, doing nothing for a null listener.
 */
package com.zaltenia.marketlibrary.chart.event;

import android.view.MotionEvent;

/**
 * 缩放分发器, 分发图表屏幕缩放事件
 */

public class ZoomGestureDispatcher {

    /**
     * 执行放大
     */
    public void dispatchZoomIn(ZoomListener listener, MotionEvent event) {
        if(listener != null) {
            listener.zoomIn();
        }
    }

    /**
     * 执行缩小
     */
    public void dispatchZoomOut(ZoomListener listener, MotionEvent event) {

        if(listener != null) {
            listener.zoomOut();
        }
    }

}
