/*
 * Shows one stock row inside a seat's stock list, built on BaseStockLabelView. setData passes the
 * LHBStock to setStock, then writes the name with a grey code, the change rate and the buy amount
 * straight into the text views. The bindData2UI override also writes tv_pcp, but through
 * formatPercent instead of the scaled value that setData uses. A click opens a stock page built
 * from getSymbol().
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.utilities.formatPercentNumber
import com.qualeno.framework.utilities.formatSignedLargeNumber
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.base.stock.BaseStockLabelView
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.longhubang.bean.LHBStock
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router
import kotlinx.android.synthetic.main.subitem_lhb_hot_dept.view.*
import unnamed.getColor

class LHBHotDeptSubitemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseStockLabelView(context, attrs, defStyleAttr) {
    override fun getLayoutId(): Int {
        return R.layout.subitem_lhb_hot_dept
    }

    override fun bindData2UI(stock: Stock, changeColor: Int) {
        // setData writes tv_pcp as well, so whichever of the two runs last decides the text shown.
        tv_pcp.text = formatPercent(stock.px_change_rate)
    }

    override fun initView() {
        setOnClickListener {
            Router.openUrl("https://app.example/longhubang/stock/${getSymbol()}")
        }
    }

    fun setData(data: LHBStock) {
        setStock(data)
        // Builds the name, a space, then the code coloured grey_hint, e.g. "Name 600000" with only
        // "600000" tinted.
        tv_stock_name.text = Spanny(data.uniqueName()).append(" ").appendSpan(data.uniqueCode(), ForegroundColorSpan(getColor(context, R.color.grey_hint)))
        // the rate is stored as a fraction
        tv_pcp.text = (data.px_change_rate.toFloat() * 100).formatPercentNumber()
        tv_fund_flow.text = Spanny("买入额 ").append(data.buy_sum.formatSignedLargeNumber())
    }
}
