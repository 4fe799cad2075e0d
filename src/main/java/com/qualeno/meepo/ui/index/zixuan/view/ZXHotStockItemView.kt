/*
 * Shows one hot stock as a tappable row, displaying its name, code, last price and change rate.
 * setData attaches a click action that navigates through Router to a route built from the stock's
 * unique code and records a tracking event. It then passes the stock to the inherited setStock.
 * bindData2UI is the override of the base hook that takes a stock and a color and writes the
 * fields.
 */
package com.qualeno.meepo.ui.index.zixuan.view

import android.content.Context
import android.util.AttributeSet
import com.qualeno.framework.utilities.formatLargeNumberString
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.base.stock.BaseStockLabelView
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.config.XGBTrack
import com.qualeno.robin.Router

class ZXHotStockItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseStockLabelView(context, attrs, defStyleAttr) {

    override fun getLayoutId(): Int {
        return R.layout.item_zixuan_hot_stock
    }

    override fun initView() {
    }

    /**
     * The click listener captures this stock, so calling setData again replaces the listener with
     * one for the new stock.
     */
    fun setData(stock: Stock) {
        setOnClickListener {
            Router.navigate("https://app-host.example/stock/${stock.uniqueCode()}")
            XGBTrack.track("Watchlist_Defaultpage_Hotstock")
        }
        setStock(stock)
    }

    /**
     * Only the last price takes the supplied color. The name, code and change-rate texts keep
     * their layout colors.
     */
    override fun bindData2UI(stock: Stock, color: Int) {
        findViewById<FianceTextView>(R.id.tv_stock_name).text = stock.uniqueName()
        findViewById<FianceTextView>(R.id.tv_stock_symbol).text = stock.uniqueCode()
        findViewById<FianceTextView>(R.id.tv_last_price).text = stock.last_px.formatLargeNumberString()
        findViewById<FianceTextView>(R.id.tv_last_price).setTextColor(color)
        findViewById<FianceTextView>(R.id.tv_pcp).text = formatPercent(stock.px_change_rate)
    }
}
