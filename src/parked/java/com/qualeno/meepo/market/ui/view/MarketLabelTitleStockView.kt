/*
 * Shows a stock's name and percentage change as a label and opens that stock's page through Router
 * when tapped. setSymbol supplies a stock holding only a symbol. bindData2UI fills the name and
 * the change, colouring the change with the colour it is given.
 */
package com.qualeno.meepo.market.ui.view

import android.content.Context
import android.util.AttributeSet
import com.qualeno.meepo.base.stock.BaseStockLabelView
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_market_label_title_stock.view.*
import org.jetbrains.anko.textColor

class MarketLabelTitleStockView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseStockLabelView(context, attrs, defStyleAttr) {

    init {
        setOnClickListener {
            // The route is built from uniqueCode(), so it contains "null" if no stock is set yet.
            Router.open("https://stock-app.example/stock/${getStock()?.uniqueCode()}")
            TrackMultiple.trackEvent("StockLabel_Stock_Click")
        }
    }

    override fun getLayoutId() = R.layout.view_market_label_title_stock

    override fun initView() {

    }

    fun setSymbol(symbol: String) {
        val stock = Stock()
        stock.symbol = symbol
        setStock(stock)
    }

    override fun bindData2UI(stock: Stock, color: Int) {
        tv_stock_name.text = stock.name
        // The change is formatted with two decimals.
        tv_stock_pcp.text = formatNumWithPercent(stock.px_change_rate, 2)
        tv_stock_pcp.textColor = color
    }
}
