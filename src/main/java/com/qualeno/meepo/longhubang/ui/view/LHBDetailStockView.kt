/*
 * Shows one stock's row on a detail screen, plus a separate strip of labels. setStockCode stores
 * the code for the click handler and hands the base class a NormalStock that carries only
 * prod_code. bindData2UI overrides BaseNormalStockView and fills in the name, price, percent
 * change and circulation value, tinting the price with the colour it is given. setLHBData fills
 * the label strip from an LHBDetailEntity, apart from the stock data. A click opens the stock page
 * for the stored code and logs a tracking event.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.util.AttributeSet
import com.qualeno.framework.utilities.formatLargeNumber
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.meepo.base.stock.BaseNormalStockView
import com.qualeno.meepo.bean.stock.NormalStock
import com.qualeno.meepo.longhubang.bean.LHBDetailEntity
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_lhb_stock_label.view.*
import org.jetbrains.anko.textColor

class LHBDetailStockView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseNormalStockView(context, attrs, defStyleAttr) {

    /**
     * Empty until setStockCode runs, so a click before that builds a URL that ends with no code.
     */
    private var stockCode = ""


    override fun getLayoutId(): Int {
        return R.layout.view_lhb_stock_label
    }

    override fun initView() {
        setOnClickListener {
            Router.open(context, "https://app.example/stock/$stockCode")
            TrackMultiple.trackEvent("Longhubang_Stock_Stock_Click")
        }
    }


    fun setStockCode(symbol: String) {
        stockCode = symbol
        // Only prod_code is set here, so this method supplies none of the name, price or value
        // fields that bindData2UI reads.
        val stock = NormalStock()
        stock.prod_code = symbol
        setStock(stock)
    }

    override fun bindData2UI(stock: NormalStock, changeColor: Int) {
        // A null name or symbol falls back to "--", so with no name and symbol 600000 the text
        // reads "--(600000)".
        tv_name_code.text = "${stock.prod_name ?: "--"}(${stock.symbol ?: "--"})"
        tv_px.text = stock.last_px.formatTwoDecimals()
        tv_px.textColor = changeColor

        tv_pcp.text = formatPercent(stock.px_change_rate)

        tv_circulation_value.text = "流通市值${stock.circulation_value.formatLargeNumber()}"
    }

    fun setLHBData(entity: LHBDetailEntity) {
        view_labels.setLabels(entity.color_labels, entity.common_labels)
    }
}
