/*
 * Declares the settings a configurable chart accepts: previous close, frame, inversion, selection,
 * border, grid line counts, colours, title, bounds, sizes, paint style, scrolling, date format and
 * decimal places. Every method here, apply included, returns a BaseConfigChart.
 */
package com.zaltenia.marketlibrary.chart.api;

import com.zaltenia.marketlibrary.chart.BaseConfigChart;

/**
 * 图表配置接口 - 为图表设置不同的参数
 */
public interface ChartConfigurable {

    /**
     * 设置前收盘价格
     */
    BaseConfigChart setPrevClosePrice(double prevClosePrice);

    /**
     * 绘制边框
     */
    BaseConfigChart enableFrame();

    /**
     * 开启转置（横轴与纵轴交换）
     */
    BaseConfigChart invert();

    /**
     * 标记为选中
     */
    BaseConfigChart select();

    BaseConfigChart setBorderWidth(float width);

    BaseConfigChart setDisplayAt(int location, boolean display);

    /**
     * 设置图表显示类型
     */
    BaseConfigChart setChartType(ChartType type);

    /**
     * 设置网格横向轴（经线）显示条数
     */
    BaseConfigChart setLongitudeNum(int longitudeNum);

    /**
     * 设置网格纵向轴（纬线）显示条数
     */
    BaseConfigChart setLatitudeNum(int latitudeNum);

    /**
     * 设置矩形颜色
     */
    BaseConfigChart setAreaColor(int color);

    /**
     * 设置分时填充色
     */
    BaseConfigChart setTrendAreaColor(int color);

    /**
     * 设置折线颜色
     */
    BaseConfigChart setLineColor(int lineColor);

    BaseConfigChart setTextColor(int textColor);

    /**
     * 设置正K线颜色
     */
    BaseConfigChart setPositiveCandleColor(int positiveCandleColor);

    /**
     * 设置负K线颜色
     */
    BaseConfigChart setNegativeCandleColor(int negativeCandleColor);

    /**
     * 设置图表标题区象限高度
     */
    BaseConfigChart setAxisXTitleQuadrantHeight(int axisXTitleQuadrantHeight);

    /**
     * 开启浮层线颜色
     */
    BaseConfigChart setCrossLineColor(int crossLineColor);

    /**
     * 设置浮层线限价颜色
     */
    BaseConfigChart setCrossLineHighlightColor(int crossLineHighlightColor);

    BaseConfigChart setInfoBackgroundColor(int infoBackgroundColor);

    /**
     * 是否开启坐标系标题
     */
    BaseConfigChart enableTitle();

    BaseConfigChart fixBounds();

    /**
     * The interface fixes neither the array's length nor what each entry means.
     */
    BaseConfigChart setSizes(int[] sizes);

    /**
     * 开启画笔效果：铺满
     */
    BaseConfigChart fill();

    /**
     * 开启画笔效果：线
     */
    BaseConfigChart stroke();

    BaseConfigChart apply();

    /**
     * Unlike enableFrame or enableTitle, this takes a flag, so scrolling can be switched off as
     * well as on.
     */
    BaseConfigChart setEnableScroll(boolean enableScroll);

    /**
     * The pattern is passed as a String, and its syntax is left to the implementation.
     */
    BaseConfigChart setDateFormat(String dateFormat);

    /**
     * 设置需要显示的小数点位数
     */
    BaseConfigChart setDecimalPlaces(int decimalPlaces);
}
