/*
 * Abstract chart layer that keeps the value range of the shown data in minValue and maxValue. It
 * uses that range both to map values to screen y inside the chart bounds and to turn axis ratios
 * from GridChart back into formatted values. Formatting depends on the chart type: VOLUME values
 * are divided by 100 and given units, while other types print as prices with decimalPlaces digits.
 */
package com.zaltenia.marketlibrary.chart;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.util.NumberFormats;
import com.zaltenia.marketlibrary.util.TimeFormats;

/**
 * 显示数据的图表基类<br/>
 * 提供数值格式化及坐标换算
 */
public abstract class DataGridChart extends GridChart {

    protected float maxValue;  //当前展示数据中的最大值
    protected float minValue;  //当前展示数据中的最小值

    public DataGridChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DataGridChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public String formatYValue(Object value) {
        // The base value is parsed as a float and treated as a 0 to 1 ratio: with ratio 0.5,
        // minValue 10 and maxValue 20 the label value is 0.5 * 10 + 10 = 15.
        float cf = Float.valueOf(super.formatYValue(value));
        // 结果 = (比例 * (最大值 - 最小值)) + 最小值
        float dValue = cf * (maxValue - minValue) + minValue;
        return formatTradeValue(dValue);
    }

    /**
     * 获取当前坐标系最大值
     */
    public float getMaxValue() {
        return maxValue;
    }

    /**
     * 获取当前坐标系最小值
     */
    public float getMinValue() {
        return minValue;
    }

    protected String formatDate(long ts) {
        // Uses the fixed yyyy-MM-dd pattern, unlike formatTime, which follows dateFormat; a
        // timestamp of 0 or less gives an empty string.
        return ts > 0 ? TimeFormats.formatLocalDate("yyyy-MM-dd", ts) : "";
    }

    protected String formatNumber(double number, boolean sign) {
        return NumberFormats.formatFixedSigned(number, decimalPlaces, sign);
    }

    /**
     * 根据图表类型格式化数值
     */
    protected String formatTradeValue(double value) {
        if (getChartType() == ChartType.VOLUME) {
            return NumberFormats.formatWithUnit(getContext(), value / 100);
        } else {
            return formatPrice(value);
        }
    }

    protected String formatAmount(double amount) {
        if (getChartType() == ChartType.VOLUME) {
            return NumberFormats.formatChineseUnits(getContext(), amount / 100);
        } else {
            return formatPrice(amount);
        }
    }

    protected String formatPrice(double value) {
        return formatNumber(value, false);
    }

    protected String formatTime(long ts) {
        return ts > 0 ? TimeFormats.formatLocalDate(dateFormat, ts) : "";
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    protected float valueToY(float value, float minValue) {
        // Same mapping as the one-argument form but with the caller's lower bound; the upper bound
        // is still maxValue.
        return (1.0f - (value - minValue) / (maxValue - minValue)) * chartBounds.getQuadrantHeight() + chartBounds.getQuadrantStartY();
    }

    protected float valueToY(float price) {
        // maxValue maps to the top of the quadrant and minValue to its bottom: with range 10 to
        // 20, height 100 and start 10, a price of 15 lands at 0.5 * 100 + 10 = 60. Equal bounds
        // divide by zero in float, giving Infinity or NaN instead of an exception.
        return (1.0f - (price - minValue) / (maxValue - minValue)) * chartBounds.getQuadrantHeight() + chartBounds.getQuadrantStartY();
    }
}
