/*
 * Reads the pool type once from the XML attributes and uses it for both the title and the
 * adapter's sort mode. Later, setData rewrites the title with a count and hands the stocks to the
 * adapter.
 */
package com.qualeno.meepo.ui.index.ding

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.ui.index.ding.adapter.DingStockPoolAdapter
import kotlinx.android.synthetic.main.view_ding_stock_pool_layout.view.*

/**
 * One stock pool of the hot pool view: its name and count, the first three stocks and a "more"
 * action. The pool type (DingStockPoolLayout styleable index 1) is the adapter's sort mode:
 * 1 limit-up (seal time), 2 broken limit-up (break time), 5 strong stocks (days and boards).
 */
class DingStockPoolLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    private val adapter = DingStockPoolAdapter(context)
    private val poolName: String

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_ding_stock_pool_layout, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DingStockPoolLayout)
        // Unset defaults to 1; any value other than 2 or 5 gets the limit-up name but is still
        // passed to the adapter unchanged.
        val poolType = typedArray.getInt(1, 1)
        typedArray.recycle()
        poolName = when (poolType) {
            2 -> "炸板池"
            5 -> "强势股池"
            else -> "涨停池"
        }
        tv_pool_name.text = poolName
        adapter.setSortMode(poolType)
        recycler_pool.layoutManager = LinearLayoutManager(context)
        recycler_pool.adapter = adapter
    }

    fun setData(stocks: List<Stock>?, count: Int) {
        // count is shown as given and need not equal the size of the list.
        tv_pool_name.text = "$poolName $count"
        adapter.setData(stocks)
    }

    fun setMoreClick(onMore: () -> Unit) {
        // Replaces any earlier more action.
        tv_pool_more.setOnClickListener { onMore() }
    }
}
