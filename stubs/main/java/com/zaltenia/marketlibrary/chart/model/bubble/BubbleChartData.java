// Stand-in for the bubble chart library (com.zaltenia.marketlibrary.chart.model.bubble), which no registry
// serves: the bubbles a BubbleChartView shows, its axes and the marked bubbles.
package com.zaltenia.marketlibrary.chart.model.bubble;

import java.util.ArrayList;
import java.util.List;

/**
 * Each setting is a plain field. Null passed to the constructor, setValues or setSelectedValues
 * becomes a new empty list, so neither list getter returns null, while both axes stay null until
 * they are set.
 */
public class BubbleChartData {

    private List<BubbleValue> values;
    private List<BubbleValue> selectedValues = new ArrayList<>();
    private boolean ratioLineWithNum;
    private boolean hasLabels;
    private boolean hasLabelsOnlyForSelected;
    private int labelCount;
    private BubbleChartOptions axisX;
    private BubbleChartOptions axisY;

    public BubbleChartData(List<BubbleValue> values) {
        setValues(values);
    }

    public List<BubbleValue> getValues() {
        return values;
    }

    public void setValues(List<BubbleValue> values) {
        this.values = values == null ? new ArrayList<>() : values;
    }

    public List<BubbleValue> getSelectedValues() {
        return selectedValues;
    }

    public void setSelectedValues(List<BubbleValue> selectedValues) {
        this.selectedValues = selectedValues == null ? new ArrayList<>() : selectedValues;
    }

    public void setRatioLineWithNum(boolean ratioLineWithNum) {
        this.ratioLineWithNum = ratioLineWithNum;
    }

    public void setHasLabels(boolean hasLabels) {
        this.hasLabels = hasLabels;
    }

    public boolean hasLabels() {
        return hasLabels;
    }

    public void setHasLabelsOnlyForSelected(boolean hasLabelsOnlyForSelected) {
        this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
    }

    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }

    public BubbleChartOptions getAxisX() {
        return axisX;
    }

    public void setAxisX(BubbleChartOptions axisX) {
        this.axisX = axisX;
    }

    public BubbleChartOptions getAxisY() {
        return axisY;
    }

    public void setAxisY(BubbleChartOptions axisY) {
        this.axisY = axisY;
    }
}
