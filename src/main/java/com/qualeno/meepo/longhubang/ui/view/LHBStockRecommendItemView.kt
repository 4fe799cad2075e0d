/*
 * Renders one recommended stock as a rounded card on top of the base stock-label view, which takes
 * its layout from getLayoutId and its styling from initView. setData fills the name, change
 * percentage and reason from an LHBStock, and makes the whole card open that stock's page and log
 * a click event. bindData2UI refreshes only the percentage from a Stock quote.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.base.stock.BaseStockLabelView
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.longhubang.bean.LHBStock
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.item_lhb_stock_recommend.view.*
import org.jetbrains.anko.dip

class LHBStockRecommendItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseStockLabelView(context, attrs, defStyleAttr) {
    override fun initView() {
        // Rounded light grey card background
        background = ShapeDrawable.create(0, context.dip(6), 0, Color.parseColor("#f7f7f7"))
    }

    override fun getLayoutId(): Int {
        return R.layout.item_lhb_stock_recommend
    }

    override fun bindData2UI(stock: Stock, color: Int) {
        tv_stock_pcp.text= formatPercent(stock.px_change_rate)
    }

    fun setData(data: LHBStock) {
        tv_stock_name.text = data.prod_name
        tv_stock_pcp.text = formatPercent(data.px_change_rate)
        tv_recommend_reason.text = data.selected_reason
        // Each setData call replaces the previous listener, so a recycled card routes to the code
        // it last showed.
        setOnClickListener {
            Router.open("https://app.example/longhubang/stock/${data.prod_code}")
            TrackMultiple.onEvent("Longhubang_FuPan_More_Click")
        }
    }
}
