/*
 * Draws a small label chip: a horizontal LinearLayout at least 22dp tall, inflated from
 * view_kol_refer_label, on a light-gray background with 4dp rounded corners. KolItemFeedView adds
 * four of these to its label container.
 */
package com.qualeno.meepo.ui.kol.view.feed

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout
import com.qualeno.meepo.R
import org.jetbrains.anko.dip

class KolReferLabelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
        minimumHeight = context.dip(22)
        inflate(context, R.layout.view_kol_refer_label, this)
        // The getter has no backing field, so it can be read here in init even though it is
        // declared further down, and each read builds a new drawable.
        background = backgroundDrawable

    }

    private val leftDrawable: Drawable
        get() {
            val radius = context.dip(4).toFloat()
            val drawable = GradientDrawable()
            // The hex literal is a Long because it exceeds Int.MAX_VALUE, so toInt is needed to
            // get the ARGB Int.
            drawable.setColor(0xffE8E9ED.toInt())
            // The radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left,
            // so only the left corners are rounded.
            drawable.cornerRadii = floatArrayOf(radius, radius, 0f, 0f, 0f, 0f, radius, radius)
            return drawable
        }

    private val backgroundDrawable: Drawable
        get() {
            val radius = context.dip(4).toFloat()
            val drawable = GradientDrawable()
            drawable.setColor(0xffF2F3F7.toInt())
            drawable.cornerRadius = radius
            return drawable
        }
}
