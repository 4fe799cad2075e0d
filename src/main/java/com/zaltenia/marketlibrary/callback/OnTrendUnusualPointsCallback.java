/*
 * A single callback method. Implementations should check visible first, since both lists can be
 * null.
 */
package com.zaltenia.marketlibrary.callback;

import android.graphics.PointF;

import java.util.List;

/**
 * Where the given times fall on a trend chart: visible is false (and the lists null) when they
 * cannot be shown.
 */
public interface OnTrendUnusualPointsCallback {
    void getUnusualPoints(boolean visible, List<PointF> pointList, List<Long> timestamps);
}
