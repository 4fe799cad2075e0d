/*
 * Callbacks for zooming, plus gesture constants. SlipChartTouchHandler stores these STATE_* values
 * in the same field as BaseSlipGestureHandler's own states, whose numbers they match.
 */
package com.zaltenia.marketlibrary.chart.event;

/**
 * 放大缩小事件监听
 * 图表的三种手势：点击,滑动(多个图表联动),缩放(石柱的宽度调整) fling(主图)
 */

public interface ZoomListener extends PointGestureListener {

    int STATE_NONE = 0;
    int STATE_FLING = 1;
    int STATE_ZOOMING = 2;
    int STATE_SLIPPING = 3;

    int MODE_NONE = 0;
    int MODE_SLIP = 1;
    int MODE_ZOOM = 2;

    /**
     * 获取缩放图表宽度事件对象
     */
    ZoomGestureDispatcher getOnZoomGestureListener();


    void setOnZoomGestureListener(ZoomGestureDispatcher zoomListener);
    /**
     * 缩小
     */
    void zoomOut();

    /**
     * 放大
     */
    void zoomIn();
}
