/*
 * Shows a research summary as a stock feed card. setData binds the stock header, a fixed heading,
 * the summary title and its publication date as yyyy-MM-dd. It then makes the card open the
 * summary page with the item serialized to JSON, and log a click event. Any exception during
 * binding is swallowed, so fields set before the failure keep their new values and the rest keep
 * whatever they showed before.
 */
package com.qualeno.meepo.feed

import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.qualeno.framework.data.toJson
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.bean.feeds.XGBStockResearchSummary
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

class FeedStockDYJYView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsFeedComponentView(context, attrs, defStyleAttr) {
    override fun inflateContent(context: Context, container: ViewGroup) {
        View.inflate(context, R.layout.fiance_feed_summary_view, container)
    }

    override fun getContentType(): String {
        // Passed to the header by setStock and sent as content_type when the header is clicked.
        return "investor_ra"
    }

    fun setData(researchSummary: XGBStockResearchSummary) {
        try {
            val stock = researchSummary.stock
            setStock(stock)

            val tvTitle: TextView = findCachedView(R.id.tv_title) as TextView
            tvTitle.text = "调研纪要"

            val tvMessageTitle: IconFontTextView = findCachedView(R.id.tv_message_title) as IconFontTextView
            tvMessageTitle.text = researchSummary.info_title

            val tvTime: TextView = findCachedView(R.id.tv_time) as TextView
            tvTime.text = DateUtil.formatDate(researchSummary.pub_time, "yyyy-MM-dd")

            // Replaces any earlier click listener, so a reused view always navigates to the item
            // bound last.
            setOnClickListener {  Router.build("https://stocks.example/market/researchSummary")
                    .putExtra("extra_research_json",researchSummary.toJson())
                    .navigate()

                TrackMultiple.trackEventPairs("Recommender_AI_Stockrelated_Research_Click",
                        Pair("stock_id", researchSummary.stock.uniqueCode()),
                        Pair("content_id", "${researchSummary.id}"))}
        } catch (e: Exception) {
            // Binding errors are ignored.
        }


    }

    /**
     * Separate from the base class's private map; the base init already reaches it through the
     * override below, before this initializer runs.
     */
    private var viewCache: HashMap<Int, View>? = null

    override fun <T : View> findCachedView(resId: Int): T {
        val cache = viewCache ?: HashMap<Int, View>().apply { viewCache = this }

        return (cache[resId] ?: findViewById<View>(resId).apply { cache[resId] = this }) as T
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }


}
