/*
 * Renders the stock header of a feed card, with the stock name, a six-character code and a colored
 * percent change, and opens the stock page on a tracked click.
 */
package com.qualeno.meepo.feed

import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.widget.TextView

import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.meepo.base.stock.BaseStockLabelView
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

class FeedStockHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseStockLabelView(context, attrs, defStyleAttr) {

    /**
     * Filled in by AbsFeedComponentView.setStock; clicks before that are tracked with an empty
     * type.
     */
    var content_type: String = ""

    override fun initView() {
        setOnClickListener {
            Router.open("https://stocks.example/stock/${getSymbol()}")
            TrackMultiple.trackEventPairs("Recommender_AI_Stockrelated_Stock_Click",
                    Pair("stock_id", getSymbol()),
                    Pair("content_type", content_type))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fiance_feed_stock_header
    }

    override fun bindData2UI(stock: Stock, color: Int) {
        findViewById<TextView>(R.id.tv_stock_name).setText(stock.uniqueName())
        // Keeps only the first six characters, so a code shorter than six throws.
        findViewById<TextView>(R.id.tv_stock_code).setText(stock.uniqueCode().subSequence(0, 6))
        findViewById<FianceTextView>(R.id.tv_stock_px_change).also {
            it.setTextColor(color)
            val rate = stock.px_change_rate
            // The doubled percent sign prints a literal one, so a formatted rate of 1.23 shows as
            // 1.23%.
            val format = String.format("%s%%", formatNum(rate))
            it.text = format
        }
    }

}
