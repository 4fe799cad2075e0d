/*
 * Sends a feed-item impression event once a view has stayed attached for one second. Attaching
 * schedules this object as a Runnable, and detaching cancels it. When it runs, it labels the
 * current page and stops unless the label is "Recommender". Otherwise it fills a reused parameter
 * map from the Message stored under the view's event_bean_tag and from the item's position, then
 * sends that map as NewsFeedImpression.
 */
package com.qualeno.meepo.config

import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.qualeno.framework.data.toJson
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.message.Message
import com.qualeno.taotie.AdditionalMap
import com.qualeno.taotie.Taotie
import com.qualeno.taotie.internal.PageManager

import java.lang.ref.WeakReference

class MessageItemTrack : View.OnAttachStateChangeListener, Runnable {

    /**
     * Held weakly and read through get() in run(); if the view has been collected, item fields are
     * skipped.
     */
    private var attachedView: WeakReference<View>? = null

    /**
     * Shared by trackCurrentPage, isRecommenderFeed and run; a key written in one run stays until
     * a later run overwrites it.
     */
    private val params: AdditionalMap = AdditionalMap()

    override fun onViewDetachedFromWindow(v: View?) {
        v?.let {
            // Cancels the pending delayed run, so a view that leaves within a second reports
            // nothing.
            it.removeCallbacks(this)
            Unit
        }
        attachedView = null
    }

    override fun onViewAttachedToWindow(v: View?) {
        v?.let {
            it.postDelayed(this, 1000)
            Unit
        }
        attachedView = WeakReference(v)
    }

    override fun run() {
        trackCurrentPage()
        // Only tracking "推荐" feed
        if (!isRecommenderFeed()) return
        // Without a live view, the item and offset fields are skipped but the event is still sent.
        attachedView?.get()?.apply {
            val tagObject = getTag(R.id.event_bean_tag)
            if (tagObject is Message) {
                val message = tagObject
                // Title and summary counts fall back to 0 on null, display_time is manualUpdatedAt
                // times 1000 (for example 12 becomes 12000), and associated_symbols joins each
                // stock's uniqueCode with ", ".
                params.putParam("message_id", message.id?.toLong())
                        .putParam("is_premium", if (message.isPremium) 1 else 0)
                        .putParam("message_style", message.style)
                        .putParam("contains_pic", if (TextUtils.isEmpty(message.image)) 0 else 1)
                        .putParam("title_char_count", message.title?.length ?: 0)
                        .putParam("summary_char_count", message.summary?.length ?: 0)
                        .putParam("display_time", message.manualUpdatedAt * 1000)
                        .putParam("display_subject_id", message.fromSubject?.id?.toLong())
                        .putParam("if_subject_subscribed", if (message.fromSubject?.following == true) 1 else 0)
                        .putParam("comment_count", message.commentCount)
                        .putParam("like_count", message.likeCount)
                        .putParam("source_name", message.source ?: "")
                        .putParam("pos_neg", message.impact)
                        .putParam("associated_symbols", message.stocks?.joinToString { it.uniqueCode() })
            }
            // An explicit offset tag wins; otherwise only RecyclerView layout params supply an
            // offset.
            if (getTag(offsetTagKey) != null) {
                params.putParam("offset", getTag(offsetTagKey))
            } else {
                val layoutParams = layoutParams
                if (layoutParams is RecyclerView.LayoutParams) {
                    // Position as of the last layout pass.
                    val offset = layoutParams.viewLayoutPosition
                    params.putParam("offset", offset)
                }
            }
        }
        // Sent with whatever the map currently holds, even when the view has no Message tag.
        Taotie.onEvent("NewsFeedImpression", params)
        Log.d("MessageItemTrack", toJson(params))
    }

    /**
     * Maps the current page's routeUrl to a feed label: three exact routes give Recommender,
     * Follow and Pay, and any other route gives Collections, Subject or Other by substring. Any
     * exception is swallowed, so the previous label stays in the map.
     */
    private fun trackCurrentPage() = kotlin.run {
        try {
            PageManager.getInstance().currentPage()?.run {
                val feedTitle = when (routeUrl) {
                    "https://xuangubao.cn/discover/recommend" -> "Recommender"
                    "https://xuangubao.cn/discover/following" -> "Follow"
                    "https://xuangubao.cn/discover/premium" -> "Pay"
                    else -> if (routeUrl.contains("/subjectCollection/")) {
                        "Collections"
                    } else if (routeUrl.contains("/subject/")) {
                        "Subject"
                    } else {
                        "Other"
                    }
                }
                params.putParam("news_feed_name", feedTitle)
            }
        } catch (e: Exception) {
            // Do nothing
        }
    }

    /**
     * Reads the label that trackCurrentPage wrote earlier in the same run.
     */
    private fun isRecommenderFeed(): Boolean {
        return params.get("news_feed_name") == "Recommender"
    }

    companion object {
        /**
         * Key under which callers may set an explicit offset on the view.
         */
        const val offsetTagKey = 49283105
    }
}
