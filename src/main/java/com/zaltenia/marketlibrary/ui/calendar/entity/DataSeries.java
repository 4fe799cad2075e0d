/*
 * Holds the data for one chart line: a label, a list of items of any type, a stroke width that
 * starts at 3f, and an index. Each field is read and written only through its own getter and
 * setter.
 */
package com.zaltenia.marketlibrary.ui.calendar.entity;

import java.util.List;

public class DataSeries<T> {

    private String label ;
    private List<T> items;  //每一条线的数据
    private float strokeWidth = 3f;  //线的宽度
    private int index;

    /**
     * 设置线数据
     * @param values   要绘制的每条线的数据
     */
    public void setItems(List<T> values) {
        // The list reference is stored as given. Changes the caller makes to that list later show
        // up through getItems.
        this.items = values;
    }

    public List<T> getItems() {
        return items;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
