/*
 * Renders an ordinary View into an RGB_565 bitmap. The constructor makes sure the view has a size:
 * if it has not been measured, it measures and lays it out from its layout params, so a view that
 * has never been shown can still be captured. capture() then paints the view's background, or
 * white when there is none, and draws the view at its measured size.
 */
package com.qualeno.screen.capture

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT

open class NormalViewCapture constructor(val view: View) : IViewCapture {
    init {
        // Measuring is skipped when the view already has a positive width and height, keeping its
        // existing layout.
        if (view.measuredHeight <= 0 || view.measuredWidth <= 0) {
            // Missing layout params count as wrap_content; match_parent takes the full display
            // width, and any other value is used as an exact pixel size.
            val widthMeasureSpec = when (view.layoutParams?.width ?: WRAP_CONTENT) {
                MATCH_PARENT ->
                    View.MeasureSpec.makeMeasureSpec(view.context.resources.displayMetrics
                            .widthPixels,
                            View.MeasureSpec.EXACTLY)
                WRAP_CONTENT ->
                    View.MeasureSpec.makeMeasureSpec((1 shl 29) - 1,
                            View.MeasureSpec.AT_MOST)
                else ->
                    View.MeasureSpec.makeMeasureSpec(view.layoutParams.width,
                            View.MeasureSpec.EXACTLY)
            }
            val heightMeasureSpec = when (view.layoutParams?.height ?: WRAP_CONTENT) {
                MATCH_PARENT ->
                    View.MeasureSpec.makeMeasureSpec(view.context.resources.displayMetrics
                            .heightPixels,
                            View.MeasureSpec.EXACTLY)
                WRAP_CONTENT ->
                    View.MeasureSpec.makeMeasureSpec((1 shl 29) - 1,
                            View.MeasureSpec.AT_MOST)
                else ->
                    View.MeasureSpec.makeMeasureSpec(view.layoutParams.height,
                            View.MeasureSpec.EXACTLY)
            }
            view.measure(widthMeasureSpec, heightMeasureSpec)
            val layoutLeft = 0
            val layoutTop = 0
            val layoutRight = view.measuredWidth
            val layoutBottom = view.measuredHeight
            // The view is placed at the origin so that drawing into the bitmap starts at 0,0.
            view.layout(layoutLeft, layoutTop, layoutRight, layoutBottom)
        }
    }

    override fun capture(): Bitmap {
        val bitmap = Bitmap.createBitmap(
                view.measuredWidth,
                view.measuredHeight,
                Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        // RGB_565 has no alpha channel, so the white fill gives a transparent view a white
        // backdrop.
        view.background?.draw(canvas) ?: canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bitmap
    }


}
