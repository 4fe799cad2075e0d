/*
 * Draws one node of a vertical timeline: a line down the horizontal center, broken around a round
 * point at pointMarginTop. While the view is selected it adds a radial glow behind the point, and
 * when hollow is set it adds an inner dot. Attributes from R.styleable.TimeLineView set the public
 * properties in init, then initPaints builds the four Paint objects from those values. onMeasure
 * and onSizeChanged set the center x and the bottom edge that drawTimeline uses; drawTimeline runs
 * from draw after the normal view drawing. The color setters update their paint, and most of them
 * request a repaint.
 */
package com.qualeno.framework.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.qualeno.framework.R

import unnamed.dpToPx

class TimeLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : View(context, attrs, defStyle) {

    /**
     * lineX and centerX are always half the width. For example, a width of 48 px puts both at 24.
     */
    private var lineX: Int = 0
    private var centerX: Int = 0
    /**
     * Holds the measured height in pixels, not a MeasureSpec; it is where the lower line segment
     * ends.
     */
    private var heightSpec: Int = 0
    private var widthSpec: Int = 0

    private var linePaint: Paint? = null
    private var pointPaint: Paint? = null
    private var shadowPaint: Paint? = null
    private var hollowPaint: Paint? = null

    var hollow: Boolean = false
        set(value) {
            field = value
            postInvalidate()
        }

    var shadowRadius: Float = 0F
    var pointRadius: Float = 0F
    var hollowRadius: Float = 0F

    private var activeColor = Color.parseColor("#EC4652")
    private var inactiveColor = Color.parseColor("#D9D4D4")


    /**
     * STATUS_ACTIVE selects activeColor, while PENDING and COMPLETE both select inactiveColor. No
     * repaint is requested, and a later write to pointColor replaces this color.
     */
    var status = STATUS_PENDING
        set(value) {
            field = value
            if (field == STATUS_ACTIVE) {
                pointPaint?.color = activeColor
            } else {
                pointPaint?.color = inactiveColor
            }
        }


    var pointColor = 0
        set(value) {
            field = value
            pointPaint?.color = value
            postInvalidate()
        }

    var lineColor = Color.parseColor("#D9D4D4")
        set(value) {
            field = value
            linePaint?.color = value
            postInvalidate()
        }

    var shadowColor = 0
        set(value) {
            field = value
            shadowPaint?.color = value
            postInvalidate()
        }

    /**
     * Has no setter. It is read only when drawTimeline builds the gradient for a selected view.
     */
    var shadowColorCenter = 0

    var hollowColor = 0
        set(value) {
            field = value
            hollowPaint?.color = value
        }


    var pointMarginTop = 0F

