package wangyuwei.me.marketlibrary.chart;

import android.content.Context;
import android.util.AttributeSet;

import java.text.SimpleDateFormat;
import java.util.Date;

import wangyuwei.me.marketlibrary.util.NumberUtils;

/**
 * Grid chart that maps data values between minValue and maxValue onto the vertical extent of the
 * data quadrant.
 */
public abstract class DataGridChart extends GridChart {

    /**
     * The highest value on the range axis.
     */
    protected float maxValue;

    /**
     * The lowest value on the range axis.
     */
    protected float minValue;

    public DataGridChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DataGridChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String formatLabel(Object i) {
        // The grid label is a 0 to 1 fraction scaled into the value range, for example 0.5 with a
        // range of 10 to 20 gives 15.
        double realValue = Float.valueOf(super.formatLabel(i)) * (maxValue - minValue) + minValue;
        return formatValue(realValue);
    }

    protected String formatValue(double val) {
        return formatPrice(val);
    }

    protected String formatDate(long timestamp) {
        if (timestamp <= 0) {
            return "";
        }
        // Timestamps are in seconds and are multiplied to get milliseconds; zero or negative
        // values give an empty string.
        return new SimpleDateFormat(dateFormat).format(new Date(timestamp * 1000L));
    }

    protected String formatDateTime(long timestamp) {
        if (timestamp <= 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(timestamp * 1000L));
    }

    protected String formatPrice(double val) {
        return formatNumber(val, false);
    }

    protected String formatNumber(double val, boolean isAmount) {
        return NumberUtils.formatNumber(val, lineWidth, isAmount);
    }

    /**
     * Calculate the y position (in display coordinate).
     *
     * @param val the value to be calculated
     * @return the absolute position
     */
    protected float toYPosition(float val) {
        // Larger values map to smaller y, since screen y grows downward; when maxValue equals
        // minValue the result is NaN or infinite.
        return dataQuadrant.getDataStartY()
                + dataQuadrant.getDataHeight() * (1f - (val - minValue) / (maxValue - minValue));
    }

    /**
     * Calculate the y position (in display coordinate).
     *
     * @param val      the value to be calculated
     * @param minValue the minValue
     * @return the absolute position
     */
    protected float toYPositionInRange(float val, float minValue) {
        // The minValue parameter shadows the field only in the numerator, while the span still
        // uses the field values.
        return dataQuadrant.getDataStartY()
                + dataQuadrant.getDataHeight() * (1f - (val - minValue) / (maxValue - minValue));
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }
}
