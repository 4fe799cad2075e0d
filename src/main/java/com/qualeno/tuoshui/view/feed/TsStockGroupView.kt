/*
 * Shows up to two stock labels in a row, and each label opens its stock's page when tapped.
 * bindStocks rebuilds the row from scratch on every call. Each label's click captures the list and
 * its own index, which openStock uses to record the click and build the route.
 */
package com.qualeno.tuoshui.view.feed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.qualeno.meepo.base.R
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import org.jetbrains.anko.dip

class TsStockGroupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {
    init {
        setPadding(0, 0, 0, 0)
    }

    fun bindStocks(stocks: List<Stock>?) {
        orientation = LinearLayout.HORIZONTAL
        removeAllViews()
        // A null list leaves the row empty, because the old views are removed before this check.
        stocks ?: return
        // Only the first MAX_SHOWN stocks are shown: with three stocks size is 2, and with one
        // stock it is 1.
        val size = if (stocks.size > MAX_SHOWN) MAX_SHOWN else stocks.size
        for (i in 0 until size) {
            val stockLabel = TsStockLabelView(context)
            stockLabel.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // Every label but the last gets an 8 dp right margin, so with two labels only the
                // first has a gap after it.
                if (i != size - 1)
                    rightMargin = context.dip(8)
            }
            val stock = stocks[i]
            stockLabel.tag = "${stock.name} + ${stock.symbol}"
            stockLabel.id = R.id.stock_view_detail
            stockLabel.setStock(stock)
            stockLabel.setOnClickListener { openStock(stocks, i) }
            addView(stockLabel)
        }
    }

    private fun openStock(stocks: List<Stock>, index: Int) {
        val stock = stocks[index]
        TrackMultiple.track("TS_Stock_Click")
        Router.open("https://app.example/ts/stock/${stock.uniqueCode()}/${stock.uniqueName()}")
    }

    companion object {
        const val MAX_SHOWN = 2
    }

    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedViewById(resId: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var obj = cache[resId]
        if (obj == null) {
            obj = findViewById(resId)
            cache[resId] = obj
        }
        return obj
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
