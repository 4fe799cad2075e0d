package com.zaltenia.marketlibrary.chart.event;

import android.graphics.PointF;

/**
 * 点事件，主要是靠接图表点击按下，抬起事件分发处理
 */

public interface PointGestureListener {

    /**
     * 按下
     */
    void onPress(PointF point);

    /**
     * 抬起
     */
    void onRelease(PointF point);

    /**
     * 移动事件
     */
    void onMove(PointF point);
}
