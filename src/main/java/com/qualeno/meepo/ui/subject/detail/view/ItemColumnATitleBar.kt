/*
 * Turns a TextView into a bold, dark, vertically centred section header with large left padding,
 * and fixes its height at 52dp whatever the parent asks for.
 */
package com.qualeno.meepo.ui.subject.detail.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.qualeno.meepo.R
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.textColorResource

class ItemColumnATitleBar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0) :
    TextView(context, attributeSet, defStyle) {
    init {
        gravity = Gravity.CENTER_VERTICAL
        textSize = 17f
        textColorResource = R.color.black_main
        typeface = Typeface.DEFAULT_BOLD
        leftPadding = context.dimen(R.dimen.xgb_padding_large)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height spec is replaced by an EXACTLY spec of 52dp in pixels, so
        // wrap_content or match_parent heights are ignored, while width still follows the parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(context.dip(52), MeasureSpec.EXACTLY))
    }


}
