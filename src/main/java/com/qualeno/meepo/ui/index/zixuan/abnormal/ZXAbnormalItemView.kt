/*
 * Renders one stock's abnormal-movement row: a header with name and symbol, a nested list of its
 * messages, and a "more" line when message_count exceeds 3. Tapping that line posts EVENT_31014
 * with the whole StockAbnormal on RxBus.
 */
package com.qualeno.meepo.ui.index.zixuan.abnormal

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.qualeno.business.EventID
import com.qualeno.framework.rx.RxBus
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.stock.StockAbnormal

import kotlinx.android.synthetic.main.item_zx_stock_abnormal.view.*

class ZXAbnormalItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private var stockAdapter: ZXStockAbnormalAdapter? = null

    init {
        View.inflate(context, R.layout.item_zx_stock_abnormal, this)
        // One adapter per view, reused on every setData call.
        stockAdapter = ZXStockAbnormalAdapter(context)
        view_stock.isNestedInParent()
    }

    fun setData(data: StockAbnormal) {
        view_stock.setNameAndSymbol(data.stock_name, data.stock_symbol)
        stockAdapter?.setData(data.messages, true)
        recycler_view.adapter = stockAdapter
        // A null message_count counts as 0; for example, 5 shows 5 − 3 = 2 collapsed messages.
        if ((data.message_count?.toInt() ?: 0) > 3) {
            tv_more.visibility = View.VISIBLE
            tv_more.text = "还有 ${(data.message_count?.toInt() ?: 0) - 3} 条已收起，点击查看 >"
            tv_more.setOnClickListener { RxBus.post(EventID.EVENT_31014, data) }
        } else {
            // Hiding the line for counts of 3 or less stops a recycled view from keeping an
            // earlier row's "more" line.
            tv_more.visibility = View.GONE
        }
    }
}
