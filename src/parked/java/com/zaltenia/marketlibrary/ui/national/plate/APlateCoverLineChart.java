package com.zaltenia.marketlibrary.ui.national.plate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.chart.SlipLineChart;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;

public class APlateCoverLineChart extends SlipLineChart {

    public APlateCoverLineChart(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public APlateCoverLineChart(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void drawGrid(final Canvas canvas) {
        // override to do nothing
    }

    @Override
    protected void drawAxis(final Canvas canvas) {
        // override to do nothing

    }

    @Override
    protected void drawHighlight(final Canvas canvas) {
        // override to do nothing
    }

    @Override
    protected void drawMarkers(final Canvas canvas) {
        // override to do nothing
    }

    // 绘制覆盖折线，无效值处断开
    @Override
    protected void drawCoverLines(final Canvas canvas) {
        // Lines are drawn only over the visible index window; grid, axis, highlight and markers
        // are suppressed so this chart overlays another.
        if (linesData == null) {
            return;
        }

        lastPointY = 0;
        lastPointX = 0;

        for (int i = 0; i < linesData.size(); i++) {

            final LineSeries<ChartPoint> series = linesData.get(i);

            if (series == null || !series.isDisplay()) {
                continue;
            }

            final ChartDataSet<ChartPoint> lines = series.getData();

            if (lines == null) {
                continue;
            }
            linePaint.setColor(series.getColor());
            final float width = getStickLineWidth();
            float offset = getLineStartX();
            PointF pf_last = null;
            for (int j = displayFromIndex; j <= getDisplayTo(); j++) {
                float y;
                if (j >= 0) {
                    float pc = lines.get(j).getValue();
                    // A zero date or a value below -999998 marks a missing point; y of -1 flags it
                    // so no segment is drawn to or from it.
                    if (lines.get(j).getDate() == 0 || pc < -999998) {
                        y = -1;
                    } else {
                        y = valueToY(pc);
                        lastPointY = y;
                    }
                    // From the second visible index on, a segment joins the previous point only
                    // when both are valid; otherwise the new point becomes the next start.
                    if (j > displayFromIndex) {
                        if (pf_last == null) {
                            continue;
                        }
                        if (pf_last.y < 0 || y < 0) {
                            pf_last = new PointF(offset, y);
                        } else {
                            canvas.drawLine(pf_last.x, pf_last.y, offset, y, linePaint);
                            lastPointX = offset;
                            pf_last = new PointF(offset, y);
                        }
                    } else {
                        // The first visible index only sets the start point.
                        lastPointX = offset;
                        pf_last = new PointF(offset, y);
                    }
                    // Each index advances x by one stick width, so line points align with candle
                    // columns.
                    offset += width;
                }
            }
        }
    }

    @Override
    protected void drawCoverLinesOnly(final Canvas canvas) {
        drawCoverLines(canvas);
    }
}
