/*
 * Shows one stock in a live VIP message as a single styled line: the stock name in white, a tab,
 * then its change rate in the color passed to bindData2UI. getLayoutId supplies the layout that
 * holds vip_stock_view, and initView has no setup to do.
 */
package com.qualeno.meepo.ui.index.live.view

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.R
import com.qualeno.meepo.base.stock.BaseStockLabelView
import com.qualeno.meepo.bean.stock.Stock
import kotlinx.android.synthetic.main.message_live_vip_stock_view.view.*
import unnamed.getColorCompat

/**
 * 直播消息-VIP 股票 view
 */
class MessageLiveVipStockView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        BaseStockLabelView(context, attrs, defStyleAttr) {

    override fun bindData2UI(stock: Stock, color: Int) {
        // Both parts go into one Spanny, so one TextView shows them with separate colors. The rate
        // text comes from formatNumWithPercent with precision 2 and the "+" and "-" prefixes.
        vip_stock_view.text = Spanny().append(stock.name, ForegroundColorSpan(context.getColorCompat(R.color.white)))
                .append("\t")
                .append(formatNumWithPercent(stock.px_change_rate, 2, "+", "-"), ForegroundColorSpan(color))
    }

    override fun getLayoutId(): Int = R.layout.message_live_vip_stock_view

    override fun initView() {}
}
