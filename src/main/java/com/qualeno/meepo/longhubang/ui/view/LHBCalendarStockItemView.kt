/*
 * Shows one stock row in a calendar list and, on tap, opens that stock's page and reports its code
 * through an optional callback. setData stores the stock that the click listener reads, so taps
 * before the first setData do nothing.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.utilities.formatSignedLargeNumber
import com.qualeno.meepo.longhubang.bean.LHBStock
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router
import kotlinx.android.synthetic.main.item_lhb_calendar_stock.view.*

/**
 * @see R.layout.item_lhb_calendar_stock
 */
class LHBCalendarStockItemView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var stock: LHBStock? = null
    private var trackCallback: ((String) -> Unit)? = null

    init {
        View.inflate(context, R.layout.item_lhb_calendar_stock, this)
        setOnClickListener {
            stock?.let {
                Router.open("https://app.example/longhubang/stock/${it.prod_code}")
                // The callback receives uniqueCode, the same text shown in tv_prod_code; with a
                // null callback the page still opens but nothing is reported.
                trackCallback?.invoke(it.uniqueCode())
            }
        }
    }

    fun setTrackCallback(call: ((String) -> Unit)?) {
        this.trackCallback = call
    }

    fun setData(stock: LHBStock) {
        this.stock = stock
        tv_prod_name.text = stock.uniqueName()
        tv_prod_code.text = stock.uniqueCode()
        tv_fund_flow.text = stock.net_buy_sum.formatSignedLargeNumber()
        // The rate is multiplied by 100 before formatting, so 0.0325 becomes 3.25.
        tv_pcp.text = formatPercent(stock.px_change_rate.toFloat() * 100)
        view_labels.setData(stock)
    }

}
