/*
 * Shows a company notice as a stock feed card. setData fills a fixed heading, the notice title and
 * a line joining the source platform and date, then binds the stock header. It makes the card open
 * the notice document in a PDF screen while logging a click. Unlike the research and Q&A cards,
 * binding here has no try block, so a failure reaches the caller.
 */
package com.qualeno.meepo.feed

import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.base.MPDFActivity
import com.qualeno.meepo.bean.feeds.XGBStockNotice
import com.qualeno.meepo.market.R
import com.qualeno.track.TrackMultiple

class FeedStockNoticeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsFeedComponentView(context, attrs, defStyleAttr) {

    override fun inflateContent(context: Context, container: ViewGroup) {
        View.inflate(getContext(), R.layout.fiance_feed_announ_view, container)
    }

    override fun getContentType(): String {
        return "notice"
    }

    fun setData(notice: XGBStockNotice) {

        val tvTitle: TextView = findCachedView(R.id.tv_title) as TextView
        tvTitle.text = "公司公告"

        val tvMessageTitle: IconFontTextView = findCachedView(R.id.tv_message_title) as IconFontTextView
        tvMessageTitle.text = notice.title

        val tvTime: TextView = findCachedView(R.id.tv_time) as TextView
        // Joins the platform and the yyyy-MM-dd date with a spaced middle dot.
        tvTime.text = "${notice.getFiancePlatform()} · ${DateUtil.formatDate(notice.date_time ,"yyyy-MM-dd")}"

        // Runs after the text fields, so if it throws, the texts are already updated while the
        // header is not.
        setStock(notice.stock)

        setOnClickListener {
            MPDFActivity.start(getContext(), notice.uri)

            TrackMultiple.trackEventPairs("Recommender_AI_Stockrelated_Notice_Click",
                    Pair("stock_id", notice.stock.uniqueCode()),
                    Pair("content_id", notice.id))
        }
    }

    private var viewCache: HashMap<Int, View>? = null

    override fun <T : View> findCachedView(resId: Int): T {
        val cache = viewCache ?: HashMap<Int, View>().apply { viewCache = this }

        return (cache[resId] ?: findViewById<View>(resId).apply { cache[resId] = this }) as T
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }
}
