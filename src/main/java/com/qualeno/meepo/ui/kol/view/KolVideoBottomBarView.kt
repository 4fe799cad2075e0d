/*
 * Shows like, comment, favorite and share controls for one StarkArticle and keeps the like and
 * favorite counts in step with bus events. Like and favorite taps do not change local state: they
 * ask MiscBusiness for the flipped flag, and the view changes only when a matching MiscLikeEvent
 * or MiscFavEvent comes back. Every handler reads the nullable article field, so nothing happens
 * until setData is called. Both subscriptions end with the context's lifecycle through
 * bindLifecycle.
 */
package com.qualeno.meepo.ui.kol.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindLifecycle
import com.qualeno.meepo.R
import com.qualeno.meepo.base.business.event.MiscFavEvent
import com.qualeno.meepo.base.business.event.MiscLikeEvent
import com.qualeno.meepo.base.business.resource.MiscBusiness
import com.qualeno.meepo.base.share.ShareEventBusiness
import com.qualeno.meepo.base.share.params.stark.KolArticleShareParamsProvider
import com.qualeno.meepo.bean.kol.StarkArticle
import com.qualeno.meepo.ui.kol.KolVideoActivity
import kotlinx.android.synthetic.main.view_kol_video_bottom_bar.view.*
import org.jetbrains.anko.textColor
import unnamed.getColor

class KolVideoBottomBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        orientation = HORIZONTAL
        inflate(context, R.layout.view_kol_video_bottom_bar, this)

        layout_like.setOnClickListener { toggleLike() }
        layout_comment.setOnClickListener { openComments() }
        layout_fav.setOnClickListener { toggleFav() }
        // Share posts a ShareEventBusiness built from the current article; with no article set,
        // the tap does nothing.
        layout_share.setOnClickListener { article?.run { RxBus.post(ShareEventBusiness(KolArticleShareParamsProvider(this))) } }
        // Only events of type "stark_v_article" whose id matches the shown article get through, so
        // events for other articles are ignored.
        RxBus.toObservable(MiscFavEvent::class.java).filter { it.type == "stark_v_article" && article?.id == it.id }.subscribe {
            article?.apply {
                favor_info?.apply {
                    // The count moves only when the flag really changes, so a repeated event does
                    // not count twice: with favored_count 5 and is_favored true, an event with
                    // isFavor true leaves 5, and one with false gives 4.
                    if (is_favored != it.isFavor) {
                        is_favored = it.isFavor
                        favored_count = if (is_favored) favored_count + 1 else favored_count - 1
                    }
                }
            }

            // The favorite view refreshes on every matching event, even one that changed nothing.
            updateFavView()
        }.bindLifecycle(context)
        RxBus.toObservable(MiscLikeEvent::class.java).filter { it.type == "stark_v_article" && article?.id == it.id }.subscribe {
            article?.apply {
                like_info?.apply {
                    if (is_liked != it.isLike) {
                        is_liked = it.isLike
                        liked_count = if (it.isLike) liked_count + 1 else liked_count - 1
                    }
                    updateLikeView()
                }
            }
        }.bindLifecycle(context)
    }

    private var article: StarkArticle? = null
    /**
     * Any exception is printed and swallowed, so views updated before a failing step, such as
     * reading the comment count, keep their new state.
     */
    fun setData(data: StarkArticle) {
        try {
            this.article = data
            updateLikeView()
            updateFavView()
            setCommentCount(data.comment_info.comment_count)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun toggleLike() {
        article?.run {
            // Asks for the opposite of the current liked state; liked_count changes only when the
            // MiscLikeEvent arrives.
            MiscBusiness.likeResource(id, !like_info.is_liked, "stark_v_article")
        }
    }

    private fun updateLikeView() {
        article?.apply {
            like_info?.apply {
                tv_like.run {
                    text = "\u8d5e $liked_count"
                    // Liked state uses the xgb_stock_up color and the red icon; otherwise text and
                    // icon are white.
                    if (is_liked) {
                        setTextColor(getColor(this@KolVideoBottomBarView.context, com.qualeno.meepo.R.color.xgb_stock_up))
                        this@KolVideoBottomBarView.icon_like.setImageResource(R.mipmap.ic_like_red)
                    } else {
                        setTextColor(getColor(this@KolVideoBottomBarView.context, com.qualeno.meepo.R.color.white))
                        this@KolVideoBottomBarView.icon_like.setImageResource(R.mipmap.ic_like_white)
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless the view is hosted directly in a KolVideoActivity.
     */
    private fun openComments() {
        (context as? KolVideoActivity)?.animateCommentPanel(true)
    }

    private fun setCommentCount(count: Int) {
        // A count of zero or less shows the label with no number.
        if (count > 0) {
            tv_comment.text = "\u8bc4\u8bba $count"
        } else {
            tv_comment.text = "\u8bc4\u8bba"
        }
    }

    private fun toggleFav() {
        article?.run {
            MiscBusiness.favorResource(id, !favor_info.is_favored, "stark_v_article")
        }
    }

    private fun updateFavView() {
        article?.apply {
            favor_info?.apply {
                // Favored state uses a fixed ARGB color; otherwise the text is white.
                tv_fav.textColor = if (is_favored) 0xFFFFBD00.toInt() else Color.WHITE
                icon_fav.setImageResource(if (is_favored) R.mipmap.ic_favor_yellow else R.mipmap.ic_favor_white)
            }
        }
    }
}
