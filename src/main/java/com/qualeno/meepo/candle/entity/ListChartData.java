/*
 * Wraps a list for index access, and a null list reads as size 0.
 */
package com.qualeno.meepo.candle.entity;

import java.util.List;

/**
 * The data a chart draws, kept as the list it was given.
 */
public class ListChartData<T> {
    private final List<T> datas;

    public ListChartData(List<T> datas) {
        this.datas = datas;
    }

    public T get(int index) {
        // There is no range check, so a bad index or a null list throws from this call.
        return datas.get(index);
    }

    public int size() {
        return datas == null ? 0 : datas.size();
    }
}
