/*
 * Shows the header of a plate's AI portfolio page: total, daily and CSI 300 comparison returns, a
 * stock pool, and a description card that can be opened and closed. The constructor inflates the
 * layout and wires the click handlers. setPlateId, which callers must invoke to fill any data,
 * forwards the id to the profits layout and starts two requests. The rate response is cached in
 * portfolioRate, and the comparison toggle later reads that cache. Both requests ignore errors, so
 * a failed request leaves the affected texts as they were.
 */
package com.qualeno.meepo.plate.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.app.LocalConfig
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.meepo.bean.plate.ai.PlatePortfolioRate
import com.qualeno.meepo.fiance.api.flash.PlateFlashApi
import com.qualeno.meepo.market.R
import com.qualeno.track.TrackMultiple

class PlateSetsAIHeaderView: RelativeLayout {

    /**
     * Last rate response, kept so the toggle can redraw the comparison without another request;
     * null until the first response arrives.
     */
    private var portfolioRate:PlatePortfolioRate?=null

    // Whether tv_profits_compare_to_hs shows the total or the daily return compared to CSI 300
    private val initialMode: Int = 0
    private val dailyMode: Int = 1
    private var currentMode: Int = initialMode

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        View.inflate(context, com.qualeno.meepo.market.R.layout.header_platesets_ai, this)
        findViewById<View>(R.id.view_profits_compare_to_hs).setOnClickListener {
            if(currentMode == initialMode){
                currentMode = dailyMode
                // Before any rate has loaded, this shows the formatted value of 0.0; returns
                // arrive as fractions, so 0.0123 becomes 1.23 before formatting.
                findViewById<FianceTextView>(R.id.tv_profits_compare_to_hs).text = formatPercent((portfolioRate?.latest_return_rate_base_300 ?: 0.0)*100)
                findViewById<TextView>(R.id.tv_hint_profits).text = "日收益较沪深300"
                TrackMultiple.trackEventPairs("Theme_Strategy_EarningComparison_Click",
                    Pair("value", "Total"))
            }else  if(currentMode == dailyMode){
                currentMode =initialMode
                findViewById<FianceTextView>(R.id.tv_profits_compare_to_hs).text = formatPercent((portfolioRate?.total_return_rate_base_300 ?: 0.0)*100)
                findViewById<TextView>(R.id.tv_hint_profits).text = "总收益较沪深300"
                TrackMultiple.trackEventPairs("Theme_Strategy_EarningComparison_Click",
                    Pair("value", "Daily"))
            }
        }

        // The stored flag only decides whether the icon starts visible; the card's own initial
        // state comes from its layout.
        val checked = LocalConfig.getBoolean("show_plate_ai_desc")
        findViewById<ImageView>(R.id.img_ai_desc).visibility = if (checked) View.VISIBLE else View.GONE
        // The close button sits inside the card, and its handler brings the icon back, so the icon
        // and the open card replace each other.
        findViewById<PlateSetsAIDescCardView>(R.id.plate_ai_desc).findViewById<ImageView>(R.id.img_close).setOnClickListener {
            findViewById<PlateSetsAIDescCardView>(com.qualeno.meepo.market.R.id.plate_ai_desc).close()
            findViewById<ImageView>(R.id.img_ai_desc).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.img_ai_desc).setOnClickListener {
            findViewById<PlateSetsAIDescCardView>(com.qualeno.meepo.market.R.id.plate_ai_desc).show()
            findViewById<ImageView>(R.id.img_ai_desc).visibility = View.GONE
        }

    }

    fun setPlateId(plate_id: String){
        findViewById<PlateSetsProfitsLayout>(com.qualeno.meepo.market.R.id.layout_profits).setPlateId(plate_id)

        // The two requests are independent, and either may complete first.
        ApiFactory.create(PlateFlashApi::class.java, ApiUrlManager.getUrl(7))
                .getPlatePortfolioRate(plate_id).toWscnResponse().subscribe({
                    portfolioRate = it
                    findViewById<FianceTextView>(com.qualeno.meepo.market.R.id.tv_profits_all).text = formatPercent(it.total_return_rate*100)
                    findViewById<FianceTextView>(com.qualeno.meepo.market.R.id.tv_profits_daily).text = formatPercent(it.latest_return_rate*100)
                    // Reapplies the current mode, so a reload does not undo the user's toggle
                    // between total and daily.
                    if(currentMode == initialMode){
                        findViewById<FianceTextView>(R.id.tv_profits_compare_to_hs).text = formatPercent(it.total_return_rate_base_300*100)
                    }else if(currentMode == dailyMode){
                        findViewById<FianceTextView>(R.id.tv_profits_compare_to_hs).text = formatPercent(it.latest_return_rate_base_300*100)
                    }


                },{})

        ApiFactory.create(PlateFlashApi::class.java, ApiUrlManager.getUrl(7))
                .getPortfolioPosition(plate_id).toWscnResponse().subscribe({
                    findViewById<PlateSetsAIStockPool>(com.qualeno.meepo.market.R.id.view_stock_pool).setData(it)
                },{})
    }
}
