/*
 * A single callback method. Implementations should check isCanDraw before reading the lists, since
 * they can be null.
 */
package com.zaltenia.marketlibrary.callback;

import android.graphics.PointF;

import java.util.List;

/**
 * Where the given times fall on a K-line chart, with the marker radius; isCanDraw is false (and
 * the lists null) when they cannot be shown.
 */
public interface OnMarketUnusualPointsCallback {
    void getUnusualPoints(boolean isCanDraw, List<PointF> drawPoints, List<Long> timestamps, float radius);
}