    /**
     * Changing this does not invalidate, so it shows on the next redraw.
     */
    var hideTopLine: Boolean = false

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        postInvalidate()
    }

    init {
        // These setters run before initPaints, so their paint?.color writes do nothing here.
        // initPaints then copies the stored field values into the new paints.
        val mTypeArray = context.obtainStyledAttributes(attrs, R.styleable.TimeLineView)

        hollow = mTypeArray.getBoolean(R.styleable.TimeLineView_hollow, false)
        shadowRadius = mTypeArray.getDimension(R.styleable.TimeLineView_shadow_radius, dpToPx(context, 7F))
        pointRadius = mTypeArray.getDimension(R.styleable.TimeLineView_point_radius, dpToPx(context, 4F))
        hollowRadius = mTypeArray.getDimension(R.styleable.TimeLineView_hollow_radius, dpToPx(context, 2F))
        pointColor = mTypeArray.getColor(R.styleable.TimeLineView_point_color, 0)
        // The defaults chain: shadowColor falls back to pointColor, and shadowColorCenter falls
        // back to shadowColor. With only point_color set, the glow is one flat color.
        shadowColor = mTypeArray.getColor(R.styleable.TimeLineView_shadow_color, pointColor)
        shadowColorCenter = mTypeArray.getColor(R.styleable.TimeLineView_shadow_color_center, shadowColor)
        hollowColor = mTypeArray.getColor(R.styleable.TimeLineView_hollow_color, 0)
        pointMarginTop = mTypeArray.getDimension(R.styleable.TimeLineView_point_margin_top, dpToPx(context, 26F))
        lineColor = mTypeArray.getColor(R.styleable.TimeLineView_line_color, Color.parseColor("#D9D4D4"))

        // Recycling must come after the last read from the TypedArray.
        mTypeArray.recycle()
        initPaints()
    }

    /**
     * Each paint is created only when null, so a second call keeps the existing paints and their
     * colors.
     */
    private fun initPaints() {
        if (linePaint == null) {
            linePaint = Paint()
            linePaint?.run {
                style = Paint.Style.STROKE
                isAntiAlias = true
                color = lineColor
                // Stroke width is 2 raw pixels, not dp, so it does not scale with density.
                strokeWidth = 2f
            }
        }
        if (pointPaint == null) {
            pointPaint = Paint()
            pointPaint?.run {
                isAntiAlias = true
                style = Paint.Style.FILL
                color = pointColor
            }
        }
        if (shadowPaint == null) {
            shadowPaint = Paint()
            shadowPaint?.run {
                // No color is set here; the RadialGradient shader assigned in drawTimeline
                // supplies its colors.
                isAntiAlias = true
                style = Paint.Style.FILL
            }
        }
        if (hollowPaint == null) {
            hollowPaint = Paint()
            hollowPaint?.run {
                isAntiAlias = true
                style = Paint.Style.FILL
                color = hollowColor
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        lineX = w.div(2)
        centerX = lineX
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        widthSpec = measuredWidth
        heightSpec = measuredHeight

        lineX = widthSpec.div(2)
        centerX = widthSpec.div(2)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        drawTimeline(canvas)
    }

    private fun drawTimeline(canvas: Canvas) {

        val path = Path()
        if (!hideTopLine) {
            path.moveTo(lineX.toFloat(), 0F)
            // The line stops at the point's edge. With the 26 dp margin and 4 dp point radius, the
            // gap runs from 22 dp to 30 dp. When hollow, the gap uses the 7 dp shadow radius
            // instead, so it spans 19 dp to 33 dp.
            path.lineTo(lineX.toFloat(), if (hollow) pointMarginTop - shadowRadius else pointMarginTop - pointRadius)
        }
        path.moveTo(lineX.toFloat(), if (hollow) pointMarginTop + shadowRadius else pointMarginTop + pointRadius)
        path.lineTo(lineX.toFloat(), heightSpec.toFloat())
        // The intervals are 12 on and 0 off, so the stroke draws as a continuous line.
        val effects = DashPathEffect(floatArrayOf(12F, 0F), 0F)
        linePaint?.pathEffect = effects

        canvas.drawPath(path, linePaint)

        if (isSelected) {
            // The gradient is rebuilt on every selected draw from the current centerX and colors,
            // so it follows size and color changes.
            val radialGradient = RadialGradient(centerX.toFloat(), pointMarginTop, shadowRadius, shadowColorCenter, shadowColor, Shader.TileMode.CLAMP)
            shadowPaint?.shader = radialGradient
            canvas.drawCircle(centerX.toFloat(), pointMarginTop, shadowRadius, shadowPaint)
        }

        // Draw order is glow, then point, then hollow dot on top. With the default 4 dp point and
        // 2 dp hollow radius, a 2 dp ring of the point color stays visible.
        canvas.drawCircle(centerX.toFloat(), pointMarginTop, pointRadius, pointPaint)
        if (hollow) {
            canvas.drawCircle(centerX.toFloat(), pointMarginTop, hollowRadius, hollowPaint)
        }

        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    }


    companion object {
        const val STATUS_ACTIVE = 1
        const val STATUS_PENDING = 2
        const val STATUS_COMPLETE = 3
    }

}
