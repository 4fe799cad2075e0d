/*
 * Shows a stock Q&A pair as a feed card. setData binds the stock header, puts the question and the
 * answer into expandable text views with their display dates, and attaches a tracking callback to
 * each expandable view. Both callbacks log the same event with the same stock and content ids, so
 * the event does not tell question from answer. Exceptions during binding are swallowed and leave
 * later fields unchanged.
 */
package com.qualeno.meepo.feed

import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.widget.text.ExpandableTextView
import com.qualeno.meepo.bean.feeds.XGBStockQA
import com.qualeno.meepo.market.R
import com.qualeno.track.TrackMultiple

class FeedStockQAView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsFeedComponentView(context, attrs, defStyleAttr) {
    override fun inflateContent(context: Context, container: ViewGroup) {
        View.inflate(getContext(), R.layout.fiance_feed_qa_view, container)
    }

    override fun getContentType(): String {
        // Sent by the header as content_type on its click events.
        return "stock_qa"
    }

    fun setData(stockQA: XGBStockQA) {
        try {
            val stock = stockQA.stock
            // Runs first; if the stock header fails, none of the Q&A fields are updated.
            setStock(stock)

            val tvQuestion: ExpandableTextView = findCachedView(R.id.tv_question) as ExpandableTextView
            tvQuestion.setText(stockQA.question)

            val tvQuestionDay: TextView = findCachedView(R.id.tv_question_date) as TextView
            tvQuestionDay.text = DateUtil.toDisplayDate(stockQA.question_date)

            val tvAnswer: ExpandableTextView = findCachedView(R.id.tv_answer) as ExpandableTextView
            tvAnswer.setText(stockQA.answer)

            val tvAnswerDay: TextView = findCachedView(R.id.tv_answer_date) as TextView
            tvAnswerDay.text = DateUtil.toDisplayDate(stockQA.answer_date)

            (findCachedView(R.id.tv_question) as ExpandableTextView).setOnTrackListener {
                TrackMultiple.trackEventPairs("Recommender_AI_Stockrelated_QA_Click",
                        Pair("stock_id", stockQA.stock.uniqueCode()),
                        Pair("content_id", "${stockQA.id}"))
            }

            (findCachedView(R.id.tv_answer) as ExpandableTextView).setOnTrackListener {
                TrackMultiple.trackEventPairs("Recommender_AI_Stockrelated_QA_Click",
                        Pair("stock_id", stockQA.stock.uniqueCode()),
                        Pair("content_id", "${stockQA.id}"))
            }
        } catch (e: Exception) {
            // Binding errors are ignored.
        }


    }

    /**
     * Kept apart from the base class map; the base init calls the override below before this
     * initializer runs.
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
