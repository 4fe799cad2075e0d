// Stand-in for the bubble chart library (com.zaltenia.marketlibrary.chart.bubble), which no registry serves:
// told when a bubble is tapped.
package com.zaltenia.marketlibrary.chart.bubble;

import com.zaltenia.marketlibrary.chart.model.bubble.BubbleValue;

public interface BubbleChartOnValueSelectListener {
    void onValueSelected(int lineIndex, BubbleValue bubbleValue);

    void onValueDeselected();
}
