/*
 * Shows one stock row from a trading seat's record. setData fills the inflated layout with the
 * entity's name, code, date, change rate, buy and sell sums and labels, and keeps the product
 * code. A click on the row reads that stored code, routes to the stock's page and logs a tracking
 * event, so clicks before the first setData do nothing.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.utilities.formatSignedAmount
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.meepo.longhubang.bean.LHBDeptsTradeEntity
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

class LHBDeptsTradeItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null until setData runs; the click listener only acts when it is non-null.
     */
    private var prodCode: String? = null

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.item_lhb_depts_trade, this)
        // Forces full width and content height on the row, replacing any layout params set before
        // this point.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        setOnClickListener {
            prodCode?.let {
                Router.navigate("https://stocks.example/longhubang/stock/$it")
                TrackMultiple.trackEventPairs("Longhubang_Seat_Stock_Click", Pair("type", "Details"))
            }
        }
    }

    fun setData(data: LHBDeptsTradeEntity.ItemEntity) {
        prodCode = data.prod_code

        findViewById<TextView>(R.id.tv_stock_name).text = data.prod_name
        findViewById<FianceTextView>(R.id.tv_stock_code).text = data.prod_code
        findViewById<FianceTextView>(R.id.tv_date).text = data.day_str
        findViewById<FianceTextView>(R.id.tv_pcp).text = formatPercent(data.px_change_rate)

        findViewById<FianceTextView>(R.id.tv_buy_value).text = data.buy_sum.formatSignedAmount()
        // sell amounts are always shown as negative
        if(data.sell_sum > 0) data.sell_sum = -data.sell_sum
        // The negation above writes back into the entity, so data keeps the negative value
        // afterwards; e.g. a sell_sum of 1200 becomes -1200, while zero or an already negative
        // value is left unchanged.
        findViewById<FianceTextView>(R.id.tv_sell_value).text = data.sell_sum.formatSignedAmount()
        findViewById<LHBLabelLayout1>(R.id.view_labels).setLabels(data.color_labels, data.common_labels)
    }

}
