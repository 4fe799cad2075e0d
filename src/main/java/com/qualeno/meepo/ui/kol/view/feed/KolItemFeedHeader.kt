/*
 * Shows an article's author name, labels or introduction, avatar and display time, and opens a
 * menu from the more icon to favor the article, follow its author or toggle push. setData stores
 * the article. The RxBus handlers set up in init and the menu actions both read that stored
 * article. The handlers change its favor and follow state in place, so the next menu built shows
 * changes made anywhere else. The menu actions only send requests; this view's own state changes
 * only through the bus events. The subscriptions are tied to the context through disposeOnDetach.
 */
package com.qualeno.meepo.ui.kol.view.feed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.disposeOnDetach
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.framework.widget.popup.PopupFactory
import com.qualeno.framework.widget.popup.PopupItem
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.base.business.StarkFollowEvent
import com.qualeno.meepo.base.business.StarkPushEvent
import com.qualeno.meepo.base.business.event.MiscFavEvent
import com.qualeno.meepo.base.business.resource.MiscBusiness
import com.qualeno.meepo.bean.kol.StarkArticle
import com.qualeno.track.TrackMultiple
import unnamed.getColorCompat

class KolItemFeedHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Null until setData is called; while it is null, every bus handler and menu action does
     * nothing.
     */
    private var article: StarkArticle? = null

    init {
        View.inflate(context, R.layout.view_kol_feed_item_header, this)
        findViewById<IconFontTextView>(R.id.tv_more).setOnClickListener {
            showMoreMenu()
        }
        // Keep the bound article's favor/follow/push state in sync with events posted elsewhere
        RxBus.toObservable(MiscFavEvent::class.java)
                .filter { it.type == "stark_v_article" && article?.id == it.id }
                .subscribe {
                    article?.favor_info?.run {
                        // The count changes only when the flag actually flips, so a repeated event
                        // is not counted twice: with a count of 5, two identical favor events give
                        // 6, not 7.
                        if (is_favored != it.isFavor) {
                            is_favored = it.isFavor
                            if (is_favored) {
                                favored_count += 1
                            } else {
                                favored_count -= 1
                            }
                        }
                    }
                }
                .disposeOnDetach(context)
        RxBus.toObservable(StarkFollowEvent::class.java)
                .filter { article?.v_info?.id == it.id }
                .subscribe {
                    article?.v_info?.follow_info?.updateFollow(it.isFollow)
                }
                .disposeOnDetach(context)
        RxBus.toObservable(StarkPushEvent::class.java)
                .filter { article?.v_info?.id == it.id }
                .subscribe {
                    article?.v_info?.follow_info?.updatePush(it.isPush, it.isSound)
                }
                .disposeOnDetach(context)
    }

    fun setData(data: StarkArticle) {
        // Any exception while filling the views is caught and printed, so a malformed article
        // leaves the header partly filled rather than crashing. The article is assigned first, so
        // the menu and event filters still work in that case.
        try {
            article = data
            findViewById<TextView>(R.id.tv_kol_name).text = data.v_info.account_name
            // Labels take priority: labels "A" and "B" show as "A, B", since joinToString uses ",
            // " by default. Only a null or empty list falls back to the introduction.
            if (!data.v_info.id_labels.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_kol_desc).text = data.v_info.id_labels.joinToString { it.label_name }
            } else {
                findViewById<TextView>(R.id.tv_kol_desc).text = data.v_info.introduction
            }
            findViewById<NiceImageView>(R.id.img_kol_avatar).loadImage(data.v_info.image)
            findViewById<TextView>(R.id.tv_send_time).text = DateUtil.format(data.display_time, "MM-dd HH:mm")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showMoreMenu() {
        article?.let {
            // The item list is rebuilt from the current state each time the menu opens, so it
            // always reflects the latest bus updates.
            ArrayList<PopupItem>().apply {
                if (it.favor_info.is_favored) {
                    add(PopupItem("取消收藏", 0, context.getColorCompat(R.color.xgb_stock_up), {
                        requestFavor()
                        TrackMultiple.trackEvent("UGC_Feed_More_Click", "uncollect")
                    }))
                } else {
                    add(PopupItem("收藏", 0, context.getColorCompat(R.color.black_main), {
                        requestFavor()
                        TrackMultiple.trackEvent("UGC_Feed_More_Click", "collect")
                    }))
                }

                // The push entry exists only while the author is followed. Without a follow, the
                // only author item offered is follow.
                if (it.v_info != null && it.v_info?.follow_info?.is_followed == true) {
                    add(PopupItem("取消关注", 0, context.getColorCompat(R.color.xgb_stock_up), {
                        requestFollow()
                        TrackMultiple.trackEvent("UGC_Feed_More_Click", "unfollow")
                    }))

                    // When can_push is true the entry turns push off; otherwise it turns push on.
                    if (it.v_info != null && it.v_info?.follow_info?.can_push == true) {
                        add(PopupItem("取消推送", 0, context.getColorCompat(R.color.xgb_stock_up), {
                            requestPush()
                            TrackMultiple.trackEvent("UGC_Feed_More_Click", "unpush")
                        }))
                    } else {
                        add(PopupItem("打开推送", 0, context.getColorCompat(R.color.black_main), {
                            requestPush()
                            TrackMultiple.trackEvent("UGC_Feed_More_Click", "push")
                        }))
                    }
                } else {
                    add(PopupItem("关注", 0, context.getColorCompat(R.color.black_main), {
                        requestFollow()
                        TrackMultiple.trackEvent("UGC_Feed_More_Click", "follow")
                    }))
                }
            }.run {
                PopupFactory.showMenu(this, findViewById<IconFontTextView>(R.id.tv_more))
            }
        }
    }

    private fun requestFollow() {
        article?.v_info?.let {
            // Sends the opposite of the current follow flag: is_followed true sends false.
            BusinessPresenter.followStark(it.id, !it.follow_info.is_followed)
        }
    }

    private fun requestPush() {
        article?.v_info?.let {
            // Push and sound are each inverted on their own, so can_push false with
            // can_push_with_sound true requests push on and sound off.
            BusinessPresenter.pushStark(it.id, !it.follow_info.can_push, !it.follow_info.can_push_with_sound)
        }
    }

    private fun requestFavor() {
        article?.let {
            // Sends the inverse of the current favor flag, under the same type string the favor
            // filter in init accepts.
            MiscBusiness.favorResource(it.id, !it.favor_info.is_favored, "stark_v_article")
        }
    }
}
