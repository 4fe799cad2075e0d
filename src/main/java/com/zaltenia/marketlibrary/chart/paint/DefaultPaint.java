package com.zaltenia.marketlibrary.chart.paint;

/**
 * 默认的画笔,默认什么样式都没有
 */

public class DefaultPaint extends ChartPaint {

}
