/*
 * Builds a plain centred TextView per row and lets the holder write the text, colour and click
 * target from the bound Stock.
 */
package com.qualeno.meepo.ui.article

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.robin.Router
import unnamed.getColorCompat

/**
 * 文章相关股票标签: one label per stock of the article, its name and change rate in the market's colours; a tap
 * opens the stock.
 */
class ArticleStockLabelAdapter(context: Context) : CleverV2Adapter<ArticleStockLabelAdapter.LabelHolder, Stock>(context) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int) = LabelHolder(TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 12f
    })

    override fun onBindHolder(holder: LabelHolder, position: Int) {
        // A null item leaves the holder showing what it had before.
        getItem(position)?.let { holder.setData(it) }
    }

    class LabelHolder(private val label: TextView) : CleverV2Adapter.CleverHolder<Stock>(label) {
        override fun setData(data: Stock) {
            // pcp is a fraction: 0.0123 shows as "+1.23%"; "+" is added only above zero, so zero
            // and negatives get none.
            label.text = "${data.name} ${if (data.pcp > 0) "+" else ""}${(data.pcp * 100).formatTwoDecimals()}%"
            // Zero counts as up, so it takes the up colour.
            label.setTextColor(label.context.getColorCompat(if (data.pcp >= 0) R.color.xgb_stock_up else R.color.xgb_stock_down))
            // Set on every bind, so a recycled label opens the stock it shows now.
            label.setOnClickListener { Router.open(label.context, "https://app.example/stock/${data.uniqueCode()}") }
        }
    }
}
