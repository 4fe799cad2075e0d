/*
 * Shows one LHBStock as a list row with its name, code, net buy sum, change rate, labels, and a
 * count column whose content depends on a type string. bindLhbStock fills the row and keeps the
 * item. Live quotes that arrive through bindData2UI refresh the change rate on screen and in the
 * kept item. A tap opens the stock's page through Router.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.utilities.formatPercentString
import com.qualeno.framework.utilities.formatSignedLargeNumber
import com.qualeno.meepo.base.stock.BaseStockLabelView
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.longhubang.bean.LHBStock
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router
import kotlinx.android.synthetic.main.item_lhb_hot_stock.view.*

class LHBHotStockItemView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseStockLabelView(context, attrs, defStyleAttr) {

    // Used by both tap handling and quote updates, and while it is null a tap does nothing.
    private var lhbStock: LHBStock? = null

    override fun initView() {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setOnClickListener {
            lhbStock?.let {
                Router.open("https://stocks.example/longhubang/stock/${it.uniqueCode()}")
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_lhb_hot_stock
    }

    // Writing the rate back keeps the kept item in step with what the row shows, and if no item is
    // bound only the text changes.
    override fun bindData2UI(stock: Stock, color: Int) {
        tv_pcp.text = formatPercentString(stock.px_change_rate)
        this.lhbStock?.px_change_rate = stock.px_change_rate
    }

    fun setArrowVisible(visible: Boolean) {
        img_sanjiao.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // A null item clears the kept reference but leaves the views showing their old values.
    fun bindLhbStock(item: LHBStock?, type: String) {
        lhbStock = item
        item?.run {
            setStock(item)
            tv_prod_name.text = this.uniqueName()
            tv_prod_code.text = this.uniqueCode()
            tv_fund_flow.text = this.net_buy_sum.formatSignedLargeNumber()
            tv_pcp.text = formatPercent(this.px_change_rate.toFloat())
            tv_jgyz_count.visibility = if (type == "shsz") View.GONE else View.VISIBLE
            view_labels.setData(this)
            // Types not listed here, such as "dept", keep the count text from an earlier bind, and
            // for "org_winretail" an org_count of 3 and a winning_count of 2 show as "3/2".
            when (type) {
                "org", "shsz", "org_shsz" -> tv_jgyz_count.text = "${this.org_count}"
                "org_winretail" -> tv_jgyz_count.text = "${this.org_count}/${this.winning_count}"
                "winretail" -> tv_jgyz_count.text = "${this.retail_count}"
            }
        }
    }
}
