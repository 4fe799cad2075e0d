/*
 * Draws one dashed vertical line down the left edge of the view, from top to bottom, over its
 * normal content.
 */
package com.qualeno.meepo.wallet.coupon

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.qualeno.meepo.wallet.R
import unnamed.getColorCompat

/**
 * create an instance of this class to show dash lines which intersect this view vertically.
 */
class CouponDashPathView : View {

    private val dashPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dashPath: Path = Path()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        dashPaint.color = context.getColorCompat(R.color.black_main_45)
        dashPaint.style = Paint.Style.STROKE
        dashPaint.strokeWidth = 1F
        // The pattern is 12 on and 5 off, starting with a dash: a 100-pixel-tall view gets five
        // full cycles to 85, a dash to 97, then a 3-pixel gap.
        dashPaint.pathEffect = DashPathEffect(floatArrayOf(12F, 5F), 0f)
    }


    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        if (canvas != null) {

            // Cleared first so segments from earlier draws do not pile up.
            dashPath.reset()
            dashPath.moveTo(0f, 0f)
            dashPath.lineTo(0f, 1f * canvas.height)

            canvas.drawPath(dashPath, dashPaint)
        }
    }
}
