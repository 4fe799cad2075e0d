/*
 * Builds the discover page's header: a status-bar-padded bar with an avatar that opens the profile
 * screen, a search hint that opens search with the last keyword and logs which tab was showing, an
 * open-account button, and a tab strip bound to a ViewPager. Two RxBus subscriptions made in init
 * re-run updateAccountViews or toggle the open-account button as events arrive, and each is handed
 * to autoDispose with this view. bindViewPager must be called for currentTab to follow page
 * changes; until then search clicks are logged as tab 0.
 */
package com.qualeno.meepo.ui.index.view

import android.content.Context
import android.content.Intent
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.viewpager.widget.ViewPager

import com.qualeno.business.EventID
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.image.loadImageSkipCache
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.autoDispose
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.tab.SmartTabLayout
import com.qualeno.framework.widget.text.TintTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.account.getUserInfo
import com.qualeno.meepo.config.AppConfig
import com.qualeno.meepo.ui.profile.ProfileActivityV2
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.view_discover_header_v2.view.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.topPadding

import unnamed.getStatusBarHeight

class DiscoverHeaderViewV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_discover_header_v2, this)
        val statusBarHeight = context.getStatusBarHeight()
        // Top padding equals the status bar height, so the header's children start below the
        // status bar.
        topPadding = statusBarHeight

        img_avatar.setOnClickListener { context.startActivity(Intent(context, ProfileActivityV2::class.java)) }

        updateAccountViews()

        // Both subscriptions listen to the same RxBus stream, so every event reaches both handlers
        // and each one ignores actions it does not match.
        val refreshReceiver = RxBus.toObservable()
                .subscribe(Consumer {
                    onRefreshEvent(it)
                })
        autoDispose(refreshReceiver, this)

        val accountReceiver = RxBus.toObservable()
                .subscribe(Consumer {
                    handleAccountEvent(it)
                })
        autoDispose(accountReceiver, this)

        tv_search_tip.setOnClickListener {
            // searchKey is appended as-is and stays empty until setSearchKey is called, which
            // gives "hint=" with no value.
            Router.open("https://app.example/search?hint=" + searchKey)
            // The search page opens before tracking runs; positions 0, 1 and 2 map to recommender,
            // follow and pay, and any other position logs nothing.
            when (currentTab) {
                0 -> {
                    TrackMultiple.trackEventPairs("Index_Search_Click", Pair("value", "recommender"))
                }
                1 -> {
                    TrackMultiple.trackEventPairs("Index_Search_Click", Pair("value", "follow"))
                }
                2 -> {
                    TrackMultiple.trackEventPairs("Index_Search_Click", Pair("value", "pay"))
                }
            }
        }
        tv_open_account.setOnClickListener {
            TrackMultiple.trackEvent("Discover_Kaihu_Click")
            Router.open("https://app.example/trade/openaccount")
        }
    }

    private fun onRefreshEvent(action: RxBusEvent) {
        when (action.action) {
            EventID.EVENT_10000, EventID.EVENT_10001 -> {
                updateAccountViews()
            }
        }
    }

    private fun handleAccountEvent(action: RxBusEvent) {
        when (action.action) {
            EventID.EVENT_10002 -> {
                updateAccountViews()
            }
            EventID.EVENT_221 -> {
                // params is compared with true, so the button hides only when params is Boolean
                // true; null or any other value shows it.
                tv_open_account.visibility = if (action.params == true) View.GONE else View.VISIBLE
            }
        }
    }

    private var searchKey = ""
    private var currentTab = 0
    /**
     * The keyword is stored for the search click and shown only as the hint, so any text the view
     * already holds is left unchanged.
     */
    fun setSearchKey(keyword: String) {
        this.searchKey = keyword
        // The fixed prefix gets a 16dp absolute size span; the label and keyword that follow keep
        // the view's own text size.
        tv_search_tip.hint = Spanny("\ue60c ", AbsoluteSizeSpan(context.dip(16))).append("今日热搜: $keyword")
    }

    private fun updateAccountViews() {
        // With a token but no user info or no portrait, the avatar is left as it was, keeping its
        // previous image and padding.
        if (!AccountAdmin.getAccessToken().isNullOrEmpty()) {
            val userInfo = getUserInfo()
            userInfo?.portrait?.let { portrait ->
                img_avatar.setPadding(0, 0, 0, 0)
                // The 4dp logged-out padding is cleared first, and the cache is skipped so a
                // changed portrait shows at once.
                img_avatar.loadImageSkipCache(portrait.buildThumbnailUrl(200, 200))
            }
        } else {
            img_avatar.setPadding(context.dip(4), context.dip(4), context.dip(4), context.dip(4))
            img_avatar.loadImage(R.mipmap.ic_avatar_discover)
        }
        // This runs on every account refresh, so it overrides any visibility that EVENT_221 set
        // earlier.
        tv_open_account.visibility = if (AppConfig.isHideTrading()) View.GONE else View.VISIBLE
    }

    fun bindViewPager(viewPager: ViewPager) {
        // Each tab is a tinted text view with 30dp side margins
        table_title.setCustomTabView(SmartTabLayout.TabProvider { container, position, adapter ->
            context?.let { it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater }?.inflate(R.layout.custom_tint_tab, null)?.apply {
                container.layoutParams.let {
                    // The tab is inflated with no parent, so its layout params are set by hand:
                    // wrap width, the container's height, and 30dp on each side.
                    val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, it.height)
                    params.leftMargin = context.dip(30)
                    params.rightMargin = context.dip(30)
                    layoutParams = params
                }

                (this as TintTextView).apply {
                    text = adapter?.getPageTitle(position)
                    setTintResources(R.color.black_main, R.color.xgb_stock_up)
                    textSize = 16f
                }
            }
        })
        table_title.setViewPager(viewPager)
        table_title.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Only page selection updates currentTab; scroll callbacks are left empty.
                currentTab = position
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

        })
    }
}
