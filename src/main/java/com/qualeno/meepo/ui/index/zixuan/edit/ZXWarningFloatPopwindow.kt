/*
 * Small popup that shows a line of text on a rounded, bordered background. The constructor
 * inflates the layout, styles its text view and sizes the window to wrap that content on a
 * transparent window background. setContent then swaps the text, and showing and positioning are
 * left to the caller through the PopupWindow API.
 */
package com.qualeno.meepo.ui.index.zixuan.edit

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.R
import org.jetbrains.anko.dip
import unnamed.getColor

class ZXWarningFloatPopwindow(context: Context) : PopupWindow(context) {

    /**
     * This stays null if tv_content is not found, and in that case setContent does nothing.
     */
    private var contentText: TextView? = null

    init {
        val view = View.inflate(context, R.layout.popwindow_zx_warning_float, null)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        contentText = view.findViewById(R.id.tv_content)
        contentText?.apply {

            // dip converts 1 dp and 4 dp to pixels for the screen density of the text view's
            // context.
            val borderDP = dip(1)

            val cornerRadiusDP = dip(4)
            val fillColor = getColor(this.context, R.color.grey_white)

            val borderColor = getColor(this.context, R.color.white)

            val drawable = ShapeDrawable.create(borderDP, cornerRadiusDP, fillColor, borderColor)

            background = drawable

            setTextColor(getColor(this.context, R.color.black_main))

        }
        // The window itself is transparent, so only the text view's drawable is visible.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With clipping off, the popup may be positioned partly outside the screen bounds.
        setClippingEnabled(false)
        // The popup never takes input focus, so the window underneath keeps receiving key events.
        setFocusable(false)
        setOutsideTouchable(false)
        setContentView(view)
    }

    fun setContent(content: CharSequence) {
        contentText?.text = content
    }
}
