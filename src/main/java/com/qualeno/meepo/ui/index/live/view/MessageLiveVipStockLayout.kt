/*
 * Lays out the stock chips for a VIP message row, showing at most two stocks. addStock rebuilds
 * all children on each call. Each chip is tagged with the stock's name and symbol, and tapping it
 * calls the inherited gotoFiance with the full list and that chip's index.
 */
package com.qualeno.meepo.ui.index.live.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.qualeno.meepo.R
import com.qualeno.meepo.base.stock.DefaultStockLayout
import com.qualeno.meepo.bean.stock.Stock
import org.jetbrains.anko.dip

class MessageLiveVipStockLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):DefaultStockLayout(context,attrs,defStyleAttr)  {

    override fun addStock(stocks: List<Stock>?, darkTheme: Boolean) {
        // Clearing first stops a reused row from piling up chips; a null list leaves the layout
        // empty.
        removeAllViews()
        stocks ?: return
        // Caps the count, so five stocks give two chips and one stock gives one.
        val size = if (stocks.size > 2) 2 else stocks.size
        for (i in 0 until size) {
            val stock = MessageLiveVipStockView(context)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.rightMargin = context.dip(20)
            params.topMargin = 0
            params.bottomMargin = 0
            stock.layoutParams = params
            stock.tag = "${stocks[i].name} + ${stocks[i].symbol}"
            // Every chip gets the same view id.
            stock.id = R.id.stock_view_detail
            stock.setStock(stocks[i])
            stock.setPadding(context.dip(5),context.dip(3),context.dip(5),context.dip(3))
            stock.setBackgroundResource(R.drawable.bg_message_live_vip_stock)
            stock.setOnClickListener {
                // The whole list is passed, not just the two shown, so the index still points into
                // the original list.
                gotoFiance(stocks, i)
            }
            addView(stock)
        }
    }

}
