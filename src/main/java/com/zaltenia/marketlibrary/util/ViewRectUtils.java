/*
 * Finds where a view sits inside a chart container by adding up its own left and top and those of
 * each ancestor until it reaches an APlateChartView or a TrendThumbnailDetailView. Only left and
 * top are filled in; right and bottom stay 0.
 */
package com.zaltenia.marketlibrary.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.zaltenia.marketlibrary.ui.national.TrendThumbnailDetailView;
import com.zaltenia.marketlibrary.ui.national.plate.APlateChartView;

/**
 * 视图跟坐标相关的工具
 */

public class ViewRectUtils {
    public static Rect getRectInPlateChart(View viewRect) {
        ViewGroup parent;
        Rect rect = new Rect();
        try {
            rect.left = viewRect.getLeft();
            rect.top = viewRect.getTop();
            parent = (ViewGroup) viewRect.getParent();
            // The container's own offset is not added. If no such ancestor exists, the walk meets
            // a null or non-ViewGroup parent; the exception is caught and printed, and the offsets
            // summed so far are returned.
            while (!(parent instanceof APlateChartView)) {
                rect.left += parent.getLeft();
                rect.top += parent.getTop();
                parent = (ViewGroup) parent.getParent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rect;
    }

    public static Rect getRectInTrendThumbnail(View viewRect) {
        ViewGroup parent;
        Rect rect = new Rect();
        try {
            rect.left = viewRect.getLeft();
            rect.top = viewRect.getTop();
            parent = (ViewGroup) viewRect.getParent();
            while (!(parent instanceof TrendThumbnailDetailView)) {
                rect.left += parent.getLeft();
                rect.top += parent.getTop();
                parent = (ViewGroup) parent.getParent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rect;
    }

}
