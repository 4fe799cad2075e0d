/*
 * Extends the sliding line chart to fill the area under each displayed series with a vertical
 * gradient derived from fillColor, and to label the cursor with a formatted timestamp. onDraw lets
 * the base class draw first, then adds the filled areas, then the overlay. drawAreas walks only
 * the visible window from startIndex to startIndex + displayCount and builds a closed shape for
 * each series. The shape runs from the content bottom up through every point and back down. The
 * Path and Paint are created once in initDraw and reused on every frame.
 */
package com.zaltenia.marketlibrary.ui.cong.commitcount;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.chart.SlipLineChart;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.chart.paint.ChartPaint;
import com.zaltenia.marketlibrary.util.TimeFormats;

public class CongCommitLineChart extends SlipLineChart {

    public CongCommitLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CongCommitLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Created in initDraw and reused on each draw, so they stay null until initDraw has run.
     */
    private Path path;
    private Paint paint;

    @Override
    protected void initDraw() {
        super.initDraw();
        path = new Path();
        paint = new ChartPaint();
    }
    @Override
    public String getTimeText(float x) {
        if (linesData == null || linesData.size() == 0) {
            return "";
        }
        // The label always comes from the first series, whichever line the cursor is over, and
        // uses the data index that the base class maps from the x position.
        int index = getIndexByX(x);
        LineSeries<ChartPoint> mainLine = linesData.get(0);
        ChartDataSet<ChartPoint> pvdetailDataSet = mainLine.getData();
        ChartPoint tempLineVData = pvdetailDataSet.get(index);
        String timeStr = formatTime(tempLineVData.getTime());
        return timeStr;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fill is drawn after the base content, so it lies over it, and drawOverlay comes next
        // so the overlay sits above the fill.
        drawAreas(canvas);
        drawOverlay(canvas);
    }
    @Override
    protected void calcData() {
        super.calcData();
    }

    //paint areas
    protected void drawAreas(Canvas canvas) {
        if (linesData == null) return;
        float bottom = getMeasuredHeight();
        // The gradient runs down the whole measured height, not just the content rect. It fades
        // from alpha 100 of 255 at the top to alpha 10 at the bottom, in the RGB of fillColor.
        Shader mShader = new LinearGradient(0, 0, 0, bottom, new int[]{Color.argb(100, getRed(fillColor), getGreen(fillColor), getBlue(fillColor)), Color.argb(10, getRed(fillColor), getGreen(fillColor), getBlue(fillColor))}, null, Shader.TileMode.REPEAT);
        paint.setShader(mShader);


        for (int i = 0; i < linesData.size(); i++) {
            LineSeries<ChartPoint> line = linesData.get(i);
            if (line == null || !line.isDisplay()) continue;

            ChartDataSet<ChartPoint> lineData = line.getData();

            if (lineData == null) continue;

            // deltaX is the width of one slot. For example, a content width of 300 with
            // displayCount 30 gives 10, and the first point is centered 5 px in from the left
            // edge.
            float deltaX = contentRect.getWidth() / displayCount;
            float xPos = contentRect.getLeft() + deltaX / 2f;
            float yPos;
            ChartPoint tempLineVData;
            //draw Path

            path.reset();
            for (int j = startIndex; j < startIndex + displayCount; j++) {
                if (j < 0) continue;
                tempLineVData = lineData.get(j);
                float tempValue;
                // Negative values are clamped to zero and placed with getBaseY instead of the
                // value scale, so the fill never dips below the base line.
                if (tempLineVData.getValue() < 0) {
                    tempValue = 0;
                    yPos = getBaseY(tempValue, 0);
                } else {
                    tempValue = (float) (tempLineVData.getValue());
                    yPos = getValueY(tempValue);
                }

                // The first point starts at the content bottom and rises to its value, and the
                // last point drops back to the bottom. close() then joins the bottom edge. With
                // three points the shape is bottom, p0, p1, p2, bottom, back to start.
                if (j == startIndex) {
                    path.moveTo(xPos, contentRect.getBottom());
                    path.lineTo(xPos, yPos);
                } else {
                    if (j == startIndex + displayCount - 1) {
                        path.lineTo(xPos, yPos);
                        path.lineTo(xPos, contentRect.getBottom());
                    } else {
                        path.lineTo(xPos, yPos);
                    }
                }
                xPos += deltaX;
            }

            path.close();
            canvas.drawPath(path, paint);

        }

    }

    @Override
    protected String formatTime(long time) {
        // Zero or negative timestamps yield an empty label instead of a formatted date.
        if(time <= 0){
            return "";
        }
        return TimeFormats.formatLocalDate("yyyy-MM-dd HH:mm", time);
    }

}
