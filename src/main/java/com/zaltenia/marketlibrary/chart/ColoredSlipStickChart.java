/*
 * Stick chart that draws each shown CandleEntry as a bar from its high to its low value, coloured
 * by the sign of its change. It then overlays the crosshair and, for VOLUME charts, a label with
 * the volume at the crosshair or at the last shown index. Paints are made in initPaints during
 * base construction. Their colours, and the rising paint's fill style, are set again on every
 * drawContent, so colour setters take effect on the next redraw.
 */
package com.zaltenia.marketlibrary.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.chart.paint.ChartPaint;
import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.data.CandleEntry;
import com.zaltenia.marketlibrary.util.NumberFormats;

/**
 * 涨跌着色的柱状图 参考{@link SlipStickChart}
 * 功能特点：
 * 1、可以选择涨跌颜色
 * 2、可以选择显示边框和空心
 */
public class ColoredSlipStickChart extends SlipStickChart {

    /**
     * No initialisers here: initPaints fills these during the base constructor, before this
     * class's initialisers would run.
     */
    Paint positivePaint;            // 涨时画笔颜色
    Paint negativePaint;            // 跌时画笔颜色

    public ColoredSlipStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColoredSlipStickChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initPaints() {
        super.initPaints();
        positivePaint = new ChartPaint();
        negativePaint = new ChartPaint();
    }

    /**
     * 画成交量文字
     */
    @Override
    protected void drawTitles(Canvas canvas) {
        if (getChartType() == ChartType.VOLUME) {
            if (stickData == null || stickData.size() == 0) {
                return;
            }
            float labelX = chartBounds.getQuadrantStartX() + dpToPx(getContext(), 3);
            float labelY = getTextHeight(textPaint);
            // While a press is in progress the label follows the crosshair's index; after release
            // it shows the last shown entry.
            int offset = pressReleased ? getDisplayTo() : getDisplayIndexAt(crossPoint.x);
            while (stickData.get(offset).getHigh() < -999998 && offset > getDisplayFrom()) {  // 向前跳过值小于 -999998 的数据
                offset--;
            }
            // The skip stops at displayFrom, so if every shown high is below -999998 the value at
            // displayFrom is printed anyway.
            canvas.drawText(formatVolume(offset), labelX, labelY, textPaint);
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (stickData == null) {
            return;
        }
        if (stickData.size() == 0) {
            return;
        }

        // 空心/实心K线
        if (!filled) {
            // Only the rising paint switches between outline and fill; the falling paint's style
            // is not touched here.
            positivePaint.setStyle(Paint.Style.STROKE);
        } else {
            positivePaint.setStyle(Paint.Style.FILL);
        }

        // 设置涨跌颜色
        positivePaint.setColor(getPositiveCandleColor());
        negativePaint.setColor(getNegativeCandleColor());

        float stickLeft = getStickStartX();
        // Expects stickData to hold at least displayFrom + displayNumber entries, since every
        // index in the window is read.
        for (int i = displayFrom; i < displayFrom + displayNumber; i++) {
            if (stickData.get(i) instanceof CandleEntry) {
                CandleEntry entry = (CandleEntry) stickData.get(i);
                float highY = valueToY((float) entry.getHigh());
                float lowY = valueToY((float) entry.getLow());
                // 画实体部分
                if (entry.getChange() > 0) { // 涨
                    canvas.drawRect(stickLeft, highY, stickLeft + getStickWidth(), lowY, positivePaint);
                } else { // 跌
                    canvas.drawRect(stickLeft, highY, stickLeft + getStickWidth(), lowY, negativePaint);
                }
            }
            // Advances for every index, CandleEntry or not, so each bar stays in its own slot.
            stickLeft += getStickSpacing() + getStickWidth();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Crosshair and label are drawn after super.onDraw so they sit on top of the bars.
        drawCrossLine(canvas);
        drawTitles(canvas);
    }

    @NonNull
    protected String formatVolume(int offset) {
        // The volume is read from the high field: high 12345 becomes 123.45 before unit
        // formatting, and the hand suffix is appended.
        return NumberFormats.formatWithUnit(getContext(), stickData.get(offset).getHigh() / 100.0d) + getResources().getString(R.string.market_hand);
    }

}
