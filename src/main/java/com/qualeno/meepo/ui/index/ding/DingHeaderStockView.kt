/*
 * Shows a stock's name, last price and change rate in the ding header, built on
 * BaseStockLabelView, which passes a stock and text colour to bindData2UI. setupStock first gives
 * the base view a stock holding only the symbol and name, so the label has something to show. A
 * click passes the current stock, or that starter one, to the callback and then opens the stock's
 * page by symbol and name.
 */
package com.qualeno.meepo.ui.index.ding

import android.content.Context
import android.util.AttributeSet
import com.qualeno.framework.utilities.formatLargeNumberString
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.meepo.R
import com.qualeno.meepo.base.stock.BaseStockLabelView
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.robin.Router
import kotlinx.android.synthetic.main.view_ding_header_stock.view.*
import org.jetbrains.anko.textColor

class DingHeaderStockView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseStockLabelView(context, attrs, defStyleAttr) {
    override fun getLayoutId(): Int = R.layout.view_ding_header_stock


    override fun bindData2UI(stock: Stock, color: Int) {
        tv_stock_price.text = stock.uniqueLastPx().formatLargeNumberString()
        // The price text takes the colour chosen by the base class, while the change rate keeps
        // its layout colour.
        tv_stock_price.textColor = color
        tv_stock_pcp.text = formatPercent(stock.px_change_rate)
    }

    fun setupStock(symbol: String, name: String, callback: (Stock) -> Unit) {
        val defaultStock = Stock().apply {
            this.symbol = symbol
            this.name = name
        }
        setStock(defaultStock, true)
        setOnClickListener {
            // stock falls back to the starter object while the base view holds no stock.
            callback(stock ?: defaultStock)
            Router.open("https://xuangubao.cn/web/stocks/$symbol/$name")
        }
        tv_stock_name.text = name
    }

    override fun initView() {


    }

}
