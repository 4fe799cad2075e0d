/*
 * Builds the like, share and comment bar shown under an article in a feed, driven by the article
 * passed to setData. Clicks request a like toggle, post a share event or open the article page
 * scrolled to its comments, and each click also sends a tracking event. The click handlers never
 * change the counts. Counts change only when like or new-comment events arrive through the
 * context's event subscription, which updates the held article and refreshes the two count views.
 */
package com.qualeno.meepo.ui.kol.view.feed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.qualeno.business.EventID
import com.qualeno.framework.rx.RxBus
import com.qualeno.meepo.R
import com.qualeno.meepo.base.subscribeAllEvents
import com.qualeno.meepo.base.business.event.MiscLikeEvent
import com.qualeno.meepo.base.business.resource.MiscBusiness
import com.qualeno.meepo.base.share.ShareEventBusiness
import com.qualeno.meepo.base.share.params.stark.KolArticleShareParamsProvider
import com.qualeno.meepo.base.share.track.BusinessShareTrack
import com.qualeno.meepo.bean.comment.CommentContent
import com.qualeno.meepo.bean.kol.StarkArticle
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import unnamed.getColorCompat

class KolItemFeedFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Stays null until setData runs; while it is null, the like, share and comment clicks only
     * send their tracking events.
     */
    private var article: StarkArticle? = null

    init {
        View.inflate(context, R.layout.view_kol_feed_item_footer, this)

        findViewById<RelativeLayout>(R.id.like_container).setOnClickListener {
            toggleLike()
            TrackMultiple.track("UGC_Feed_Like_Click")
        }
        findViewById<RelativeLayout>(R.id.share_container).setOnClickListener {
            article?.let {
                RxBus.post(ShareEventBusiness(KolArticleShareParamsProvider(it)))
            }
            BusinessShareTrack.trackEvent("UGC_Feed_Detail_Share_Click")
        }
        findViewById<RelativeLayout>(R.id.comment_container).setOnClickListener {
            article?.let {
                Router.build("https://xuangubao.cn/v/article/${it.id}")
                    .withParam("scroll", true).navigate()
            }
            TrackMultiple.track("UGC_Feed_Comment_Click")
        }
        // keep the like and comment counts in sync with events from elsewhere
        context.subscribeAllEvents {
            if (it is MiscLikeEvent && it.type == "stark_v_article") {
                val moment = article
                if (moment != null && moment.id == it.id) {
                    val likeInfo = article?.like_info ?: return@subscribeAllEvents
                    // The count moves only when the state changes, so a repeated event is ignored.
                    // With liked_count 4 and is_liked false, an event with isLike true gives 5 and
                    // true, and the same event again leaves 5.
                    if (likeInfo.is_liked != it.isLike) {
                        likeInfo.is_liked = it.isLike
                        likeInfo.liked_count = if (it.isLike) {
                            likeInfo.liked_count + 1
                        } else {
                            likeInfo.liked_count - 1
                        }
                    }
                    // The views are refreshed even when nothing changed, and the early return
                    // skips the comment check below for this event.
                    updateLikeCount()
                    return@subscribeAllEvents
                }
            }
            // a new comment was posted on this article
            if (it.action == EventID.EVENT_90001 && (it.params as? CommentContent)?.extra?.resource_id == article?.id) {
                article?.comment_info?.let { comInfo ->
                    comInfo.comment_count += 1
                }
                updateCommentCount()
            }
        }
    }

    fun setData(data: StarkArticle) {
        // The article is stored before the refresh. An exception from refreshing is printed and
        // swallowed, so the new article is kept even if a view update fails.
        try {
            article = data
            updateLikeCount()
            updateCommentCount()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateCommentCount() {
        article?.comment_info?.let {
            if (it.comment_count > 0) {
                findViewById<TextView>(R.id.tv_comment_count).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_comment_count).text = it.comment_count.toString()
            } else {
                findViewById<TextView>(R.id.tv_comment_count).visibility = View.GONE
            }
        }
    }


    /**
     * Sends the opposite of the current liked state. The icon and count change only when a
     * matching like event later arrives through the subscription.
     */
    private fun toggleLike() {
        this.article?.let {
            MiscBusiness.likeResource(it.id, !it.like_info.is_liked, "stark_v_article")
        }
    }

    /**
     * A count of zero or less hides the number. When liked, the red icon and matching text colour
     * are shown; otherwise the white icon is tinted with the same colour as the text.
     */
    private fun updateLikeCount() {
        article?.like_info?.let {
            if (it.liked_count > 0) {
                findViewById<TextView>(R.id.tv_like_count).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_like_count).text = it.liked_count.toString()
            } else {
                findViewById<TextView>(R.id.tv_like_count).visibility = View.GONE
            }
            if (it.is_liked) {
                findViewById<TextView>(R.id.tv_like_count).setTextColor(context.getColorCompat(R.color.xgb_stock_up))
                findViewById<ImageView>(R.id.ic_like).setImageResource(R.mipmap.ic_like_red)
            } else {
                // mutate gives this drawable its own state, so tinting it does not change other
                // uses of the same resource.
                val drawable = ContextCompat.getDrawable(context, R.mipmap.ic_like_white)?.mutate()
                drawable?.let {
                    DrawableCompat.setTint(drawable, context.getColorCompat(R.color.black_main_03))
                }
                findViewById<TextView>(R.id.tv_like_count).setTextColor(context.getColorCompat(R.color.black_main_03))
                findViewById<ImageView>(R.id.ic_like).setImageDrawable(drawable)
            }
        }
    }
}
