/*
 * Draws a filled pie wedge centred in the view. The wedge starts at twelve o'clock and sweeps
 * clockwise in proportion to percent. Its radius, colour and starting percent come from XML
 * attributes, with defaults of 10 px, black and 50. onSizeChanged stores the view size that
 * drawPie uses to find the centre. The radius is the stroke attribute itself and does not depend
 * on the view size.
 */
package com.qualeno.meepo.ui.profile.proceeds.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.qualeno.meepo.R

class PieView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    /**
     * Used as the wedge radius in pixels; the paint's stroke width is only a tenth of it.
     */
    private val strokeWidth: Int
    private var color: Int = 0
    private var percent: Int = 0
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var paint: Paint? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.PieView)
        strokeWidth = array.getDimensionPixelSize(R.styleable.PieView_pie_view_stroke, 10)
        color = array.getColor(R.styleable.PieView_pie_view_color, Color.BLACK)
        percent = array.getInteger(R.styleable.PieView_pie_view_percent, 50)
        initPaint()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
    }

    /**
     * Only the stored value changes, and nothing here requests a redraw, so the new sweep appears
     * on the next onDraw.
     */
    fun setPercent(percent: Int) {
        this.percent = percent
    }

    private fun initPaint() {
        paint = Paint()
        // Integer division happens before the conversion, so a 25 px attribute gives a 2 px
        // stroke.
        paint!!.strokeWidth = (strokeWidth / 10).toFloat()
        paint!!.color = color
        paint!!.isAntiAlias = true
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawPie(canvas)
    }

    private fun drawPie(canvas: Canvas) {
        // Example: a 200x100 view with radius 10 gives the bounds (90,40)-(110,60). With percent
        // 25, the sweep is 90 degrees, from -90 (top) to 0 (right).
        canvas.drawArc(RectF((viewWidth / 2 - strokeWidth).toFloat(), (viewHeight / 2 - strokeWidth).toFloat(), (viewWidth / 2 + strokeWidth).toFloat(), (viewHeight / 2 + strokeWidth).toFloat()), -90f, 3.6f * percent, true, paint)
    }
}
