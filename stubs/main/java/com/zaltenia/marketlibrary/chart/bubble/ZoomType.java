// Stand-in for the bubble chart library (com.zaltenia.marketlibrary.chart.bubble), which no registry serves:
// the zoom directions the bubble view asks for.
package com.zaltenia.marketlibrary.chart.bubble;

public enum ZoomType {
    HORIZONTAL_AND_VERTICAL
}
