/*
 * A FlowLayout that builds small rounded TextView chips from label data. Each setData overload
 * first removes all children, so rebinding replaces the chips instead of adding to them. For a
 * stock, colored labels come first and take their text and background colors from the label's
 * color key, followed by common labels on a fixed background. The list overload shows plain
 * strings on a different fixed background. Every chip uses 10sp text, 2dp by 1dp padding, and 3dp
 * top and end margins.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.qualeno.framework.widget.FlowLayout
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.longhubang.bean.LHBStock
import com.qualeno.meepo.longhubang.getLabelColor
import com.qualeno.meepo.longhubang.getLabelForegroundColor
import com.qualeno.meepo.market.R
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import unnamed.getColor

/**
 * flowlayout for textview
 */
class LHBLabelLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FlowLayout(context, attrs, defStyleAttr) {

    fun setData(data: LHBStock){
        // Clears chips from any earlier bind, which matters when the view is reused.
        removeAllViews()

        // Parsed once and shared by every common-label chip.
        val backgroundColor = Color.parseColor("#f2f2f4")
        //彩色标签
        data.color_labels?.forEach {
            // A null color_labels or common_labels list is skipped by the safe call. Colored chips
            // are added first, so they come first in the flow.
            val view = TextView(this.context)
            // Only the top and end margins are set, which spaces chips apart vertically and
            // horizontally.
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(0,context.dip(3), context.dip(3), 0)
            view.setPadding(context.dip(2), context.dip(1), context.dip(2), context.dip(1))
            view.layoutParams = params
            view.text = it.name
            view.textSize = 10f
            view.gravity = Gravity.CENTER
            // The foreground helper's result is used directly as a color, while the background
            // helper's result goes through getColor as a resource id.
            view.textColor = view.getLabelForegroundColor(it.color)
            view.backgroundDrawable = ShapeDrawable.create(0, context.dip(2), 0, getColor(context, view.getLabelColor(it.color))) //圆角背景色
            addView(view)
        }

        //非色标签
        data.common_labels?.forEach {
            // Common labels are plain strings, so they use the fixed text color.
            val view = TextView(this.context)
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(0,context.dip(3), context.dip(3), 0)
            view.setPadding(context.dip(2), context.dip(1), context.dip(2), context.dip(1))
            view.layoutParams = params
            view.text = it
            view.textSize = 10f
            view.gravity = Gravity.CENTER
            view.textColor = getColor(context,R.color.black_main_75)
            view.backgroundDrawable = ShapeDrawable.create(0, context.dip(2), 0, backgroundColor) //圆角背景色
            addView(view)
        }
    }

    /**
     * Builds chips from a plain string list. An empty list leaves the layout empty after clearing.
     */
    fun setData(labels:List<String>){
        removeAllViews()

        // A different fixed background from the stock overload's common labels.
        val backgroundColor = Color.parseColor("#e5e5e5")

        labels.forEach {
            val view = TextView(this.context)
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(0,context.dip(3), context.dip(3), 0)
            view.setPadding(context.dip(2), context.dip(1), context.dip(2), context.dip(1))
            view.layoutParams = params
            view.text = it
            view.textSize = 10f
            view.gravity = Gravity.CENTER
            view.textColor = getColor(context,R.color.black_main_75)
            view.backgroundDrawable = ShapeDrawable.create(0, context.dip(2), 0, backgroundColor) //圆角背景色
            addView(view)

            Log.e("LHBLabelLayout",it)

        }
    }

}
