/*
 * Shows a content view in a PopupWindow placed against an anchor view. A Builder, made through its
 * companion's build or from, collects the focusable and outside-touch flags and constructs the
 * window. The window's width comes from the content's layout params and its height wraps.
 * showAtAnchorView measures the content, reads the anchor's position in its window, picks a left
 * and top for the chosen positions, adds the caller's offsets and shows the window there.
 */
package com.qualeno.framework.widget.popup

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * Popup placed relative to an anchor view. Vertical positions: 0 centre, 1 above, 2 below,
 * 3 top edges aligned, 4 bottom edges aligned; horizontal: 0 centre, 1 left of, 2 right of,
 * 3 left edges aligned, 4 right edges aligned. The offsets are added after placing.
 */
class SmartPopupWindow private constructor(private val activity: Activity, contentView: View, focusable: Boolean, outsideTouchDismiss: Boolean) :
        PopupWindow(contentView, contentView.layoutParams?.width ?: ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, focusable) {

    init {
        isOutsideTouchable = outsideTouchDismiss
        // A background lets outside touches reach the window; transparent keeps the content's look.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun showAtAnchorView(anchor: View, verticalPosition: Int, horizontalPosition: Int, x: Int, y: Int) {
        // Nothing is shown once the activity is finishing, since its window is going away.
        if (activity.isFinishing) return
        val content = contentView
        // The size is needed before the popup is on screen, so the content is measured here. A
        // fixed width is measured exactly, MATCH_PARENT takes the root view's width, and
        // WRAP_CONTENT leaves the width unbounded so the content reports its natural size.
        val widthSpec = if (width > 0) View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        else if (width == ViewGroup.LayoutParams.MATCH_PARENT) View.MeasureSpec.makeMeasureSpec(anchor.rootView.width, View.MeasureSpec.EXACTLY)
        else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // Height is always unbounded, matching the WRAP_CONTENT height given to the window.
        content.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val popupWidth = content.measuredWidth
        val popupHeight = content.measuredHeight
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        // Any value outside 1 to 4 falls to centring. For example, an anchor at left 100 and 80
        // wide with a 200-wide popup gives 100 + (80 - 200) / 2 = 40, so the popup overhangs the
        // anchor by 60 on each side.
        val left = when (horizontalPosition) {
            LEFT -> location[0] - popupWidth
            RIGHT -> location[0] + anchor.width
            ALIGN_LEFT -> location[0]
            ALIGN_RIGHT -> location[0] + anchor.width - popupWidth
            else -> location[0] + (anchor.width - popupWidth) / 2
        }
        // Same scheme on the vertical axis; for example, BELOW with anchor top 300 and height 50
        // gives top 350.
        val top = when (verticalPosition) {
            ABOVE -> location[1] - popupHeight
            BELOW -> location[1] + anchor.height
            ALIGN_TOP -> location[1]
            ALIGN_BOTTOM -> location[1] + anchor.height - popupHeight
            else -> location[1] + (anchor.height - popupHeight) / 2
        }
        // The x and y offsets are added after placing, so they shift every position the same way.
        showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, left + x, top + y)
    }

    /** Same as [showAtAnchorView]. */
    fun show(anchor: View, verticalPosition: Int, horizontalPosition: Int, x: Int, y: Int) =
            showAtAnchorView(anchor, verticalPosition, horizontalPosition, x, y)

    /**
     * Both flags default to true, and each setter returns the builder for chaining.
     */
    class Builder private constructor(private val activity: Activity, private val contentView: View) {
        private var focusable = true
        private var outsideTouchDismiss = true

        fun setFocusable(focusable: Boolean): Builder = apply { this.focusable = focusable }

        fun setOutsideTouchDismiss(dismiss: Boolean): Builder = apply { outsideTouchDismiss = dismiss }

        fun build(): SmartPopupWindow = SmartPopupWindow(activity, contentView, focusable, outsideTouchDismiss)

        /** Same as [build]. */
        fun createPopupWindow(): SmartPopupWindow = build()

        // Both factories do the same thing; @JvmStatic lets Java call them on Builder directly.
        companion object {
            @JvmStatic
            fun build(activity: Activity, contentView: View): Builder = Builder(activity, contentView)

            @JvmStatic
            fun from(activity: Activity, contentView: View): Builder = Builder(activity, contentView)
        }
    }

    companion object {
        const val CENTER = 0
        const val ABOVE = 1
        const val BELOW = 2
        const val ALIGN_TOP = 3
        const val ALIGN_BOTTOM = 4
        const val LEFT = 1
        const val RIGHT = 2
        const val ALIGN_LEFT = 3
        const val ALIGN_RIGHT = 4
    }
}
