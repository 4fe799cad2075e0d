/*
 * Base for selectable guide list items. The constructor gives every item a rounded background
 * whose look switches with the selected state. The helpers supply a matching check image, percent
 * text formatting and resource colors for subclasses.
 */
package com.qualeno.meepo.ui.splash.guide.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.qualeno.framework.utilities.BaoDecimalFormat
import com.qualeno.meepo.R
import org.jetbrains.anko.dip
import unnamed.getColorCompat

abstract class BaseGuideItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Unselected look: 6dp corners, a thin 0.5dp border and a light fill.
        val normalBGDrawable = GradientDrawable()
        normalBGDrawable.cornerRadius = context.dip(6f).toFloat()
        normalBGDrawable.setStroke(context.dip(0.5f), Color.rgb(229, 229, 229))
        normalBGDrawable.setColor(Color.rgb(247, 247, 247))

        // Selected look: the same corners, a thicker 1.5dp border and a white fill.
        val selectedBGDrawable = GradientDrawable()
        selectedBGDrawable.cornerRadius = context.dip(6f).toFloat()
        selectedBGDrawable.setStroke(context.dip(1.5f), Color.rgb(230, 46, 77))
        selectedBGDrawable.setColor(Color.WHITE)

        val stateListAnimator = StateListDrawable()
        // StateListDrawable uses the first matching state, so the selected entry comes first and
        // the not-selected entry covers every other case.
        stateListAnimator.addState(intArrayOf(android.R.attr.state_selected), selectedBGDrawable)
        stateListAnimator.addState(intArrayOf(-android.R.attr.state_selected), normalBGDrawable)

        background = stateListAnimator
    }

    /**
     * Returns a new drawable on each call, so each image view gets its own instance that follows
     * the state of the view it is set on.
     */
    fun getImageDrawable(): Drawable {
        val stateListAnimator = StateListDrawable()
        stateListAnimator.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(context, R.mipmap.ic_user_guide_item_selected))
        stateListAnimator.addState(intArrayOf(-android.R.attr.state_selected), ContextCompat.getDrawable(context, R.mipmap.ic_user_guide_item_normal))
        return stateListAnimator;
    }

    /**
     * Formats a numeric string as a percentage with two decimal places, with upPrefix before
     * positive values and downPrefix before negative ones.
     */
    fun formatFloatText(floatData: String, digit: Int, upPrefix: String, downPrefix: String): String {
        return BaoDecimalFormat.Format(floatData).setDecimalDigits(2).setPositivePrefix(upPrefix)
                .setNegativePrefix(downPrefix).setPercentMode(true, false).toFormattedString()
    }

    /**
     * Each color getter resolves its resource through getColorCompat on every call.
     */
    @ColorInt
    fun getNormalColor(): Int {
        return context.getColorCompat(R.color.xgb_stock_normal)
    }

    @ColorInt
    fun getUpColor(): Int {
        return context.getColorCompat(R.color.xgb_stock_up)
    }

    @ColorInt
    fun getDownColor(): Int {
        return context.getColorCompat(R.color.xgb_stock_down)
    }
}
