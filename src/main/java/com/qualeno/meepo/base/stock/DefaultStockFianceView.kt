/*
 * Renders one stock as a compact label: a short name and the change rate share one text view, and
 * the last price sits in a second one. getColor picks the neutral, up or down color from the
 * stored stock's change rate, while bindData2UI applies whatever color it is given to both the
 * price and the percentage. fianceLight is read only inside bindData2UI, and it picks the name's
 * color.
 */
package com.qualeno.meepo.base.stock

import android.content.Context
import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.base.R
import com.qualeno.meepo.bean.stock.Stock
import kotlinx.android.synthetic.main.default_stock_fiance_view.view.*
import org.jetbrains.anko.textColor
import unnamed.getColor

class DefaultStockFianceView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseStockLabelView(context, attrs, defStyleAttr) {

    override fun bindData2UI(stock: Stock, color: Int) {
        // One code gets a fixed literal label, and every other stock shows the first two
        // characters of uniqueName.
        val name = if (stock.uniqueCode() == "399001.SZ") {
            "\u6df1\u6210"
        } else {
            // Needs a uniqueName of at least two characters, since substring(0, 2) throws on a
            // shorter one.
            stock.uniqueName().substring(0, 2)
        }
        tv_last_px.visibility = View.VISIBLE
        tv_last_px.textColor = color
        tv_last_px.text = formatNumWithoutPrefix(stock.last_px)
        tv_px_change_rate.textColor = color
        // The name span ignores the up/down color: it is black when fianceLight is true and white
        // otherwise, and a tab separates it from the percentage.
        tv_px_change_rate.text = Spanny().append(name, ForegroundColorSpan(getColor(tv_px_change_rate.context,if (fianceLight){R.color.black}else{R.color.white}))).append("\t")
                .append(formatNumWithPercent(stock.px_change_rate, 2))
    }

    override fun initView() {

    }

    override fun getLayoutId(): Int {
        return R.layout.default_stock_fiance_view
    }

    /**
     * Has no effect on views that are already bound until bindData2UI runs again.
     */
    var fianceLight = false

    override fun getColor(): Int {
        val stock = this.stock
        // A missing stock, a missing rate or text that fails to parse all count as 0 and get the
        // fixed neutral color. For example, "1.5" gives upColor and "-0.3" gives downColor.
        val change = stock?.px_change_rate?.toFloatOrNull() ?: 0f
        return when {
            change == 0f -> Color.parseColor("#777784")
            change > 0 -> upColor()
            else -> downColor()
        }
    }
}
