/*
 * Renders one stock row in the AI portfolio history panel and opens that stock's page when tapped.
 * setData stores the stock for the click handler, looks up the display name in PlateDataUtil's
 * cache and fills the code. It then chooses the columns by hold_type: "open" marks a move in and
 * blanks the days and profit, while "close" marks a move out and shows the days held and the
 * profit.
 */
package com.qualeno.meepo.plate.ui.view

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.meepo.bean.plate.ai.PlatePortfolioStock
import com.qualeno.meepo.market.R
import com.qualeno.meepo.plate.business.PlateDataUtil
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

class PlateSetsAIStockPanelItemView:RelativeLayout {
    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.item_platesets_ai_stock_panel, this)
        // The tap is tracked even before setData has run; navigation happens only once a stock is
        // set.
        setOnClickListener {
            TrackMultiple.trackEventPairs("Theme_Strategy_Stock_Click",
                Pair("value", "History"))
            stock?.run {
                Router.open("https://app.example/stock/${uniqueCode()}")
            }
        }
    }

    private var stock:PlatePortfolioStock?=null
    fun setData(data: PlatePortfolioStock) {
        stock = data
        // Falls back to "--" when the stock is not in the cache or has no name.
        findViewById<FianceTextView>(com.qualeno.meepo.market.R.id.tv_stock_name).text = PlateDataUtil.getCachedStock(data.uniqueCode())?.uniqueName() ?: "--"
        findViewById<FianceTextView>(com.qualeno.meepo.market.R.id.tv_stock_symbol).text = data.uniqueCode()
        // A null or unrecognised hold_type leaves the change, days and profit texts unchanged from
        // whatever they showed before.
        data.hold_type?.run {
            when(this){
                "open" ->{
                    findViewById<FianceTextView>(com.qualeno.meepo.market.R.id.tv_change_stock).text = Spanny("调入", ForegroundColorSpan(-2062821))
                    findViewById<FianceTextView>(com.qualeno.meepo.market.R.id.tv_remain_days).text = "--"
                    findViewById<FianceTextView>(com.qualeno.meepo.market.R.id.tv_profits_total).text = "--"
                }
                "close" ->{
                    findViewById<FianceTextView>(com.qualeno.meepo.market.R.id.tv_change_stock).text = Spanny("调出", ForegroundColorSpan(-16747029))
                    findViewById<FianceTextView>(com.qualeno.meepo.market.R.id.tv_remain_days).text = "${data.hold_days}天"
                    // profit_loss is a fraction, so 0.05 is passed as 5.0 to formatPercent.
                    findViewById<FianceTextView>(com.qualeno.meepo.market.R.id.tv_profits_total).text = formatPercent((data.profit_loss*100))
                }
            }
        }
    }
}
