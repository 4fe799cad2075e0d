/*
 * Defines a minimal indexed collection with emptiness checks, add, get and size.
 */
package com.zaltenia.marketlibrary.chart.data;

/**
 * x轴数据集合
 */
public interface ChartData<T> {

    boolean hasData();

    boolean isEmpty();

    void add(T xVal);

    T get(int position);

    int size();
}
