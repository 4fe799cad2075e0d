/*
 * Builds the two sub-label captions for an inflated layout holding two icon-font text views. When
 * the labels are not overlapping, each caption gets an icon glyph tinted with the stock-up colour.
 * The layout is inflated in init, which must happen before updateTexts can find its views.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.market.R
import unnamed.getColor

/**
 * @see R.layout.view_lhb_cmcs_sublabel
 */
class LHBCMCSSubLabelView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_lhb_cmcs_sublabel, this)
    }

    /**
     * Both texts are rebuilt from their fixed captions on every call, so repeated calls never
     * stack glyphs; passing true leaves plain captions.
     */
    fun updateTexts(overlapping: Boolean) {
        val spannyChengben = Spanny("成本(估)")
        val spannyChouma = Spanny("持有筹码")
        if (!overlapping) {
            spannyChengben.append("\ue6fb", ForegroundColorSpan(getColor(context, R.color.xgb_stock_up)))
            spannyChouma.append("\ue6fb", ForegroundColorSpan(getColor(context, R.color.xgb_stock_up)))
        }
        findViewById<IconFontTextView>(R.id.tv_chengben).text = spannyChengben
        findViewById<IconFontTextView>(R.id.tv_chouma).text = spannyChouma
    }

}
