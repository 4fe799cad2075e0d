/*
 * A card that shows one stock in a pool list. It builds on BaseStockLabelView: getLayoutId
 * supplies the layout, and initView sets full-width sizing, a rounded light-grey background and a
 * tap action that opens the stock's page. Callers use showStockStatus to either show an empty
 * placeholder or fill in the name, pass the stock to setStock and write a status line chosen by
 * label_type. bindData2UI fills in only the percent-change text.
 */
package com.qualeno.meepo.ui.index.ding

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.R
import com.qualeno.meepo.base.stock.BaseStockLabelView
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.robin.Router
import kotlinx.android.synthetic.main.view_ding_stock_pool.view.*
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource

class DingStockPoolItemView @JvmOverloads constructor(context: Context?, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : BaseStockLabelView(context, attributeSet, defStyleAttr) {

    override fun getLayoutId(): Int {
        return R.layout.view_ding_stock_pool
    }

    override fun initView() {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // The corner radius is 4dp, converted to pixels through dip, so it looks the same at every
        // screen density.
        backgroundDrawable = ShapeDrawable.create(0, context.dip(4), 0,
                Color.parseColor("#F7F7F7"))
        setOnClickListener {
            // Because of the safe call, a tap does nothing until a stock has been set.
            stock?.apply { Router.open("https://stockapp.example/stock/${this.symbol}") }
        }
    }

    override fun bindData2UI(stock: Stock, color: Int) {
        // A price of exactly 0.0 shows "- -" in place of a formatted change rate.
        tv_stock_pcp.text = if (stock.price == 0.0) "- -" else formatPercent(stock.px_change_rate)
    }

    /**
     * A null stock hides the percent text and shows the empty image. It leaves tv_stock_status
     * untouched. Any label_type other than 1, 2 or 5 also leaves the status text as it was.
     */
    fun showStockStatus(stock: Stock?, label_type: Int) {
        if (stock == null) {
            tv_stock_name.text = "暂无数据"
            tv_stock_name.textColor = Color.parseColor("#CCCCCC")
            tv_stock_pcp.visibility = View.GONE
            img_empty.visibility = View.VISIBLE
        } else {
            tv_stock_name.text = stock.uniqueName()
            tv_stock_name.textColorResource = R.color.black_main
            tv_stock_pcp.visibility = View.VISIBLE
            img_empty.visibility = View.GONE
            setStock(stock, true)
            // status text depends on the pool type: limit-up time, break time or days/boards count
            when (label_type) {
                1 -> {
                    // The field is multiplied by 1000 before formatting, so it is a count of
                    // seconds. For example, 34200 becomes 34200000 ms.
                    tv_stock_status.text = "${DateUtil.formatTime(stock.last_limit_up * 1000, "HH:mm")} 封板"
                }
                2 -> {
                    tv_stock_status.text = "${DateUtil.formatTime(stock.last_break_limit_up * 1000, "HH:mm")} 炸板"
                }
                5 -> {
                    // For example, 5 days and 3 boards produce "5天3板".
                    tv_stock_status.text = "${stock.m_days_n_boards_days}天${stock.m_days_n_boards_boards}板"
                }
            }
        }
    }


}
