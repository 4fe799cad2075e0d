/*
 * Draws a rounded rectangle in backgroundColor behind each line's spanned text, widened by
 * paddingSize on both sides. chooseHeight stores the font height during layout, and drawBackground
 * uses it to tell whether a line's height includes extra spacing.
 */
package com.qualeno.framework.utilities

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.LineBackgroundSpan
import android.text.style.LineHeightSpan

class BackgroundColorSpan(
        private val backgroundColor: Int,
        private val paddingSize: Int,
        private val radius: Float,
        private val lineSpacingExtra:Float) : LineBackgroundSpan, LineHeightSpan {

    private val rect: RectF = RectF()

    private var fontHeight = 0

    override fun chooseHeight(text: CharSequence?, start: Int, end: Int, spanstartv: Int, v: Int, fm: Paint.FontMetricsInt?) {
        fm?.let {
            fontHeight = it.bottom - it.top
        }
    }

    override fun drawBackground(canvas: Canvas, paint: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence, start: Int, end: Int, currentLineNumber: Int) {
        val spanWidth = Math.round(paint.measureText(text, start, end))
        val originColor = paint.color
        // A first line taller than the font loses three quarters of lineSpacingExtra at the
        // bottom, and so does any later line that does not reach the end of the text. With bottom
        // 100 and spacing 8, the rectangle ends at 94.
        val bottom = when (currentLineNumber) {
            0 ->{
                if (fontHeight == 0 || (bottom - top) <= fontHeight){
                    bottom.toFloat()
                }else {
                    bottom - lineSpacingExtra * 3 / 4
                }
            }
            else ->{
                if (end >= text.length){
                    bottom.toFloat()
                }else {
                    bottom - lineSpacingExtra * 3 / 4
                }
            }
        }
        rect.set((left - paddingSize).toFloat(), top.toFloat(), (left + spanWidth + paddingSize).toFloat(), bottom)
        paint.color = backgroundColor
        canvas.drawRoundRect(rect, radius, radius, paint)
        // Restores the shared Paint so that later text keeps its own color.
        paint.color = originColor
    }

}
