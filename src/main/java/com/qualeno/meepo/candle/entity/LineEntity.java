/*
 * Mutable line holder. lineColor starts white, while title and lineData stay null until set. The
 * list is stored as given, not copied, so later changes to it show up in the line. T can be any
 * DateValueEntity subtype.
 */
package com.qualeno.meepo.candle.entity;

import android.graphics.Color;

import java.util.List;

/**
 * One line of a chart (a moving average, the price or the average price) with its title and colour.
 */
public class LineEntity<T extends DateValueEntity> {
    private String title;
    private int lineColor = Color.WHITE;
    private List<T> lineData;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public List<T> getLineData() {
        return lineData;
    }

    public void setLineData(List<T> lineData) {
        this.lineData = lineData;
    }
}
