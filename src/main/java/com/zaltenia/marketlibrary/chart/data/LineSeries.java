/*
 * Pairs one ChartDataSet with display attributes: name, color, order, visibility and highlight,
 * each read and written by plain accessors. setData keeps the given set itself, so later changes
 * to it show through getData.
 */
package com.zaltenia.marketlibrary.chart.data;

/**
 * 数据序列
 */
public class LineSeries<T> {

    /**
     * Null until setData is called.
     */
    private ChartDataSet<T> dataSet;

    private String name;

    private int color;

    private int order;

    /**
     * Series start visible and not highlighted. Color and order start at 0, and name at null.
     */
    private boolean visible = true;

    private boolean highlighted = false;

    public void setData(ChartDataSet<T> dataSet) {
        this.dataSet = dataSet;
    }

    public ChartDataSet<T> getData() {
        return dataSet;
    }

    public String getName() {
        return name;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
