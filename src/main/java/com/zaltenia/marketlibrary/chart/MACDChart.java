/*
 * Draws a MACD panel on top of the stick chart: bars for the MACD value, DIFF and DEA lines, the
 * cross line and a title row. drawContent, an override, draws the bars for the visible window from
 * displayFrom to displayFrom + displayNumber. onDraw then draws the two lines, the cross line and
 * the titles in that order, so the text lands on top. Every entry is cast to BarEntry, so
 * stickData must hold only BarEntry items. A value at or below -999998 gets no bar and breaks the
 * line it belongs to.
 */
package com.zaltenia.marketlibrary.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.data.BarEntry;
import com.zaltenia.marketlibrary.chart.paint.ChartPaint;
import com.zaltenia.marketlibrary.chart.paint.LabelPaint;

public class MACDChart extends SlipStickChart {

    /**
     * Bars are drawn only while barDrawMode equals this value.
     */
    public static final int DRAW_FLAG_ON = 1;
    public final static int DEFAULT_DIFF_COLOR = Color.WHITE;
    public final static int DEFAULT_DEA_COLOR = Color.YELLOW;
    public final static int DEFAULT_BAR_MODE = DRAW_FLAG_ON;
    private int diffColor = DEFAULT_DIFF_COLOR;
    private int deaColor = DEFAULT_DEA_COLOR;
    private int barDrawMode = DEFAULT_BAR_MODE;
    private Paint positiveBarPaint;
    private Paint negativeBarPaint;
    private Paint diffPaint;
    private Paint deaPaint;
    private Paint macdTextPaint;

    public MACDChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MACDChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initPaints() {
        super.initPaints();
        positiveBarPaint = new ChartPaint();
        negativeBarPaint = new ChartPaint();
        diffPaint = new LabelPaint(this);
        diffPaint.setStrokeWidth(dpToPx(getContext(), 1));
        deaPaint = new LabelPaint(this);
        deaPaint.setStrokeWidth(dpToPx(getContext(), 1));
        macdTextPaint = new LabelPaint(this);
        macdTextPaint.setStrokeWidth(dpToPx(getContext(), 1));
    }

