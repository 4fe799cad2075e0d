/*
 * Receives the new window start and size, with the chart that moved, after a slide in
 * GridChart.touchMoved changes the window.
 */
package com.qualeno.meepo.candle.event;

import com.qualeno.meepo.candle.common.IDataCursor;

/**
 * Told when a chart's display window moves, so that charts shown together can follow it.
 */
public interface IDisplayCursorListener {
    void onCursorChanged(IDataCursor dataCursor, int displayFrom, int displayNumber);
}
