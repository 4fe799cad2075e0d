/*
 * Groups the forex chart callback types; ChartFixedListener declares no methods.
 */
package com.zaltenia.marketlibrary.ui.foreign;

/**
 * Callbacks of the forex chart views. ChartFixedListener marks the views whose chart type can be
 * fixed (setChartFixedType).
 */
public interface ForexChartCallbacks {

    interface ChartFixedListener {
    }
}
