/*
 * Renders one stock as a vertical label: the base view inflates the layout id returned here, and
 * bindData2UI fills in the name, an optional last price and the change figures, tinting the price
 * and change texts with the passed color.
 */
package com.qualeno.meepo.base.stock

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.base.R
import com.qualeno.meepo.bean.stock.Stock
import kotlinx.android.synthetic.main.default_stock_verticle_view.view.*
import org.jetbrains.anko.textColor

class DefaultStockVerticalLabelView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseStockLabelView(context, attrs, defStyleAttr) {

    override fun getLayoutId(): Int {
        return R.layout.default_stock_verticle_view
    }

    /**
     * Both flags are read only inside bindData2UI, so set them before binding; changing them
     * afterwards shows nothing until the next bind.
     */
    var showLastPX = false
    var showPxChange = false

    override fun initView() {
    }

    override fun bindData2UI(stock: Stock, color: Int) {
        tv_stock_name.text = stock.uniqueName()
        if (showLastPX) {
            // Each visibility change is also reported to VdsAgent with the same value.
            tv_last_px.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(tv_last_px, View.VISIBLE)
            tv_last_px.textColor = color
            tv_last_px.text = formatNum(stock.last_px)
        } else {
            tv_last_px.visibility = View.GONE
            VdsAgent.onSetViewVisibility(tv_last_px, View.GONE)
        }
        tv_px_change_rate.textColor = color
        // With showPxChange on, the absolute change comes first, then a tab, then the signed
        // percentage; otherwise only the percentage is shown.
        tv_px_change_rate.text = if (showPxChange) Spanny().append(formatNum(stock.px_change)).append("\t ").append(formatNumWithPercent(stock.px_change_rate, 2, "+", "-")) else Spanny().append(formatNumWithPercent(stock.px_change_rate, 2, "+", "-"))

    }

}
