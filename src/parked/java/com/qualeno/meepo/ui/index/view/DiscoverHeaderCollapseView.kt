/*
 * Builds a collapsed header for a discover screen, with an avatar, a search button, a tab strip
 * and a badge, and wires their clicks and event-bus updates. The avatar is drawn by loadAvatar at
 * construction and again when the bus emits action 10000, 10001 or 10002. Those two subscriptions
 * are disposed when the view detaches, while the badge subscription is disposed through the
 * context instead. Callers must call bindViewPager so the tab strip follows a pager.
 */
package com.qualeno.meepo.ui.index.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.Log
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.viewpager.widget.ViewPager

import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImageSkipCache
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.disposeOnDestroy
import com.qualeno.framework.rx.disposeOnDetach
import com.qualeno.meepo.R
import com.qualeno.meepo.account.AccountBusinessUtil
import com.qualeno.meepo.ui.profile.ProfileActivityV2
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.view_discover_collapse_header.view.*

class DiscoverHeaderCollapseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Must run before any img_ or collapse_ or badge_ reference below, since those synthetic
        // properties look up children of this inflated layout.
        View.inflate(context, R.layout.view_discover_collapse_header, this)
        img_avatar.setOnClickListener {
            context.startActivity(Intent(context,ProfileActivityV2::class.java))
        }

        // Draws the avatar once right away, before any bus event has arrived.
        loadAvatar()
        // login / logout
        RxBus.toObservable().subscribe(Consumer {
            when (it.action) {
                10000, 10001 -> {
                    loadAvatar()
                    Log.e("whenUserStatusChanged", "DiscoverHeaderCollapseView")
                }
            }
        }).disposeOnDetach(this)

        RxBus.toObservable().filter { it.action == 10002 }
                .subscribe(Consumer {
                    loadAvatar()
                }).disposeOnDetach(this)

        img_search.setOnClickListener {
            Router.open("https://stocks.example/search/")
            // Only positions 0, 1 and 2 are tracked; any other position still opens search but
            // records nothing.
            when (collapse_tab_view.currentPosition) {
                0 -> {
                    TrackMultiple.track("Index_Search_Click", Pair("value", "recommender"))
                }
                1 -> {
                    TrackMultiple.track("Index_Search_Click", Pair("value", "follow"))
                }
                2 -> {
                    TrackMultiple.track("Index_Search_Click", Pair("value", "pay"))
                }
            }

        }

        collapse_tab_view.setOnTrackListener { index ->
            when (index) {
                0 -> {
                    TrackMultiple.track("Index_Icon_Click", Pair("value", "recommender"))
                }
                1 -> {
                    TrackMultiple.track("Index_Icon_Click", Pair("value", "follow"))
                }
                2 -> {
                    TrackMultiple.track("Index_Icon_Click", Pair("value", "pay"))
                }
            }
        }
        // badge count updates
        RxBus.toStickyObservable().filter { it.action == 92001 }.map { it.params as Int }.subscribe {
            badge_view.setBadgeCount(it)
        }.disposeOnDestroy(getContext())
    }

    private fun loadAvatar(){
        // A null or empty token counts as signed out and shows the bundled default avatar.
        if (AccountAdmin.getAccessToken().isNullOrEmpty()){
            img_avatar.loadImageSkipCache(R.mipmap.ic_avatar)
        }else{
            // When user info or its portrait is null, nothing is loaded, so whatever image was
            // shown before stays.
            AccountBusinessUtil.getUserInfo()?.let {
                if (it.portrait != null) {
                    img_avatar.loadImageSkipCache(it.portrait?.buildThumbnailUrl(200, 200))
                }
            }
        }
    }

    fun bindViewPager(pager: ViewPager) {
        // Styles the tab strip with fixed values, then binds it to the given pager.
        collapse_tab_view.setSizeLimit(0f)
        collapse_tab_view.setTextSize(18f)
        collapse_tab_view.setTextGravity(Gravity.CENTER)
        collapse_tab_view.bindViewPager(pager)
    }
}
