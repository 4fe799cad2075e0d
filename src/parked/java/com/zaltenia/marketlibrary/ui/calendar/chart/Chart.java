/*
 * Draws the shared frame of a chart view: horizontal and vertical grid lines, border lines and
 * axis labels, with subclasses supplying the plotted content, the highlight and the line geometry
 * through abstract methods. onDraw draws content, highlight, bottom labels, side labels and then
 * horizontal lines, so later steps paint over earlier ones. All positions come from the
 * ChartLayout built in the constructor. labelPaint and gridPaint are shared between draw steps,
 * which change their alignment and color as they go. The configuration setters only store values
 * and return this; the touch-point methods also schedule a redraw.
 */
package com.zaltenia.marketlibrary.ui.calendar.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.core.content.ContextCompat;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.ui.calendar.DensityUtils;
import com.zaltenia.marketlibrary.ui.calendar.api.ChartConfigurer;
import com.zaltenia.marketlibrary.ui.calendar.api.ChartLayout;
import com.zaltenia.marketlibrary.ui.calendar.render.GridPaint;
import com.zaltenia.marketlibrary.ui.calendar.render.LabelPaint;
import com.zaltenia.marketlibrary.ui.calendar.render.StrokePaint;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must provide getYTitleTextX, getLineLength, computeLineStart, drawContent and
 * drawHighlight; the base methods use the first three to place every grid line and label.
 */
public abstract class Chart extends View implements ChartConfigurer {

    // x轴标题高度
    public float xTitleHeight = 0;
    // y轴标题宽度
    public float yTitleWidth = 0;
    public boolean enabled = true;
    //------------------------------------- 画笔---------------------------------------//

    protected GridPaint borderPaint;
    protected StrokePaint gridPaint;
    /**
     * Shared by both label methods; each sets the text alignment it needs before drawing.
     */
    protected Paint labelPaint;

    //------------------------------------ 颜色 -----------------------------------------//
    protected int formLineColor = ContextCompat.getColor(getContext(), R.color.cc_form_line_color);
    /**
     * These initializers run after the View super constructor, so getContext() is already
     * available, and before initPaints, which reads formLineColor and axisTextColor.
     */
    protected int shadowChange1Color = ContextCompat.getColor(getContext(), R.color.cc_shadow_change1_color);
    protected int shadowChange2Color = ContextCompat.getColor(getContext(), R.color.cc_shadow_change2_color);
    protected int imaginaryLineColor = ContextCompat.getColor(getContext(), R.color.cc_imaginary_line_color);
    protected int infoBgColor = ContextCompat.getColor(getContext(), R.color.cc_info_bg_color);
    protected int infoSignColor = ContextCompat.getColor(getContext(), R.color.cc_info_sign_color);
    protected int infoDateColor = ContextCompat.getColor(getContext(), R.color.cc_info_date_color);
    protected int verticalCircle1Color = ContextCompat.getColor(getContext(), R.color.cc_vertical_circle1_color);
    protected int verticalCircle2Color = ContextCompat.getColor(getContext(), R.color.cc_vertical_circle2_color);
    protected int verticalCircle3Color = ContextCompat.getColor(getContext(), R.color.cc_vertical_circle3_color);
    protected int verticalLineAreaColor = ContextCompat.getColor(getContext(), R.color.cc_vertical_line_area_color);
    protected int axisTextColor = ContextCompat.getColor(getContext(), R.color.cc_axis_text_color);
    protected int infoOutFrameColor = ContextCompat.getColor(getContext(), R.color.cc_info_out_frame_color);


    //------------------------------------ 参数 -----------------------------------------//

    protected int pointRadius = 10;

    protected int animationDuration = 500;

    /**
     * 显示指针位置
     */
    protected int displayFrom = 0;
    /**
     * 显示元素数量
     */
    protected int displayCount = 0;

    /**
     * Evaluated once at construction from the initial values, giving 0; getDisplayTo() recomputes
     * from the current fields instead of reading this.
     */
    protected int displayTo = displayFrom + displayCount;

    protected List<String> longitudeTitles = new ArrayList<>();

    /**
     * Drawn from the bottom up: index 0 sits on the bottom grid line.
     */
    protected List<String> latitudeTitles = new ArrayList<>();

    /**
     * Independent of displayCount; only drawVerticalLines reads it.
     */
    protected int verticalLineCount = 5;

    /**
     * Needs to be at least 2, because both horizontal line and title spacing divide by
     * latitudeCount - 1.
     */
    protected int latitudeCount = 5;

    protected int startOffset = DensityUtils.dp2px(getContext(), 0);

    // a point's size
    protected int pointSize = 8;

