/*
 * Shows a horizontal row of small rounded text tags, one per string passed to setData, each filled
 * with the colour that labelColors holds for its text. getMainColor reads the first tag back to
 * give callers that same colour, so it reflects only the latest setData call.
 */
package com.qualeno.meepo.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import org.jetbrains.anko.dip

class ChanceLabelsLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
    }

    /**
     * Rebuilds the row from scratch, so a null or empty list leaves it empty. Each tag gets a 10dp
     * right margin, so the last one also leaves trailing space.
     */
    fun setData(data: List<String>?) {
        removeAllViews()
        data?.forEach {
            val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.rightMargin = context.dip(10)
            addView(createLabel(it), layoutParams)
        }
    }

    fun getMainColor(): Int {
        if (childCount > 0) {
            val textView = getChildAt(0) as TextView
            labelColors[textView.text]?.let {
                return it.toInt()
            }
        }
        return 0xffe62e4d.toInt()
    }

    /**
     * Only exact label text matches a key; any other text gets 0xffe62e4d, the first entry's
     * colour. The hex literals are Long, and toInt() keeps their ARGB bits. This map is
     * initialised after the init block, so it must not be read from there.
     */
    private val labelColors = mapOf(
            Pair("突发", 0xffe62e4d),
            Pair("重要", 0xffff7733),
            Pair("中长线", 0xff3081f2)
    )

    private fun createLabel(text: String): TextView {
        val label = TextView(context)
        label.text = text
        label.setTextColor(Color.WHITE)
        label.textSize = 10f
        label.gravity = Gravity.CENTER
        label.setPadding(context.dip(5), context.dip(2), context.dip(5), context.dip(2))

        val gradientDrawable = GradientDrawable()
        gradientDrawable.cornerRadius = context.dip(2).toFloat()
        gradientDrawable.setColor((labelColors[text] ?: 0xffe62e4d).toInt())
        label.background = gradientDrawable
        return label
    }

}
