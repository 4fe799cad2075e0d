/*
 * Shows one stock row in the abnormal-movement list, built on a base stock view whose layout comes
 * from getLayoutId. refreshStock writes the last price in the given color and the change
 * percentage, then stores the raw previous close and last price strings in public fields.
 * setNameAndSymbol labels the row, passes a Stock holding only name and symbol to setStock, and
 * makes a tap open the stock's web page through Router and then run the optional track callback.
 */
package com.qualeno.meepo.ui.index.zixuan.abnormal

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.utilities.formatTwoDecimalsString
import com.qualeno.meepo.R
import com.qualeno.meepo.base.zixuan.stock.BaseZXStockView
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.robin.Router

import kotlinx.android.synthetic.main.view_zx_abnormal_stock.view.*
import org.jetbrains.anko.textColor

class ZXAbnormalStockView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseZXStockView(context, attrs, defStyleAttr) {
    private var trackCallback: (() -> Unit)? = null

    /**
     * Both stay "0.00" until refreshStock first runs; after that they hold the unformatted strings
     * from the stock rather than the two-decimal display text.
     */
    var prev_close_price = "0.00"
    var last_px = "0.00"
    override fun initView() {

    }

    override fun getLayoutId(): Int {
        return R.layout.view_zx_abnormal_stock
    }

    override fun renderStock(stock: Stock, color: Int) {
    }

    override fun refreshStock(stock: Stock, color: Int) {
        // The base class runs first, so these text views are written after whatever it sets.
        super.refreshStock(stock, color)
        tv_last_px.text = stock.uniqueLastPx().formatTwoDecimalsString()
        tv_last_px.textColor = color
        tv_pcp.setText(formatPercent(stock.px_change_rate))

        prev_close_price = stock.prev_close_price
        last_px = stock.uniqueLastPx()
    }

    // Hides the arrow icon
    fun isNestedInParent() {
        img_arraw.visibility = View.GONE
    }

    fun setNameAndSymbol(name: String, symbol: String) {
        tv_stock_name.text = name
        tv_stock_symbol.text = symbol

        val stock = Stock()
        stock.name = name
        stock.symbol = symbol
        setStock(stock)

        // Each call replaces the previous click listener; trackCallback is read at click time, so
        // setTrackCallback works whether it is called before or after this.
        this.setOnClickListener {
            Router.open("https://stocks.example/web/stocks/" + symbol + "/" + name)
            trackCallback?.invoke()
        }
    }

    fun setTrackCallback(call: (() -> Unit)?) {

        trackCallback = call
    }
}
