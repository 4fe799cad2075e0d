/*
 * A stock title bar whose back button finishes the hosting activity and whose enter button opens
 * the bound stock's detail page through the router and logs a click event. The title shows the
 * stock's name followed by its formatted change rate. bindStockByName builds a Stock from only a
 * name and a symbol and hands it to the base class through setStock.
 */
package com.qualeno.tuoshui.search.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.meepo.base.stock.BaseStockLabelView
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import com.qualeno.tuoshui.R

class TsStockTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseStockLabelView(context, attrs, defStyleAttr) {

    override fun initView() {
        findViewById<ImageView>(R.id.img_back).setOnClickListener({
            (context as Activity).finish()
        })

        findViewById<TextView>(R.id.tv_enter).setOnClickListener {
            // With no stock bound, the tap does nothing: no navigation and no tracking event.
            stock?.let {
                Router.router("https://app.example/stock/${it.uniqueCode()}")
                TrackMultiple.onEvent("TS_Stock_Detail_Click")
            }
        }
    }

    override fun getLayoutId(): Int =R.layout.ts_stock_title_bar

    override fun bindData2UI(stock: Stock, color: Int) {
        // The title is the name, one space, then the percent text from formatPercent.
        findViewById<TextView>(R.id.tv_title).text = Spanny(stock.uniqueName()+" ").append(formatPercent(stock.px_change_rate))
    }

    fun bindStockByName(name: String, symbol: String) {
        // Only name and symbol are set, so other fields keep Stock's defaults.
        val stock = Stock()
        stock.name = name
        stock.symbol = symbol
        setStock(stock)
    }

}
