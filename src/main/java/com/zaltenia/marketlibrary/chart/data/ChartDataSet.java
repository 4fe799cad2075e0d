/*
 * Keeps items of type T in its own ArrayList for adding, clearing and copying, and clamps
 * out-of-range indexes on read.
 */
package com.zaltenia.marketlibrary.chart.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据集合 - 某条折线或k线的所有数据集合
 */
public class ChartDataSet<T> implements ChartData<T> {

    private List<T> items = new ArrayList<T>();

    @Override
    public boolean isEmpty() {
        return !hasData();
    }

    @Override
    public void add(T item) {
        // A null list is replaced before adding. An empty one is also swapped for a new empty
        // list, with no visible effect.
        if (items == null || items.isEmpty()) {
            items = new ArrayList<T>();
        }
        items.add(item);
    }

    @Override
    public boolean hasData() {
        return !(items == null || items.isEmpty());
    }

    public void clear(){
        items.clear();
    }

    public boolean isBlank(){
        return (items == null || items.isEmpty());
    }

    @Override
    public T get(int position) {
        // With three items, get(-2) returns item 0 and get(7) returns item 2. With no items the
        // clamp gives -1, and List.get throws IndexOutOfBoundsException.
        if (position <= 0) {
            position = 0;
        }
        if (position >= items.size()) {
            position = items.size() - 1;
        }
        return items.get(position);
    }

    @Override
    public int size() {
        return items.size();
    }

    public void addAll(ChartDataSet<T> dataSet){
        // Every index i is below size, so get returns the items unclamped, appended in source
        // order.
        for (int i = 0; i < dataSet.size(); i++) {
            items.add(dataSet.get(i));
        }
    }

    public ChartDataSet() {
    }

    /**
     * Copies the elements into this set's own list, so later adds to the passed list are not seen
     * here.
     */
    public ChartDataSet(List<T> items) {
        this.items.addAll(items);
    }
}
