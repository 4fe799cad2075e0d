/*
 * Draws one stock as a small bordered tag: a grey block with rounded left corners beside the
 * stock's name and change rate. It plugs into BaseStockLabelView through the initView, getLayoutId
 * and bindData2UI overrides. These supply the layout, the two backgrounds and the label text. The
 * color for the rate comes in through bindData2UI.
 */
package com.qualeno.tuoshui.view.feed

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import androidx.annotation.ColorInt
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.base.stock.BaseStockLabelView
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.tuoshui.R
import org.jetbrains.anko.dip

class TsStockLabelView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : BaseStockLabelView(context, attributeSet, defStyle) {
    override fun initView() {
        findViewById<IconFontTextView>(R.id.tv_left_draw).setBackground(getLeftDrawable())
        background = getBackgroundDrawable()
    }

    override fun getLayoutId(): Int {
        return R.layout.ts_stock_lable_view
    }

    override fun bindData2UI(stock: Stock, color: Int) {
        // A tab separates the name from the rate. Only the rate, from formatNumWithPercent called
        // with 2, "+" and "-", takes the passed color and bold style.
        findViewById<FianceTextView>(R.id.tv_stock_default).text = Spanny().append(stock.uniqueName()).append("\t")
                .append(formatNumWithPercent(stock.px_change_rate, 2, "+", "-"), ForegroundColorSpan(color), StyleSpan(Typeface.BOLD))
    }

    fun setTextColor(@ColorInt color: Int) {
        findViewById<FianceTextView>(R.id.tv_stock_default).setTextColor(color)
    }

    fun setTextSize(size: Float) {
        findViewById<FianceTextView>(R.id.tv_stock_default).textSize = size
    }

    private fun getLeftDrawable(): Drawable {
        val decimal = context.dip(4).toFloat()

        return GradientDrawable().apply {
            setColor(0XFFB2B2B2.toInt())
            // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so only the two left corners are rounded by 4 dp.
            cornerRadii = floatArrayOf(decimal, decimal, 0f, 0f, 0f, 0f, decimal, decimal)
        }
    }

    private fun getBackgroundDrawable(): Drawable {
        val decimal = context.dip(4).toFloat()
        return GradientDrawable().apply {
            setColor(Color.TRANSPARENT)
            setCornerRadius(decimal)
            setStroke(context.dip(1f), 0XFFE5E5E5.toInt())
        }
    }


}
