/*
 * Shows a stock as a small card with its name and its signed change rate, on a solid rounded
 * background in the up color. The background is set in init before the layout is inflated. setData
 * then fills the two text views.
 */
package com.qualeno.tuoshui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.ColorInt

import com.qualeno.framework.utilities.BaoDecimalFormat
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.tuoshui.R

import kotlinx.android.synthetic.main.ts_stock_max_card_view.view.*

import org.jetbrains.anko.dip

import unnamed.color

class TsStockMaxPxCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        val color=context.color(R.color.xgb_stock_up)
        background=createBackground(color)
        View.inflate(context, R.layout.ts_stock_max_card_view, this)
    }

    /**
     * The change rate is formatted with two decimals, an explicit + or - sign, and percent
     * formatting. Any exception is printed and leaves the texts as they were.
     */
    fun setData(data: Stock){
        try {
            tv_stock_name.text = data.uniqueName()
            tv_stock_px_change.text = BaoDecimalFormat.Format(data.px_change_rate).decimals(2).positivePrefix("+").negativePrefix("-").percent(true,false).build()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Builds a solid fill with 4 dp corners, and the card keeps this up color whatever the sign of
     * the change.
     */
    private fun createBackground(@ColorInt color: Int): Drawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(color)
        gradientDrawable.cornerRadius = context.dip(4).toFloat()
        return gradientDrawable
    }
}
