/*
 * Renders one index quote in a header row (name, price in the given color, percent change) and
 * opens that index's stock page when tapped. bindStock stores the symbol and market, then hands
 * BaseNormalStockView a NormalStock holding only prod_code. bindData2UI is the override through
 * which the base class fills the row with quote data and a color.
 */
package com.qualeno.meepo.ui.index.ding.hk

import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.meepo.R
import com.qualeno.meepo.base.stock.BaseNormalStockView
import com.qualeno.meepo.bean.stock.NormalStock
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_ding_normal_header_stock.view.*
import org.jetbrains.anko.textColor

class DingNormalHeaderStockView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : BaseNormalStockView(context, attrs, defStyle) {

    private var symbol:String=""
    private var marketType:String=""

    override fun initView() {
       // The click handler reads symbol and marketType at tap time, so it uses whatever bindStock
       // last set; before any bind, both are empty.
       setOnClickListener(object :OnClickListener{
           override fun onClick(v: View?) {
               Router.open(context, "https://stockapp.example/stock/$symbol")
               // Symbols outside this table are logged with an empty type.
               val indexType = when (symbol) {
                   "CCI.HKEX" -> "HSCCI"
                   "CEI.HKEX" -> "HSCEI"
                   "HSI.HKEX" -> "HSI"
                   "US30.OTC" -> "DJIA"
                   "US500.OTC" -> "SPX"
                   "USTEC100.OTC" -> "NASDAQ"
                   else -> ""
               }

               // Only the "HK" and "US" markets log an event; any other marketType opens the page
               // without tracking.
               when(marketType){
                   "HK" -> TrackMultiple.trackEventPairs("Ding_HK_Index_Click", Pair("type", indexType))
                   "US"-> TrackMultiple.trackEventPairs("Ding_US_Index_Click", Pair("type", indexType))
               }
           }

       })
    }

    fun bindStock(symbol:String, @NormalStock.MARKET_TYPE marketType:String){
        this.symbol=symbol
        this.marketType=marketType

        val stock=NormalStock()
        stock.prod_code=symbol
        setStock(stock)

    }

    override fun bindData2UI(stock: NormalStock, color: Int) {
        tv_stock_name.text = stock.prod_name
        tv_stock_price.text = stock.last_px.formatTwoDecimals()
        tv_stock_price.textColor = color
        tv_stock_pcp.text = formatPercent(stock.px_change_rate)
    }

    override fun getLayoutId(): Int {
        return R.layout.view_ding_normal_header_stock
    }
}
