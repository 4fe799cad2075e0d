package com.qualeno.framework.utilities

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * Draws its text as a small rounded tag: [strokeColor] border, [backgroundColor] fill and the text
 * in [textColor] at [textSize] px, centred on the line.
 */
class RoundBackgroundColorSpan(
        private val strokeColor: Int,
        private val backgroundColor: Int,
        private val textColor: Int,
        private val textSize: Float,
        private val radius: Float) : ReplacementSpan() {

    private val rect = RectF()

    private fun padding(): Float = textSize / 3

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val tagPaint = Paint(paint).apply { textSize = this@RoundBackgroundColorSpan.textSize }
        return Math.round(tagPaint.measureText(text, start, end) + padding() * 2)
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val tagPaint = Paint(paint).apply {
            isAntiAlias = true
            textSize = this@RoundBackgroundColorSpan.textSize
        }
        val width = tagPaint.measureText(text, start, end) + padding() * 2
        val metrics = tagPaint.fontMetrics
        val height = metrics.descent - metrics.ascent
        val centre = (top + bottom) / 2f
        val strokeWidth = 1f
        rect.set(x + strokeWidth / 2, centre - height / 2, x + width - strokeWidth / 2, centre + height / 2)

        tagPaint.style = Paint.Style.FILL
        tagPaint.color = backgroundColor
        canvas.drawRoundRect(rect, radius, radius, tagPaint)
        tagPaint.style = Paint.Style.STROKE
        tagPaint.strokeWidth = strokeWidth
        tagPaint.color = strokeColor
        canvas.drawRoundRect(rect, radius, radius, tagPaint)

        tagPaint.style = Paint.Style.FILL
        tagPaint.color = textColor
        canvas.drawText(text ?: "", start, end, x + padding(), centre - (metrics.ascent + metrics.descent) / 2, tagPaint)
    }
}
