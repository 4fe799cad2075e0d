package com.zaltenia.marketlibrary.chart.event;

/**
 * The touch handler reads the SlipGestureDispatcher once, in its constructor, so set the
 * dispatcher before creating the handler.
 */
public interface SlipListener extends ZoomListener {

    SlipGestureDispatcher getOnSlipGestureListener();

    void setOnSlipGestureListener(SlipGestureDispatcher listener);

    /**
     * 向左滑行  是向前滑行还是向后滑行?
     * 前后是正常的方向，左右是手势的方向
     * @param distanceRatio 单位为一个石柱的宽度
     * @param animated      是否使用动画
     * @param callback      当滑行结束的时候回调
     */
    void slipLeft(int distanceRatio, boolean animated, final SlipChartTouchHandler.SlipCallback callback);

    /**
     * 向右滑行 是向前滑行还是向后滑行?
     * 前后是正常的方向，左右是手势的方向
     * @param distanceRatio 单位为一个石柱的宽度
     * @param animated      是否使用动画
     * @param callback      当滑行结束时回调
     */
    void slipRight(int distanceRatio, boolean animated, final SlipChartTouchHandler.SlipCallback callback);

    /**
     * 滑行到某个位置
     */
    void slipTo(int pos);

}
