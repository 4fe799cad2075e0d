/*
 * Draws a scrollable stick chart whose bars take their color and vertical extent from
 * ColoredStickEntity objects, then overlays a crosshair with value labels. onDraw lets the parent
 * draw first, then calls drawVerticalLine, drawHorizontalLine and drawCrossCircle in that order,
 * because the two line methods write mCircleX and mCircleY and the circle then reads them. The
 * crosshair sits at the touch x, or at x = 400 when nothing is touched, and its horizontal line
 * follows the high value of the stick under that x. While isMoveUp is set, every crosshair paint
 * is transparent, so those parts show nothing.
 */
package com.qualeno.meepo.candle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import com.qualeno.meepo.candle.entity.ColoredStickEntity;
import com.qualeno.meepo.candle.utils.Util;

/**
 * 类描述：可滑行的具有颜色的柱状图
 * 功能描述：根据数据绘制带颜色的柱子，支持滑行滚动x轴
 */
public class ColoredSlipStickChart extends SlipStickChart {
    /**
     * Starts as the no-border style, value 1, and changes only through setColoredStickStyle.
     */
    private int coloredStickStyle = DEFAULT_COLORED_STICK_STYLE;
    // 有边框的样式
    public static final int DEFAULT_COLORED_STICK_STYLE_WITH_BORDER = 0;
    public static final int DEFAULT_COLORED_STICK_STYLE_NO_BORDER = 1;
    public static final int DEFAULT_COLORED_STICK_STYLE = DEFAULT_COLORED_STICK_STYLE_NO_BORDER;

    public ColoredSlipStickChart(Context context) {
        super(context);
    }

