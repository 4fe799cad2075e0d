/*
 * The left-hand row header of the stock table shows a stock's name and code. setData stores the
 * stock through setStock and fills both text views directly. The renderStock override only
 * refreshes the code, sets a ripple background and installs a click handler that opens the stock
 * detail route and records a tracking event.
 */
package com.qualeno.meepo.ui.index.zixuan.tableview

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.qualeno.framework.utilities.RippleHelper
import com.qualeno.meepo.R
import com.qualeno.meepo.base.zixuan.stock.BaseZXStockView
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.config.XGBTrack
import com.qualeno.robin.Router

class ZXStockTableRowHeaderView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseZXStockView(context, attrs, defStyleAttr) {

    override fun getLayoutId(): Int = R.layout.item_stock_table_row_header

    override fun initView() {
    }

    override fun renderStock(stock: Stock, i: Int) {
        findViewById<TextView>(R.id.tv_stock_symbol).text = stock.uniqueCode()
        background = RippleHelper.getSelectorDrawable(context)
        setOnClickListener {
            // The handler reads mStock when the click happens, so the route follows whatever stock
            // is current then. A null mStock puts the text null into the path.
            Router.navigate("https://app.example/stock/detail/full/${mStock?.uniqueCode()}")
            XGBTrack.trackWithParams("Watchlist_Stock_Click", mutableMapOf("value" to "横屏"))
        }
    }

    fun setData(data: Stock) {
        setStock(data)
        findViewById<TextView>(R.id.tv_stock_name).text = data.uniqueName()
        findViewById<TextView>(R.id.tv_stock_symbol).text = data.uniqueCode()
    }
}
