/*
 * Declares the drawing callbacks a renderer implements: background, text, foreground, title and
 * frame, each drawn onto the given Android Canvas. The background and foreground callbacks also
 * have an overload taking an extra float.
 */
package com.zaltenia.marketlibrary.chart.api;

import android.graphics.Canvas;

/**
 * 图表绘制接口 - 图表不同的绘图工作由该接口回调
 */
public interface ChartRenderer {

    //======绘图回调======

    /**
     * 同 {@link #drawBackground(android.graphics.Canvas, float)}
     */
    void drawBackground(Canvas canvas);

    /**
     * 绘制底层图形
     */
    void drawBackground(Canvas canvas, float visibleRatio);

    void drawText(String tip, Canvas canvas);

    /**
     * 绘制上层图层（悬浮在原图上方）
     */
    void drawForeground(Canvas canvas);

    /**
     * 绘制上层图层（悬浮在原图上方）
     */
    void drawForeground(Canvas canvas, float trendAnim);

    /**
     * 绘制标题
     */
    void drawTitle(Canvas canvas);

    /**
     * 绘制边框
     */
    void drawFrame(Canvas canvas);
}
