/*
 * Shows a three-page calendar pager with previous/next date stepping and a search entry point. At
 * start it requests a year of available dates and stores them through LHBDataUtil. Only once they
 * arrive are the pre/next buttons wired; these move the shared `timestamp` through that list and
 * tell every calendar fragment to load it. The first page's fragment reports back counts and a
 * timestamp, which update the tab titles, the date label and the button colors. As the app bar
 * collapses past 40dp, the toolbar divider and a compact search icon appear.
 */
package com.qualeno.meepo.longhubang.ui

import android.graphics.Color
import android.util.Pair
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.qualeno.business.BusinessActivity
import com.qualeno.business.EventID
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.app.showToast
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.disposeWith
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.base.subscribeAllEvents
import com.qualeno.meepo.longhubang.api.LHBApi
import com.qualeno.meepo.longhubang.utils.LHBDataUtil
import com.qualeno.meepo.market.R
import com.qualeno.framework.widget.R as WidgetR
import com.qualeno.robin.Router
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.activity_lhb.*
import org.jetbrains.anko.dip
import unnamed.getColor
import java.util.Date
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

@RouterMap(value = ["https://stocks.example/longhubang/home"])
class LHBActivity : BusinessActivity<IPresenterLifecycle>() {

    /**
     * `fragments`, `pageTitles` and `pageTypes` are read by the same position in the adapter and
     * in page tracking, so each add must happen in step across all three.
     */
    private var fragments = mutableListOf<Fragment>()
    private var pageTitles = mutableListOf<String>()
    private var pageTypes = mutableListOf<String>()

    /**
     * Parses today's "yyyy-MM-dd" string back to a Date and divides milliseconds by 1000, giving
     * the start of today in seconds. `updateDateViews` and the navigation look this value up in
     * the date list with `indexOf`.
     */
    private var timestamp = DateUtil.convertStringToDate(DateUtil.getCurrentTime("yyyy-MM-dd")).time / 1000
    /**
     * Both flags start true and are recomputed by `updateDateViews`, which runs before the
     * pre/next listeners are set.
     */
    private var isFirstDate = true
    private var isLastDate = true

    override fun getLayoutId() = R.layout.activity_lhb

