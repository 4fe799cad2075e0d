// Stand-in for the bubble chart library (com.zaltenia.marketlibrary.chart.bubble), which no registry serves:
// told when the shown part of the chart changes (zoom).
package com.zaltenia.marketlibrary.chart.bubble;

import com.zaltenia.marketlibrary.chart.model.bubble.Viewport;

public interface ViewportChangeListener {
    void onViewportChanged(Viewport viewport);
}
