package com.zaltenia.marketlibrary.chart.event;

import android.view.MotionEvent;

import com.zaltenia.marketlibrary.chart.SlipChart;

/**
 * 触摸动作的监听器
 */

public interface TouchListener {
    /**
     * 触摸监听器
     * @param event 触摸事件
     * @param chart 图表
     * @return 是否消耗了事件
     */
    boolean onTouch(MotionEvent event, SlipChart chart);
}