    public ColoredSlipStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColoredSlipStickChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The parent draws first, so the crosshair lines, label boxes and circle are painted on
        // top of it.
        super.onDraw(canvas);
        if (touchPoint != null) {
            Log.d("touchtouch", touchPoint.x + "");
        }
        // Order matters here: the vertical line sets mCircleX and the horizontal line sets
        // mCircleY before drawCrossCircle uses both.
        drawVerticalLine(canvas);
        drawHorizontalLine(canvas);
        drawCrossCircle(canvas);
    }

    @Override
    protected void drawSticks(Canvas canvas) {
        // Returning here means an empty or null list draws no sticks and never reaches
        // stickData.get.
        if (stickData == null || stickData.size() == 0) {
            return;
        }
        // 计算柱子宽度
        float QPPWidth = dataQuadrant.getQuadrantPaddingWidth();
        // Each slot is the padded width split evenly over displayNumber sticks, minus the gap; for
        // example 300 px over 30 sticks with stickSpacing 1 gives 10 - 1 = 9 px per stick, which
        // is also stored through setStickWidth.
        float stickWidth = QPPWidth / (float) displayNumber - stickSpacing;
        setStickWidth(stickWidth);
        // 第一根柱子的起始X坐标
        float centerX = dataQuadrant.getQuadrantPaddingStartX();
        // One Paint serves every stick; only its color is changed per entity.
        Paint mPaintStick = new Paint();
        // 逐个绘制柱子
        for (int i = displayFrom; i < displayFrom + displayNumber; i++) {
            // The loop reads indices displayFrom up to displayFrom + displayNumber - 1, so that
            // range must lie inside stickData, and each element must be a ColoredStickEntity for
            // the cast to succeed.
            ColoredStickEntity entity = (ColoredStickEntity) stickData.get(i);
            // 计算出实体上边和下边的Y（像素）坐标
            float stickHighY = (float) ((1 - ((entity.getHigh() - minValue) / (maxValue - minValue)))
                    * dataQuadrant.getQuadrantPaddingHeight() + dataQuadrant.getQuadrantPaddingStartY());
            // Values map linearly with the y axis inverted: with minValue 0, maxValue 100, padded
            // height 200 and start y 10, a high of 75 lands at (1 - 0.75) * 200 + 10 = 60 and a
            // low of 25 at 160. Equal maxValue and minValue make the divisor zero.
            float stickLowY = (float) ((1 - ((entity.getLow() - minValue) / (maxValue - minValue)))
                    * dataQuadrant.getQuadrantPaddingHeight() + dataQuadrant.getQuadrantPaddingStartY());

            mPaintStick.setColor(entity.getColor());
            // Below 2 px the stick is drawn as a line along its left edge, at the Paint's default
            // stroke width, instead of as a filled rectangle.
            if (stickWidth >= 2f) {
                canvas.drawRect(centerX, stickHighY, centerX + stickWidth, stickLowY, mPaintStick);
            } else {
                canvas.drawLine(centerX, stickHighY, centerX, stickLowY, mPaintStick);
            }
            // 下一根柱子的起始X坐标
            centerX = centerX + stickSpacing + stickWidth;
        }
    }

    @Override
    protected void drawVerticalLine(Canvas canvas) {

        // In the touched branch only touchPoint.x > 0 draws anything; a touch at x <= 0 draws no
        // line or label and leaves mCircleX at its previous value.
        if (DEFAULT_DISPLAY_LONGITUDE_TITLE) {
            if (touchPoint == null) {
                // 未触摸时十字线显示在默认位置
                mCircleX = 400.0F;
                // Transparent while isMoveUp is set, otherwise the night or day crosshair color
                // chosen by getIsNight.
                Paint mPaint = new Paint();
                if (isMoveUp) {
                    mPaint.setColor(Color.TRANSPARENT);
                } else {
                    if (getIsNight()) {
                        mPaint.setColor(nightXYColor);
                    } else {
                        mPaint.setColor(dayXYColor);
                    }
                }
                mPaint.setStrokeWidth(3f);
                // m is the quadrant height; the line runs from borderWidth down to m + 1, and the
                // label box starts just below it.
                float m = dataQuadrant.getQuadrantHeight();
                float longitudeX = longitudePostOffset();
                float longitudePostOffset = longitudeOffset();

                // The x label box is shifted left of the line by an amount scaled from the 10 sp
                // text size, and its width is half the text size per character of the
                // getAxisXGraduate string.
                PointF psBox = new PointF(400.0F - Util.sp2px(getmContext(), 10) * 100f / 27f, borderWidth + m + 1);
                // If the box would run past the view's right edge, only its start x moves, to the
                // sum of longitudePostOffset() and longitudeOffset() minus the box width; the end
                // point below is still computed from the line position.
                if (400.0F - Util.sp2px(getmContext(), 10) * 5 / 2f + getAxisXGraduate(400.0F).length() * Util.sp2px(getmContext(), 10) / 2f > getWidth()) {
                    psBox = new PointF(longitudeX + longitudePostOffset - getAxisXGraduate(400.0F).length() * Util.sp2px(getmContext(), 10) / 2f, borderWidth + m + 1);
                }
                PointF peBox = new PointF(400.0F - Util.sp2px(getmContext(), 10) * 100f / 27f + getAxisXGraduate(400.0F).length() * Util.sp2px(getmContext(), 10) / 2f, borderWidth + m + 1 + longitudeTextHeight);
                drawAlphaTextBox(psBox, peBox, getAxisXGraduate(400.0F), Util.sp2px(getmContext(), 10), canvas);
                canvas.drawLine(400.0F, borderWidth, 400.0F, m + 1, mPaint);
            } else {
                if (touchPoint.x > 0) {
                    // Same steps as the untouched branch, with touchPoint.x in place of 400.
                    mCircleX = touchPoint.x;
                    Paint mPaint = new Paint();
                    if (isMoveUp) {
                        mPaint.setColor(Color.TRANSPARENT);
                    } else {
                        if (getIsNight()) {
                            mPaint.setColor(nightXYColor);
                        } else {
                            mPaint.setColor(dayXYColor);
                        }
                    }
                    mPaint.setStrokeWidth(3f);
                    float m = dataQuadrant.getQuadrantHeight();
                    float longitudeX = longitudePostOffset();
                    float longitudePostOffset = longitudeOffset();

                    PointF psBox = new PointF(touchPoint.x - Util.sp2px(getmContext(), 10) * 100f / 27f, borderWidth + m + 1);
                    if ((touchPoint.x - Util.sp2px(getmContext(), 10) * 5 / 2f) + getAxisXGraduate(touchPoint.x).length() * Util.sp2px(getmContext(), 10) / 2f > getWidth()) {
                        psBox = new PointF(longitudeX + longitudePostOffset - getAxisXGraduate(touchPoint.x).length() * Util.sp2px(getmContext(), 10) / 2f, borderWidth + m + 1);
                    }
                    PointF peBox = new PointF(touchPoint.x - Util.sp2px(getmContext(), 10) * 100f / 27f + getAxisXGraduate(touchPoint.x).length() * Util.sp2px(getmContext(), 10) / 2f, borderWidth + m + 1 + longitudeTextHeight);
                    drawAlphaTextBox(psBox, peBox, getAxisXGraduate(touchPoint.x), Util.sp2px(getmContext(), 10), canvas);
                    canvas.drawLine(touchPoint.x, borderWidth, touchPoint.x, m + 1, mPaint);

                }
            }

        }
    }


    @Override
    protected void drawHorizontalLine(Canvas canvas) {
        // Needed because the steps below index stickData with size() - 1.
        if (stickData == null || stickData.size() == 0) {
            return;
        }

        if (DEFAULT_DISPLAY_LATITUDE_TITLE) {
            if (touchPoint == null) {
                Paint mPaint = new Paint();
                if (isMoveUp) {
                    mPaint.setColor(Color.TRANSPARENT);
                } else {
                    if (getIsNight()) {
                        mPaint.setColor(nightXYColor);
                    } else {
                        mPaint.setColor(dayXYColor);
                    }
                }

                mPaint.setStrokeWidth(3f);
                // aaa is clamped to the last index when getAxisXIndex points past the data; for
                // example, with 50 entries an index of 57 becomes 49. Only the upper bound is
                // clamped.
                int aaa;

                // 未触摸时取默认位置对应的数据
                if (getAxisXIndex(400.0F) >= stickData.size()) {
                    aaa = stickData.size() - 1;
                } else {
                    aaa = getAxisXIndex(400.0F);
                }
                // mmm uses the same value-to-pixel mapping as drawSticks, so the line sits at the
                // top of the stick under the crosshair; it is also kept in mCircleY for the
                // circle.
                float mmm = (float) ((1 - ((((ColoredStickEntity) stickData.get(aaa)).getHigh() - minValue) / (maxValue - minValue)))
                        * dataQuadrant.getQuadrantPaddingHeight() + dataQuadrant.getQuadrantPaddingStartY());

                mCircleY = mmm;

                // n, the quadrant width, sets how far the horizontal line spans.
                float n = dataQuadrant.getQuadrantWidth();
                PointF psBox;
                PointF peBox;
                // 4: Y轴在左侧
                if (axisYPosition == 4) {
                    // The y label box is centred on mmm, reaching half the 10 sp size plus 2 px
                    // above and below, and is latitudeTextWidth wide inside the border; the line
                    // starts where the box ends.
                    psBox = new PointF(borderWidth, mmm - Util.sp2px(getmContext(), 10) / 2f - 2f);
                    peBox = new PointF(borderWidth + latitudeTextWidth, Util.sp2px(getmContext(), 10) / 2f + mmm + 2f);
                    drawAlphaTextBox(psBox, peBox, getAxisYGraduate(mmm), Util.sp2px(getmContext(), 10), canvas);
                    canvas.drawLine(borderWidth + latitudeTextWidth, mmm, borderWidth + latitudeTextWidth + n + 1, mmm, mPaint);
                } else {
                    // With the axis on the other side, the box is right-aligned against the border
                    // and the line spans from borderWidth across the quadrant.
                    psBox = new PointF(super.getWidth() - borderWidth - latitudeTextWidth, mmm - Util.sp2px(getmContext(), 10) / 2f - 2f);
                    peBox = new PointF(super.getWidth() - borderWidth, mmm + Util.sp2px(getmContext(), 10) / 2f + 2f);
                    drawAlphaTextBox(psBox, peBox, getAxisYGraduate(mmm), Util.sp2px(getmContext(), 10), canvas);
                    canvas.drawLine(borderWidth, mmm, borderWidth + n + 1, mmm, mPaint);
                }
            } else {
                Paint mPaint = new Paint();
                if (isMoveUp) {
                    mPaint.setColor(Color.TRANSPARENT);
                } else {
                    if (getIsNight()) {
                        mPaint.setColor(nightXYColor);
                    } else {
                        mPaint.setColor(dayXYColor);
                    }
                }
                mPaint.setStrokeWidth(3f);
                int aaa;

                // Same clamp and value mapping as the untouched branch, but driven by
                // touchPoint.x.
                if (getAxisXIndex(touchPoint.x) >= stickData.size()) {
                    aaa = stickData.size() - 1;
                } else {
                    aaa = getAxisXIndex(touchPoint.x);
                }
                float mmm = (float) ((1 - ((((ColoredStickEntity) stickData.get(aaa)).getHigh() - minValue) / (maxValue - minValue)))
                        * dataQuadrant.getQuadrantPaddingHeight() + dataQuadrant.getQuadrantPaddingStartY());

                mCircleY = mmm;
                float n = dataQuadrant.getQuadrantWidth();
                PointF psBox;
                PointF peBox;
                // 4: Y轴在左侧
                if (axisYPosition == 4) {
                    psBox = new PointF(borderWidth, mmm - Util.sp2px(getmContext(), 10) / 2f - 2f);
                    peBox = new PointF(borderWidth + latitudeTextWidth, Util.sp2px(getmContext(), 10) / 2f + mmm + 2f);
                    drawAlphaTextBox(psBox, peBox, getAxisYGraduate(mmm), Util.sp2px(getmContext(), 10), canvas);
                    canvas.drawLine(borderWidth + latitudeTextWidth, mmm, borderWidth + latitudeTextWidth + n + 1, mmm, mPaint);
                } else {
                    // In this branch the box position, label value and line follow touchPoint.y
                    // rather than mmm, while mCircleY still holds mmm.
                    psBox = new PointF(super.getWidth() - borderWidth - latitudeTextWidth, touchPoint.y - Util.sp2px(getmContext(), 10) / 2f - 2f);
                    peBox = new PointF(super.getWidth() - borderWidth, touchPoint.y + Util.sp2px(getmContext(), 10) / 2f + 2f);
                    drawAlphaTextBox(psBox, peBox, getAxisYGraduate(touchPoint.y), Util.sp2px(getmContext(), 10), canvas);
                    canvas.drawLine(borderWidth, touchPoint.y, borderWidth + n + 1, touchPoint.y, mPaint);
                }
            }
        }
    }

    /**
     * Draws a rounded box from ptStart to ptEnd, widened 8 px on the left and 4 px on the right,
     * then the text with its baseline textSize below ptStart.y. While isMoveUp is set, only the
     * text is drawn, with a transparent paint. The text is black in both themes; only the box
     * color follows getIsNight.
     */
    private void drawAlphaTextBox(PointF ptStart, PointF ptEnd, String content, int textSize, Canvas canvas) {
        // 绘制十字线处的坐标数值文本框

        Paint mPaintBoxTransparent = new Paint();
        mPaintBoxTransparent.setColor(Color.TRANSPARENT);
        mPaintBoxTransparent.setAntiAlias(true);
        mPaintBoxTransparent.setTextSize(textSize);

        Paint mPaintBoxText = new Paint();
        Paint mPaintBox = new Paint();

        mPaintBox.setAntiAlias(true);

        if (getIsNight()) {
            mPaintBoxText.setColor(Color.BLACK);
            mPaintBox.setColor(nightBoxColor);
        } else {
            mPaintBoxText.setColor(Color.BLACK);
            mPaintBox.setColor(dayBoxColor);
        }

        mPaintBoxText.setAntiAlias(true);
        mPaintBoxText.setTextSize(textSize);

        if (isMoveUp) {
            canvas.drawText(content,
                    ptStart.x,
                    ptStart.y + textSize, mPaintBoxTransparent);
        } else {
            canvas.drawRoundRect(new RectF(
                            ptStart.x - 8,
                            ptStart.y,
                            ptEnd.x + 4,
                            ptEnd.y),
                    10,
                    10,
                    mPaintBox);
            canvas.drawText(content,
                    ptStart.x,
                    ptStart.y + textSize, mPaintBoxText);
        }
    }

    /**
     * Draws a hollow ring of radius 4.5 sp at (mCircleX, mCircleY), the point left by the two line
     * methods. It checks only the longitude-title flag.
     */
    private void drawCrossCircle(Canvas canvas) {
        if (DEFAULT_DISPLAY_LONGITUDE_TITLE) {
            Paint paint = new Paint();
            // Both coordinates still at 0, their field defaults, keep the ring transparent, as
            // does isMoveUp.
            if (isMoveUp || (mCircleX == 0f && mCircleY == 0f)) {
                paint.setColor(Color.TRANSPARENT);
            } else {
                if (getIsNight()) {
                    paint.setColor(nightCircleColor);
                } else {
                    paint.setColor(dayCircleColor);
                }
            }

            // 设置空心
            paint.setStyle(Paint.Style.STROKE);
            // 设置线宽
            paint.setStrokeWidth(Util.sp2px(getmContext(), 3));
            paint.setAntiAlias(true); //消除锯齿

            canvas.drawCircle(mCircleX, mCircleY, Util.sp2px(getmContext(), 4.5f), paint);
        }
    }

    /**
     * Written by drawVerticalLine (x) and drawHorizontalLine (y) during each draw and read by
     * drawCrossCircle; being public, other code can read or change them between draws.
     */
    public float mCircleX;
    public float mCircleY;

    /**
     * Returns the style last set, or the no-border default.
     */
    public int getColoredStickStyle() {
        return coloredStickStyle;
    }

    public void setColoredStickStyle(int coloredStickStyle) {
        this.coloredStickStyle = coloredStickStyle;
    }
}
