/*
 * Draws a 270° arc whose start angle a ValueAnimator turns a full circle each second; each
 * animation frame stores the angle and redraws. The animator runs only while the view is attached
 * and shown, checked on attach and on visibility changes, and is cancelled on detach.
 */
package com.qualeno.framework.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/** Spinning arc, [size] px square in [color], turning while it is shown. */
class ArcProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    /**
     * Default 15 dp, truncated to whole pixels; a change needs a new layout because the measured
     * size depends on it.
     */
    var size: Int = (15 * resources.displayMetrics.density).toInt()
        set(value) {
            field = value
            requestLayout()
        }

    var color: Int
        get() = paint.color
        set(value) {
            paint.color = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = 0xff999999.toInt()
    }
    private val bounds = RectF()
    private var angle = 0f
    private val animator = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = 1000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            angle = it.animatedValue as Float
            invalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // resolveSize takes size unless the parent fixes the size exactly or allows less.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke follows size, not the actual bounds: 30 px gives 3.75. Shrinking the side by
        // one stroke width keeps the half stroke on each edge inside the view.
        val stroke = size / 8f
        paint.strokeWidth = stroke
        val side = minOf(width, height) - stroke
        val left = (width - side) / 2f
        val top = (height - side) / 2f
        bounds.set(left, top, left + side, top + side)
        canvas.drawArc(bounds, angle, 270f, false, paint)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (isAttachedToWindow) updateAnimation()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateAnimation()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    private fun updateAnimation() {
        if (isAttachedToWindow && isShown) {
            // Skipping an animator already started avoids jumping back to 0°.
            if (!animator.isStarted) animator.start()
        } else {
            animator.cancel()
        }
    }
}
