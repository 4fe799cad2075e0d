/*
 * Rebuilds a flow of small rounded label buttons on each call to setLabels. Colored labels come
 * first, with text and background colors derived from each label's own color, followed by plain
 * result strings drawn in fixed colors. Every call first removes all existing children, so only
 * the latest lists are shown, and a null list adds no buttons.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import com.qualeno.framework.widget.FlowLayout
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.meepo.longhubang.bean.ColorLabel
import com.qualeno.meepo.longhubang.getLabelColor
import com.qualeno.meepo.longhubang.getLabelForegroundColor
import com.qualeno.meepo.market.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import unnamed.getColor

class LHBLabelLayout1 @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FlowLayout(context, attrs, defStyleAttr) {
    fun setLabels(inList: MutableList<ColorLabel>?, results: List<String>?) {
        removeAllViews()

        inList?.forEach {
            // Inflated with a null parent, so layout attributes on the XML root are not applied;
            // that is why layout params are assigned explicitly below.
            val bt = LayoutInflater.from(context).inflate(R.layout.view_lhb_color_label, null) as CornersButton
            bt.text = it.name
            bt.textColor = bt.getLabelForegroundColor(it.color)
            bt.setUnPressColor(bt.getLabelColor(it.color))
            // Only top and right margins of 2dp, so the first label sits flush with the left edge.
            LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).let { lp ->
                lp.setMargins(0, context.dip(2), context.dip(2), 0)
                bt.layoutParams = lp
            }
            addView(bt)
        }

        results?.forEach {
            val bt = LayoutInflater.from(context).inflate(R.layout.view_lhb_color_label, null) as CornersButton
            bt.text = it
            bt.textColor = getColor(context, R.color.black_main_75)
            bt.setUnPressColor(R.color.lhb_label_common)
            LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).let { lp ->
                lp.setMargins(0, context.dip(2), context.dip(2), 0)
                bt.layoutParams = lp
            }
            addView(bt)
        }
    }
}
