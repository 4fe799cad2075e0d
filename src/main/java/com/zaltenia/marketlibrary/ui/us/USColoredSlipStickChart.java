/*
 * Volume stick chart for US quotes. Its axis titles pair a unit label with the largest visible
 * value, which is formatted by NumberFormats.formatChineseUnits. Its vertical grid lines are drawn
 * only after setDrawEnabled(true).
 */
package com.zaltenia.marketlibrary.ui.us;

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

public class USColoredSlipStickChart extends ColoredSlipStickChart {

    /**
     * False by default, so vertical lines are skipped until this is enabled.
     */
    private boolean drawEnabled;

    public USColoredSlipStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public USColoredSlipStickChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected String formatAxisValue(double v) {
        return NumberFormats.formatChineseUnits(getContext(), v);
    }

    @Override
    protected void drawVerticalLines(Canvas canvas) {
        if(drawEnabled){
            super.drawVerticalLines(canvas);
        }
    }

    @Override
    protected void updateLatitudeTitles() {
        // The value range is recomputed first. With no sticks, the method returns and the old
        // titles stay.
        computeValueRange();
        if (stickData.size() < 1) return;

        List<String> titles = new ArrayList<>();

        List<Double> vs = new ArrayList<>();
        // The loop reads every visible stick. For example, displayFrom 0 and displayNumber 5
        // reads indexes 0 to 4.
        for (int i = this.displayFrom; i < this.displayFrom + displayNumber; i++) {
            vs.add(stickData.get(i).getHigh());
        }

        // Each stick's high is treated as its volume. The unit title is empty below 10000,
        // market_ten_thousand from 10000 up to 100000000, and market_hundreds_millions above that.
        // For example, a maximum of 250000 gives the ten-thousand label followed by 250000
        // formatted.
        Double maxVolume = Collections.max(vs);

        if(maxVolume < 10000){
            titles.add("");
        }else if(maxVolume >= 10000 && maxVolume < 100000000){
            titles.add(getResources().getString(R.string.market_ten_thousand));
        }else {
            titles.add(getResources().getString(R.string.market_hundreds_millions));
        }

        String s = formatAxisValue(maxVolume);

        titles.add(s);

        setLatitudeTitles(titles);
    }

    public void setDrawEnabled(boolean enabled){
        drawEnabled = enabled;
    }

    @NonNull
    @Override
    protected String formatVolume(int index) {
        // Like the axis titles, this reads the stick's high as its volume.
        return NumberFormats.formatWithUnit(getContext(), stickData.get(index).getHigh());
    }
}