    override fun initView() {
        super.initView()
        val mToolbar = toolbar
        val internelToolbar = mToolbar.findViewById<Toolbar>(WidgetR.id.internel_toolbar)
        internelToolbar.title = ""
        mToolbar.setTitleStyle(WidgetR.style.Toolbar_TitleText)
        internelToolbar.setNavigationIcon(
            if (mToolbar.darkTheme)
                WidgetR.mipmap.ic_back_theme_dark
            else
                WidgetR.mipmap.ic_back_theme_light
        )
        setSupportActionBar(internelToolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        mToolbar.setTitle("")

        tv_lhb_search.background = ShapeDrawable.create(
            0, dip(18), 0, Color.TRANSPARENT
        )
        tv_lhb_search.setOnClickListener { openSearch() }
        img_lhb_search.setOnClickListener { openSearch() }

        // The date request is asynchronous, so `initCalendar` runs right away and navigation is
        // set up later in the response callback.
        getLHBCalendarArea()
        initCalendar()

        subscribeAllEvents {
            // Only this event action refreshes `view_lhb_cmcs`; every other event is ignored here.
            if (it.action == EventID.EVENT_88882) {
                view_lhb_cmcs.refresh()
            }
        }

        // The offset is negative while collapsing. At density 2, dip(40) is 80px, so an offset of
        // -100 shows both the divider and the search icon, while -50 hides them.
        appbar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, verticalOffset ->
            layout.post {
                toolbar.showDivider = abs(verticalOffset) >= abs(dip(40))
                img_lhb_search.visibility = if (abs(verticalOffset) < abs(dip(40))) View.GONE else View.VISIBLE
            }
        })
    }

    private fun openSearch() {
        Router.open("https://stocks.example/longhubang/search")
        TrackMultiple.trackEvent("Longhubang_Search_Click")
    }

    private fun initCalendar() {
        tv_current_date.text = DateUtil.dateToString(Date(), "yyyy-MM-dd")
        val calendarFragment = LHBCalendarFragment.newInstance("")
        // Only the first page reports back. Its counts go into tabs 1 and 2, and its `show_ts`
        // becomes the shared timestamp before the views refresh.
        calendarFragment.setCalendarListener {
            tab_lhb_calendar.getTabAt(1)?.setText("${it.sh_count})")
            tab_lhb_calendar.getTabAt(2)?.setText("${it.sz_count})")
            timestamp = it.show_ts
            val date = DateUtil.timeStampToDate(timestamp, "yyyy-MM-dd")
            showToast(date)
            updateDateViews()
        }
        val continueLimitFragment = LHBCalendarFragment.newInstance("sh")
        val listTypeFragment = LHBCalendarFragment.newInstance("sz")
        fragments.clear()
        fragments.add(calendarFragment)
        pageTitles.add("")
        pageTypes.add("Theme")
        fragments.add(continueLimitFragment)
        pageTitles.add("")
        pageTypes.add("")
        fragments.add(listTypeFragment)
        pageTitles.add("")
        pageTypes.add("")
        val adapter = LHBCalendarPageAdapter(supportFragmentManager)
        // Keeping all three pages alive means every fragment still exists when navigation calls
        // `loadCalendarPage` on each one.
        viewpager_calendar.offscreenPageLimit = fragments.size
        viewpager_calendar.adapter = adapter
        viewpager_calendar.currentItem = 0
        tab_lhb_calendar.setupWithViewPager(viewpager_calendar)
        viewpager_calendar.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Page 0 is tracked as "Theme"; the other pages send an empty type.
                TrackMultiple.trackEventPairs(
                    "Longhubang_Calendar_TAB_Click",
                    Pair("type", pageTypes[position])
                )
            }
        })
    }

    private fun setupNavigation() {
        updateDateViews()
        val dates = LHBDataUtil.getSelectedIds()
        tv_pre.setOnClickListener {
            if (isFirstDate) return@setOnClickListener
            // With dates [a, b, c] and timestamp b, the index is 1 - 1 = 0, so a is chosen. If the
            // timestamp is not in the list, -1 - 1 clamps to 0, the first date.
            val preIndex = max(dates.indexOf(timestamp) - 1, 0)
            timestamp = dates[preIndex]
            // The date label and button colors are not refreshed here; that happens in the first
            // page's calendar listener.
            fragments.forEach {
                (it as? LHBCalendarFragment)?.loadCalendarPage(timestamp)
            }
            TrackMultiple.trackEventPairs(
                "Longhubang_Calendar_Calendar_Click",
                Pair("type", "Forward")
            )
        }
        tv_next.setOnClickListener {
            if (isLastDate) return@setOnClickListener
            // With dates [a, b, c] and timestamp b, the index is min(2, 2), so c is chosen. A
            // timestamp missing from the list gives min(0, 2), the first date.
            val nextIndex = min(dates.indexOf(timestamp) + 1, dates.size - 1)
            timestamp = dates[nextIndex]
            fragments.forEach {
                (it as? LHBCalendarFragment)?.loadCalendarPage(timestamp)
            }
            TrackMultiple.trackEventPairs(
                "Longhubang_Calendar_Calendar_Click",
                Pair("type", "Backward")
            )
        }
    }

    private fun updateDateViews() {
        val dates = LHBDataUtil.getSelectedIds()
        // A timestamp missing from a non-empty list gives -1, so both flags become false. An empty
        // list makes `isLastDate` true, since -1 equals size - 1.
        isFirstDate = dates.indexOf(timestamp) == 0
        isLastDate = dates.indexOf(timestamp) == dates.size - 1
        tv_pre.setTextColor(
            getColor(
                this,
                if (isFirstDate) R.color.grey_hint else R.color.xgb_stock_up
            )
        )
        tv_next.setTextColor(
            getColor(
                this,
                if (isLastDate) R.color.grey_hint else R.color.xgb_stock_up
            )
        )
        tv_current_date.text = DateUtil.timeStampToDate(timestamp, "yyyy-MM-dd")
    }

    private fun getLHBCalendarArea() {
        val endTime = DateUtil.currentTimeMillis() / 1000
        // 60 * 60 * 24 * 365 = 31,536,000 seconds, so the request covers the past 365 days.
        val startTime = endTime - 60 * 60 * 24 * 365
        ApiFactory.create(
            LHBApi::class.java,
            ApiUrlManager.getUrl(8)
        ).getDragonTigerDates(startTime, endTime)
            .toWscnResponse()
            .subscribe({
                // Navigation is wired only when the response holds a "calender" entry; the error
                // callback does nothing.
                it?.get("calender")?.let { dates ->
                    LHBDataUtil.setSelectedIds(dates)
                    setupNavigation()
                }
            }, {
            })
            .disposeWith(this)
    }

    /**
     * Declared inner so it can read the activity's `fragments` and `pageTitles` lists directly.
     */
    inner class LHBCalendarPageAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment = fragments[position]

        override fun getCount() = fragments.size

        override fun getPageTitle(position: Int): CharSequence? {
            return pageTitles[position]
        }
    }

}
