/*
 * Single row of a stock ranking list that shows one HKStock's name, code, latest price and change
 * rate. bindStock stores the code and market type. The click listener, set once in the
 * constructor, later reads them to open the stock page and log a market-specific event.
 */
package com.qualeno.meepo.ui.index.ding.hk

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.framework.utilities.getChangeColor
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.stock.HKStock
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.item_ding_hk_rank.view.*
import org.jetbrains.anko.textColor

class DingHKRankItemView : FrameLayout {

    /**
     * Both start empty and are filled by bindStock; a click before binding opens the page with an
     * empty code.
     */
    private var stockCode = ""
    private var marketType = ""

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.item_ding_hk_rank, this)
        // Gives the row full-width, wrap-height params of its own.
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setOnClickListener {
            Router.open(context, "https://stocks.example/stock/${stockCode}")
            // Only "HK" and "US" log an event; any other market type still opens the page but is
            // not tracked.
            when (marketType) {
                "HK" -> {
                    TrackMultiple.trackEvent("Ding_HK_Stock_Click")
                }
                "US" -> {
                    TrackMultiple.trackEvent("Ding_US_Stock_Click")
                }
            }

        }
    }

    fun bindStock(data: HKStock,  fromMarketType: String) {
        marketType = fromMarketType
        stockCode = data.prod_code
        tv_stock_name.text = data.prod_name
        tv_stock_symbol.text = data.prod_code
        tv_stock_latest_price.text = data.last_px.formatTwoDecimals()
        tv_stock_latest_change.text = formatPercent(data.px_change_rate)
        // The colour comes from the change rate but is applied to the price text; the change text
        // keeps its layout colour.
        val color = data.px_change_rate.getChangeColor()
        tv_stock_latest_price.textColor = color
    }
}
