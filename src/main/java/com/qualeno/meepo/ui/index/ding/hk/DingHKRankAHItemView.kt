/*
 * Builds one row of the A/H comparison list from an HKStock, showing its name, code, A and H
 * prices, their change rates and the premium rate. Tapping the row opens that stock's page, using
 * the A-share code.
 */
package com.qualeno.meepo.ui.index.ding.hk

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.framework.utilities.getChangeColor
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.stock.HKStock
import com.qualeno.robin.Router
import org.jetbrains.anko.textColor

class DingHKRankAHItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.item_ding_hk_rank_ah, this)
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Reads stockCode when the row is tapped, not when it is built. A row tapped before
        // setData opens the URL with an empty code.
        setOnClickListener {
            Router.navigate(
                context,
                "https://stocks.example/stock/$stockCode"
            )
        }
    }

    private var stockCode = ""

    /**
     * Must be called for each bound item, since it sets the code used for navigation. Only the two
     * price fields are coloured, by the sign of their change rate.
     */
    fun setData(data: HKStock) {
        stockCode = data.a_prod_code
        findViewById<FianceTextView>(R.id.tv_stock_name).text = data.a_prod_name
        findViewById<FianceTextView>(R.id.tv_stock_symbol).text = data.a_prod_code

        findViewById<FianceTextView>(R.id.tv_a_price).text = data.a_last_px.formatTwoDecimals()
        findViewById<FianceTextView>(R.id.tv_a_pcp).text = formatPercent(data.a_px_change_rate)

        findViewById<FianceTextView>(R.id.tv_h_price).text = data.h_last_px.formatTwoDecimals()
        findViewById<FianceTextView>(R.id.tv_h_pcp).text = formatPercent(data.h_px_change_rate)

        findViewById<FianceTextView>(R.id.tv_ah_rate).text = formatPercent(data.ah_premium_rate)

        findViewById<FianceTextView>(R.id.tv_a_price).textColor = data.a_px_change_rate.getChangeColor()
        findViewById<FianceTextView>(R.id.tv_h_price).textColor = data.h_px_change_rate.getChangeColor()
    }
}
