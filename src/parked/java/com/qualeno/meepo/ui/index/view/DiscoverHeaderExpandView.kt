/*
 * Builds the expanded discover header with an avatar, a search tip, a tab strip and a badge. The
 * constructor inflates the layout, wires click and tracking listeners, and subscribes to RxBus so
 * that some events reload the avatar and a sticky event sets the badge. bindPager connects the
 * tabs to a pager, and setSearchKey feeds both the search hint and the search query.
 */
package com.qualeno.meepo.ui.index.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.Log
import android.util.Pair
import android.view.View
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImageSkipCache
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.disposeWithContext
import com.qualeno.framework.rx.disposeWithView
import com.qualeno.meepo.R
import com.qualeno.meepo.account.AccountBusinessUtil
import com.qualeno.meepo.ui.profile.ProfileActivityV2
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.view_discover_expand_header.view.*

class DiscoverHeaderExpandView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    // Empty until setSearchKey runs, so a tap before that opens search with an empty hint
    // parameter.
    private var searchKey: String = ""

    init {
        // Inflation must come first, because the synthetic child references used below resolve
        // against the views it adds.
        View.inflate(context, R.layout.view_discover_expand_header, this)
        img_avatar.setOnClickListener {
            context.startActivity(Intent(context, ProfileActivityV2::class.java))
        }
        expand_tab_view.setTextSize(24f)

        expand_tab_view.setSizeLimit(4f)
        // Sets the avatar once at construction; later refreshes come only from the bus events
        // below.
        updateAvatar()

        // user status changed
        RxBus.toObservable().subscribe {
            when (it.action) {
                10000, 10001 -> {
                    updateAvatar()
                    Log.e("whenUserStatusChanged","DiscoverHeaderExpandView")
                }
            }
        }.disposeWithView(this)
        RxBus.toObservable().filter {
            it.action == 10002
        }.subscribe {
            updateAvatar()
        }.disposeWithView(this)

        // Opens search with the current keyword, then logs the click tagged by the selected tab;
        // positions other than 0 and 1 still open search but log nothing.
        tv_search_tip.setOnClickListener {
            Router.open("https://app.example/search?hint=$searchKey")
            when (expand_tab_view.currentPosition) {
                0 -> TrackMultiple.trackEventPairs("Index_Search_Click", Pair("value", "recommender"))
                1 -> TrackMultiple.trackEventPairs("Index_Search_Click", Pair("value", "follow"))
            }
        }
        expand_tab_view.setOnTrackListener {
            when (it) {
                0 -> TrackMultiple.trackEventPairs("Index_Icon_Click", Pair("value", "recommender"))
                1 -> TrackMultiple.trackEventPairs("Index_Icon_Click", Pair("value", "follow"))
                2 -> TrackMultiple.trackEventPairs("Index_Icon_Click", Pair("value", "pay"))
            }
        }
        // badge count updates
        RxBus.toStickyObservable().filter {
            it.action == 92001
        }.map {
            it.params as Int
        }.subscribe {
            badge_view.badgeCount = it
        }.disposeWithContext(getContext())
    }

    // With no access token the bundled default avatar is shown; with a token the portrait loads as
    // a 200x200 thumbnail, and a null user info or portrait leaves the image unchanged.
    private fun updateAvatar() {
        if (AccountAdmin.getAccessToken().isNullOrEmpty()) {
            img_avatar.loadImageSkipCache(R.mipmap.ic_avatar)
        } else {
            AccountBusinessUtil.getUserInfo()?.portrait?.let {
                img_avatar.loadImageSkipCache(buildThumbnailUrl(it, 200, 200))
            }
        }
    }

    fun bindPager(viewPager: ViewPager) {
        expand_tab_view.bindViewPager(viewPager)
    }

    fun setSearchKey(keyword: String) {
        searchKey = keyword
        tv_search_tip.hint = "今日热搜: $keyword"
    }
}
