package com.zaltenia.marketlibrary.ui.calendar.chart;

/**
 * Lets the chart drive the tip box without knowing its view class.
 */
public interface ChartInfoListener {

    /**
     * 设置提示框的内容
     *
     * @param primaryTitle    主图标题
     * @param secondaryTitle  副图标题
     * @param primaryContent  主图val
     * @param secondaryContent 副图val
     */
    void setInfoTexts(String primaryTitle, String secondaryTitle, String primaryContent, String secondaryContent);

    /**
     * 设置提示框显示的位置
     *
     * @param show          是否显示提示框
     * @param x             x坐标值
     * @param y             y坐标值
     * @param drawInLeft    是否绘制在左侧
     */
    void showInfoAt(boolean show, float x, float y, boolean drawInLeft);
}
