package com.zaltenia.marketlibrary.chart.paint;

/**
 * 填充样式
 */

public class FillPaint extends ChartPaint {

}