    // border绘制的宽度
    protected float borderWidth = 1;

    /**
     * 接口定义chart的元素位置
     */
    protected ChartLayout layout;

    /**
     * Null means there is no touch; every setter for it posts a redraw.
     */
    protected PointF touchPoint;

    protected double zoom;

    /**
     * constructor
     *
     * @param context
     */
    public Chart(Context context) {
        // Delegates to the three-argument constructor, so all paths set up the layout and paints.
        this(context, null);
    }


    /**
     * constructor
     *
     * @param context
     * @param attrs
     */
    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * constructor
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Built before initPaints; every draw method reads its coordinates from this layout.
        layout = new DefaultChartLayout(this, this);
        initPaints();
    }


    private void initPaints() {
        borderPaint = new GridPaint(getContext());
        gridPaint = new StrokePaint(getContext(), formLineColor);
        labelPaint = new LabelPaint(getContext(), axisTextColor);
        // Both title sizes take the label font height; xTitleHeight reserves the bottom strip
        // where drawLongitudeTitles places its baseline.
        xTitleHeight = DensityUtils.getFontHeight(labelPaint);
        yTitleWidth = DensityUtils.getFontHeight(labelPaint);
    }


    /**
     * With EXACTLY the spec size is used; otherwise the content height is 0, so UNSPECIFIED gives
     * 0 and AT_MOST gives min(0, specSize) = 0.
     */
    private int measureHeight(int measureSpec) {
        int result;
        int height = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            result = height;
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(height, specSize);
            }
        }
        return result;
    }

    /**
     * Same rule as measureHeight: only an EXACTLY spec yields a non-zero width.
     */
    private int measureWidth(int measureSpec) {
        int result;
        int width = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            result = width;
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(width, specSize);
            }
        }
        return result;
    }

    //--------------------------------------drawing-------------------------------------------//

    protected void drawHorizontalLines(Canvas canvas) {
        // Reapplied on every draw so a color passed to setFormLineColor shows up here.
        gridPaint.setColor(formLineColor);
        // Example: plot height 400 px, 1dp = 3 px, latitudeCount 5 gives delta (400 - 3) / 4 =
        // 99.25, so lines fall at bottom, bottom - 99.25, … bottom - 397.
        float delta = (layout.getPlotHeight() - DensityUtils.dp2px(getContext(), 1))
                / (latitudeCount - 1);
        // The layout's bottom padding is used here as the y coordinate of the lowest line, not as
        // a margin.
        float bottom = layout.getPaddingBottom();
        float x = getYTitleTextX();
        for (int i = 0; i < latitudeCount; i++) {
            Path path = new Path();
            float y = bottom - i * delta;
            path.moveTo(x, y);
            // The line spans from the title column to getPaddingRight(), where the right border
            // is drawn.
            path.lineTo(layout.getPaddingRight(), y);
            canvas.drawPath(path, gridPaint);
        }
    }

    /**
     * Passed by getLineStart into computeLineStart.
     */
    protected abstract float getLineLength();

    /**
     * 绘制y轴总坐标标题
     *
     * @param canvas
     */
    protected void drawLatitudeTitles(Canvas canvas) {
        // A null or empty list draws nothing.
        if (latitudeTitles == null || latitudeTitles.size() == 0) {
            return;
        }
        // Unlike drawHorizontalLines, no 1dp is deducted: with the numbers above, delta is 100 and
        // the top title lands at bottom - 400 rather than bottom - 397.
        float delta = layout.getPlotHeight()
                / (latitudeCount - 1);
        float y = layout.getPaddingBottom();

        float x = getYTitleTextX();
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        // Loops over the titles, not latitudeCount; titles beyond latitudeCount keep stepping
        // upward by delta.
        for (int i = 0; i < latitudeTitles.size(); i++) {
            // Adding a third of the font height lowers the baseline so the text sits roughly
            // centered on its grid line.
            canvas.drawText(latitudeTitles.get(i), x,
                    y - i * delta + DensityUtils.getFontHeight(labelPaint)
                            / 3, labelPaint);
        }
        // Resets the shared paint to LEFT because drawLatitudeTitles is the last text step in
        // onDraw.
        labelPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Right edge of the side titles; horizontal lines start here and getColumnWidth subtracts it
     * from the plot width.
     */
    protected abstract float getYTitleTextX();

    /**
     * Spacing between columns across the plot width minus the title column. Example: width 600,
     * title x 60, displayCount 10 gives columnWidth 54 and a result of (540 - 54) / 9 = 54. A
     * displayCount of 0 or 1 makes the float division non-finite.
     */
    public float getColumnWidth() {
        float columnWidth = (layout.getPlotWidth() - getYTitleTextX()) / displayCount;
        return (layout.getPlotWidth() - getYTitleTextX() - columnWidth) / (displayCount - 1);
    }

    /**
     * Given the line length, returns the x where the first column line and label are placed.
     */
    protected abstract float computeLineStart(float lineLength);

    /**
     * 绘制底部X轴标题
     *
     * @param canvas
     */
    protected void drawLongitudeTitles(Canvas canvas) {
        if (longitudeTitles == null || longitudeTitles.size() == 0) {
            return;
        }
        // CENTER stays set after this method returns; the next text step sets its own alignment.
        labelPaint.setTextAlign(Paint.Align.CENTER);
        float left = getLineStart();
        float delta = getColumnWidth();

        // Baseline sits 10sp below the top of the reserved bottom strip of height xTitleHeight.
        float y = super.getHeight() - xTitleHeight + DensityUtils.sp2px(getContext(), 10);
        // Minimum horizontal gap between two drawn labels.
        int space = DensityUtils.dp2px(getContext(), 16);
        // Index of the last label actually drawn; overlap is checked against it, not against i -
        // 1.
        int lastPos = 0;
        for (int i = 0; i < longitudeTitles.size(); i++) {
            if (i > 0) {
                float thisX = (left + i * delta);
                float lastX = (left + lastPos * delta);
                // A label is skipped if its left edge comes within space of the last drawn label's
                // right edge, or its right edge reaches getPlotRight(). Example: left 0, delta 54,
                // space 48, all labels 90 wide: label 1 at 54 has left edge 9 ≤ 45 + 48 = 93 and
                // is skipped, label 2 (63) is skipped, label 3 (117) is drawn.
                if (thisX - DensityUtils.getTextWidth(labelPaint, longitudeTitles.get(i)) / 2 <= lastX + DensityUtils.getTextWidth(labelPaint, longitudeTitles.get(lastPos))
                        / 2 + space
                        || thisX
                        + DensityUtils.getTextWidth(labelPaint, longitudeTitles.get(i))
                        / 2 >= (layout.getPlotRight())) {
                    continue;
                }
            }
            // Label 0 skips the test, so it is drawn whenever the list is not empty.
            lastPos = i;
            canvas.drawText(longitudeTitles.get(i), (left + i * delta), y
                    , labelPaint);
        }
    }

    /**
     * Draws the two vertical border lines, at getPlotLeft() and getPaddingRight(), from y =
     * borderWidth down to getPaddingBottom().
     */
    protected void drawBorder(Canvas canvas) {
        canvas.drawLine(layout.getPlotLeft(), borderWidth, layout.getPlotLeft(), layout.getPaddingBottom(), borderPaint);
        canvas.drawLine(layout.getPaddingRight(), borderWidth, layout.getPaddingRight(), layout.getPaddingBottom(), borderPaint);
    }

    /**
     * Like the other color setters this does not redraw; onDraw applies axisTextColor to
     * labelPaint on the next draw.
     */
    public Chart setAxisTextColor(int axisTextColor) {
        this.axisTextColor = axisTextColor;
        return this;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    /**
     * Recomputed from the current fields: displayFrom 10 and displayCount 20 give 30.
     */
    public int getDisplayTo() {
        return displayFrom + displayCount;
    }

    /**
     * Divides the full plot width, without subtracting the title column as getColumnWidth does;
     * displayCount 0 gives a non-finite float.
     */
    public float getElementWidth() {
        return layout.getPlotWidth() / displayCount;
    }

    public Chart setPointSize(int pointSize) {
        this.pointSize = pointSize;
        return this;
    }

    public Chart setFormLineColor(int formLineColor) {
        this.formLineColor = formLineColor;
        return this;
    }

    public Chart setImaginaryLineColor(int imaginaryLineColor) {
        this.imaginaryLineColor = imaginaryLineColor;
        return this;
    }

    public Chart setInfoBgColor(int infoBgColor) {
        this.infoBgColor = infoBgColor;
        return this;
    }

    public Chart setInfoDateColor(int infoDateColor) {
        this.infoDateColor = infoDateColor;
        return this;
    }


    public Chart setInfoOutFrameColor(int infoOutFrameColor) {
        this.infoOutFrameColor = infoOutFrameColor;
        return this;
    }


    public Chart setInfoSignColor(int infoSignColor) {
        this.infoSignColor = infoSignColor;
        return this;
    }

    public Chart setShadowChange1Color(int shadowChange1Color) {
        this.shadowChange1Color = shadowChange1Color;
        return this;
    }

    protected abstract void drawHighlight(Canvas canvas);

    protected abstract void drawContent(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reapplied each draw so setAxisTextColor takes effect without rebuilding the paint.
        labelPaint.setColor(axisTextColor);
        drawContent(canvas);
        drawHighlight(canvas);
        drawLongitudeTitles(canvas);
        drawLatitudeTitles(canvas);
        // Horizontal grid lines come last, so they are painted over content and highlight.
        drawHorizontalLines(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call's measured size is replaced right after by setMeasuredDimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public Chart setShadowChange2Color(int shadowChange2Color) {
        this.shadowChange2Color = shadowChange2Color;
        return this;
    }

    public Chart setVerticalCircle1Color(int verticalCircle1Color) {
        this.verticalCircle1Color = verticalCircle1Color;
        return this;
    }

    public Chart setVerticalCircle2Color(int verticalCircle2Color) {
        this.verticalCircle2Color = verticalCircle2Color;
        return this;
    }

    public Chart setVerticalCircle3Color(int verticalCircle3Color) {
        this.verticalCircle3Color = verticalCircle3Color;
        return this;
    }

    /**
     * Keeps the caller's list itself; null is allowed, since the draw methods treat it like an
     * empty list.
     */
    protected void setLatitudeTitles(List<String> latitudeTitles) {
        this.latitudeTitles = latitudeTitles;
    }

    protected void setLongitudeTitles(List<String> longitudeTitles) {
        this.longitudeTitles = longitudeTitles;
    }

    public Chart setVerticalLineAreaColor(int verticalLineAreaColor) {
        this.verticalLineAreaColor = verticalLineAreaColor;
        return this;
    }

    /**
     * Draws verticalLineCount lines spaced by getColumnWidth from getLineStart, ending at
     * getPaddingBottom(), in whatever color gridPaint last had.
     */
    protected void drawVerticalLines(Canvas canvas) {
        float delta = getColumnWidth();
        float x = getLineStart();
        for (int i = 0; i < verticalLineCount; i++) {
            Path path = new Path();
            float left = (i * delta + x);
            path.moveTo(left, layout.getPlotLeft());
            path.lineTo(left, layout.getPaddingBottom());
            canvas.drawPath(path, gridPaint);
        }
    }

    /**
     * No check is made here; values below 2 break the row spacing described at the field.
     */
    @Override
    public Chart setLatitudeCount(int mAxisCount) {
        this.latitudeCount = mAxisCount;
        return this;
    }

    //--------------------------------------------------------//
    protected void drawFrameLinesHorizontal(Canvas canvas) {
        // Bottom frame line at getPaddingBottom() and top frame line at getPlotTop(), both from
        // getPlotLeft() to getPaddingRight().
        canvas.drawLine(layout.getPlotLeft(), layout.getPaddingBottom(), layout.getPaddingRight(), layout.getPaddingBottom(), borderPaint);
        canvas.drawLine(layout.getPlotLeft(), layout.getPlotTop(), layout.getPaddingRight(), layout.getPlotTop(), borderPaint);
    }

    //--------------------------------------------------------//
    @Override
    public Chart setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
        return this;
    }

    /**
     * Subclasses define both the line length and how it maps to the starting x.
     */
    public float getLineStart() {
        return computeLineStart(getLineLength());
    }

    /**
     * Asks the parent not to take over the current touch gesture; does nothing while the view is
     * detached.
     */
    public void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * postInvalidate schedules the redraw, so this may be called off the UI thread.
     */
    public void updateTouchPoint(PointF point) {
        touchPoint = point;
        postInvalidate();
    }

    @Override
    public Chart setPointRadius(int pointRadius) {
        this.pointRadius = pointRadius;
        return this;
    }

    public void setTouchPoint(PointF point) {
        touchPoint = point;
        postInvalidate();
    }

    //--------------------------------------------------------//
    @Override
    public Chart setDisplayCount(int displayCount) {
        // Not validated; 0 or 1 makes getColumnWidth and getElementWidth non-finite.
        this.displayCount = displayCount;
        return this;
    }

    /**
     * Nulling the point and redrawing lets drawHighlight render the untouched state.
     */
    public void clearTouchPoint() {
        touchPoint = null;
        postInvalidate();
    }

    //--------------------------------------------------------//


    @Override
    public Chart setZoom(double zoom) {
        this.zoom = zoom;
        return this;
    }


    @Override
    public Chart setDisplayFrom(int from) {
        this.displayFrom = from;
        return this;
    }

    //--------------------------------------------------------//

    @Override
    public Chart setVerticalLineCount(int verticalLineCount) {
        this.verticalLineCount = verticalLineCount;
        return this;
    }


}
