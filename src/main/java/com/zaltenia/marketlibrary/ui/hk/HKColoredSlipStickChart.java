/*
 * Volume stick chart that labels volumes with units. Unless useDefaultDraw is set, it draws a
 * single vertical line at a fixed x position instead of the default vertical grid. Its latitude
 * titles come from the highest visible stick: a unit label followed by that maximum, formatted.
 */
package com.zaltenia.marketlibrary.ui.hk;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.chart.ColoredSlipStickChart;
import com.zaltenia.marketlibrary.util.NumberFormats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HKColoredSlipStickChart extends ColoredSlipStickChart {

    /**
     * Defaults to false, so the single custom line is drawn until this is enabled.
     */
    private boolean useDefaultDraw;


    public HKColoredSlipStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HKColoredSlipStickChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUseDefaultDraw(boolean useDefaultDraw) {
        this.useDefaultDraw = useDefaultDraw;
    }


    @NonNull
    @Override
    protected String formatVolume(int position) {
        // The stick's high value is formatted as the volume for that position.
        return NumberFormats.formatWithUnit(this.getContext(), this.stickData.get(position).getHigh());
    }


    private float getMidX() {
        // Fixed offset of 150 stick widths from the line start; for example, a start of 10 and a
        // width of 2 give x = 310.
        return getLineStartX() + getStickLineWidth() * 150;
    }

    /**
     * 绘制中间竖线
     */
    private void drawMidLine(Canvas canvas) {

        gridPaint.setPathEffect(null);
        gridPaint.setColor(lineColor);
        int times = getLongitudeNum();
        float r = chartBounds.getAxisMaxY();
        // Inside the loop only i == 1 passes the test, and only when it is not the last index. The
        // line is therefore drawn once when times is 3 or more, and not at all when times is 2.
        if (times > 1) {

            for (int i = 0; i < times; i++) {
                if (i != 0 && i != times - 1 && i == 1) {

                    gridPath.reset();
                    gridPath.moveTo(getMidX(), getBorderWidth());
                    gridPath.lineTo(getMidX(), r);
                    canvas.drawPath(gridPath, gridPaint);
                }
            }
        }
    }



    protected String formatLatitude(double v) {
        return NumberFormats.formatChineseUnits(this.getContext(), v);
    }

    @Override
    protected void drawVerticalLines(Canvas canvas) {

        if (useDefaultDraw) {
            super.drawVerticalLines(canvas);
        } else {
            drawMidLine(canvas);
        }
    }


    @Override
    protected void updateLatitudeTitles() {

        //获得数据最大值
        computeValueRange();

        // With no sticks the existing latitude titles are left unchanged, although
        // computeValueRange has already run.
        if (this.stickData.size() < 1) {
            return;
        }

        List<String> latitudeList = new ArrayList<>();

        List<Double> rightLatitudeArray = new ArrayList<>();

        // The loop covers every displayed stick, including the last one, so all of them count
        // toward the maximum.
        for (int i = this.displayFrom; i < this.displayFrom + displayNumber; i++) {
            rightLatitudeArray.add(this.stickData.get(i).getHigh());
        }

        Double highestNum = Collections.max(rightLatitudeArray);

        // Below 10,000 no unit label is shown; from 10,000 up to 100,000,000 the ten-thousand
        // label is used; otherwise the hundred-million label. For example, a maximum of 25,000
        // gives the ten-thousand label followed by the formatted value.
        if (highestNum < 10000) {
            latitudeList.add("");
        } else if (highestNum >= 10000 && highestNum < 100000000) {
            latitudeList.add(getResources().getString(R.string.market_ten_thousand));
        } else {
            latitudeList.add(getResources().getString(R.string.market_hundreds_millions));
        }
        latitudeList.add(formatLatitude(highestNum));
        setLatitudeTitles(latitudeList);
    }

}