    @Override
    protected void drawTitles(Canvas canvas) {
        // The title row starts 10dp right of the quadrant's left edge, and its baseline is one
        // text height from the top.
        float x = chartBounds.getQuadrantStartX() + dpToPx(getContext(), 10);//第一个开始出现的x位置
        float y = getTextHeight(deaPaint);

        // Live values are shown when titles are disabled or the chart type is not MACD; otherwise
        // the static title is drawn. crossPoint must already be set, because its x picks the
        // entry.
        if (!titleEnabled || getChartType() != ChartType.MACD) {
            int index = getDisplayIndexAt(crossPoint.x);
            if (stickData.size() == 0 || index < 0)
                return;
            // Steps back over entries whose DEA is at or below -999998, but not past displayFrom.
            // Example: index 7 with entries 7 and 6 flagged and displayFrom 3 ends at index 5.
            while ((((BarEntry) stickData.get(index)).getDea() < -999998)
                    && index > getDisplayFrom()) {
                index--;
            }
            macdTextPaint.setColor(0xFFFF40BF);
            String macd = "MACD: "
                    + formatPrice(((BarEntry) stickData.get(index)).getMacd()) + "  ";
            String diff = "DIFF: "
                    + formatPrice(((BarEntry) stickData.get(index)).getDiff()) + "  ";
            String dea = "DEA: "
                    + formatPrice(((BarEntry) stickData.get(index)).getDea()) + "  ";
            // Texts are laid out left to right as DIFF, DEA, MACD. Each x moves on by the measured
            // width, trailing spaces included, and each text uses its own line's paint colour.
            canvas.drawText(diff, x, y, diffPaint);
            x += getTextWidth(diff, diffPaint);
            canvas.drawText(dea, x, y, deaPaint);
            x += getTextWidth(dea, deaPaint);
            canvas.drawText(macd, x, y, macdTextPaint);

        } else {
            switch (getChartType()) {
                case MACD:
                    canvas.drawText("MACD(12,26,9)", x, y, textPaint);
                    break;
            }
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (stickData == null)
            return;
        if (stickData.size() <= 0)
            return;
        // Only positive bars follow the filled flag; negative bars keep whatever style their paint
        // was created with.
        if (!filled) {
            positiveBarPaint.setStyle(Paint.Style.STROKE);
        } else {
            positiveBarPaint.setStyle(Paint.Style.FILL);
        }

        positiveBarPaint.setColor(getPositiveCandleColor());
        negativeBarPaint.setColor(getNegativeCandleColor());


        float rectLeft = getStickStartX();

        // The window must fit inside stickData, that is displayFrom + displayNumber no larger than
        // its size.
        for (int i = displayFrom; i < displayFrom + displayNumber; i++) {
            BarEntry bar = (BarEntry) stickData.get(i);
            if (bar.getMacd() <= -999998) {
                // A skipped entry still advances x, so the bars after it stay aligned with their
                // slots.
                rectLeft += getStickSpacing() + getStickWidth();
                continue;
            }
            // Positive bars run from the value's y down to the zero line. Zero and negative values
            // take the other branch, which runs from the zero line down to the value, so a zero
            // value gives a rectangle of no height.
            if (bar.getMacd() > 0) {
                float positiveRectTop = valueToY((float) bar
                        .getMacd());
                float positiveRectBottom = valueToY(0);

                if (barDrawMode == DRAW_FLAG_ON) {
                    canvas.drawRect(rectLeft, positiveRectTop, rectLeft
                            + getStickWidth(), positiveRectBottom, positiveBarPaint);
                }

            } else {
                float negativeRectTop = valueToY(0);
                float negativeRectBottom = valueToY((float) bar
                        .getMacd());

                if (barDrawMode == DRAW_FLAG_ON) {
                    canvas.drawRect(rectLeft, negativeRectTop, rectLeft
                            + getStickWidth(), negativeRectBottom, negativeBarPaint);
                }
            }
            rectLeft += getStickSpacing() + getStickWidth();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Lines are drawn after the parent's drawing, and the cross line and titles after the
        // lines, so they stay visible over the bars.
        drawMacdIndicator(canvas);
        drawCrossLine(canvas);
        drawTitles(canvas);
    }

    /**
     * 画DEA线
     *
     * @param canvas
     */
    protected void drawDeaLine(Canvas canvas) {

        // endPoint holds the previous point. A y of -1 marks a gap, so no segment reaches the next
        // valid point. Example: points at x 0, 10 and 20 with the middle one flagged give no
        // segment at all. Any point whose y is negative starts no segment.
        deaPaint.setColor(deaColor);
        float deltaX = getStickLineWidth();
        float x = getLineStartX();
        PointF endPoint = null;
        for (int i = displayFrom; i < displayFrom + displayNumber; i++) {
            BarEntry bar = (BarEntry) stickData.get(i);
            if (bar.getDea() <= -999998) {
                endPoint = new PointF(x, -1);
                x += deltaX;
                continue;
            }
            float curPrice = valueToY((float) bar
                    .getDea());
            // The first visible entry only seeds endPoint; segments start from the second entry.
            if (i <= displayFrom) {
                endPoint = new PointF(x, curPrice);
            } else {
                if (endPoint.y >= 0) {
                    canvas.drawLine(endPoint.x, endPoint.y, x, curPrice,
                            deaPaint);
                }
                endPoint = new PointF(x, curPrice);
            }
            x += deltaX;
        }
    }

    /**
     * 画DIFF线
     *
     * @param canvas
     */
    protected void drawDiffLine(Canvas canvas) {
        // Works like drawDeaLine but follows the DIFF value and colour. The null check only guards
        // direct callers, since drawMacdIndicator has already checked stickData.
        if (stickData == null)
            return;
        diffPaint.setColor(diffColor);
        float deltaX = getStickLineWidth();
        float x = getLineStartX();
        PointF endPoint = null;
        for (int i = displayFrom; i < displayFrom + displayNumber; i++) {
            BarEntry bar = (BarEntry) stickData.get(i);
            if (bar.getDiff() <= -999998) {
                endPoint = new PointF(x, -1);
                x += deltaX;
                continue;
            }
            float curPrice = valueToY((float) bar
                    .getDiff());

            if (i <= displayFrom) {
                endPoint = new PointF(x, curPrice);
            } else {
                if (endPoint.y >= 0) {
                    canvas.drawLine(endPoint.x, endPoint.y, x, curPrice,
                            diffPaint);
                }
                endPoint = new PointF(x, curPrice);
            }
            x += deltaX;
        }
    }

    protected void drawMacdIndicator(Canvas canvas) {
        if (stickData == null)
            return;
        if (stickData.size() <= 0)
            return;
        // DEA is drawn first, so the DIFF line paints over it where they cross.
        drawDeaLine(canvas);
        drawDiffLine(canvas);
    }

    public MACDChart setDeaColor(int deaColor) {
        // Returns this so setters can be chained. The colour is applied when the line is next
        // drawn.
        this.deaColor = deaColor;
        return this;
    }

    public MACDChart setDiffColor(int diffColor) {
        this.diffColor = diffColor;
        return this;
    }
}
