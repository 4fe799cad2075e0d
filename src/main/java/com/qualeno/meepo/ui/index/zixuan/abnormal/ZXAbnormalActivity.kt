/*
 * Shows a pager with one fragment per day from 2019-01-01 through today, along with four filter
 * tabs, previous and next arrows and a calendar popup for jumping to a day. Arrow taps and
 * calendar picks all move the pager, and the pager's page-selected callback then recomputes
 * selectedDate, the date label and the arrow colours. The chosen tab's filter codes are kept in
 * eventTypes and posted on RxBus, and each fragment the adapter creates also receives them. An
 * RxBus event carrying a StockAbnormal opens a routed URL that includes the selected day's
 * timestamp, and stopping the screen saves the current time in seconds.
 */
package com.qualeno.meepo.ui.index.zixuan.abnormal

import android.util.Log
import android.util.Pair
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.qualeno.business.EventID
import com.qualeno.framework.app.LocalConfig
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.disposeWith
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.widget.ViewPagerCompat
import com.qualeno.framework.widget.popup.CalendarPopupWindow
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.stock.StockAbnormal
import com.qualeno.robin.Router
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.track.TrackMultiple
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Date
import unnamed.getColor
import unnamed.getStatusBarHeight

@RouterMap("https://app.example/zixuan/abnormal/")
class ZXAbnormalActivity : WSCNActivity() {

    /**
     * Created in initView; stays null until then.
     */
    private var pagerAdapter: PagerAdapter? = null
    /**
     * The day of the current page, holding the current time of day because it is computed as an
     * offset from now; used for arrow bounds, the date label and the routed URL.
     */
    private var selectedDate: Date = Date()
    /**
     * Comma-separated filter codes for the selected tab. The initial value matches the initially
     * selected all tab, and getItem reads it so pages built after a tab switch get the current
     * filter.
     */
    private var eventTypes: String = "1,2,3"
    private val daysSinceStart: Int

    /**
     * Counts pages, with midnight of 2019-01-01 parsed in the default time zone. For example, at
     * 10:00 on 2019-01-03 the gap is 2 days 10 hours, which integer-divides to 2, plus 1 gives 3
     * pages (Jan 1, 2, 3). It is fixed for the life of the activity.
     */
    init {
        val long = SimpleDateFormat("yyyy-MM-dd").parse("2019-01-01").time
        daysSinceStart = ((System.currentTimeMillis() - long) / (24 * 60 * 60 * 1000)).toInt() + 1

    }

    override fun getLayoutId() = R.layout.activity_zx_abnormal

    override fun initView() {
        super.initView()
        // Pads the title bar by the status bar height so its contents start below the status bar.
        findViewById<RelativeLayout>(R.id.view_title_bar).setPadding(0, getStatusBarHeight(this), 0, 0)
        findViewById<TextView>(R.id.tv_all_abnormal).isSelected = true
        val data = formatTimeLabel(selectedDate)
        findViewById<TextView>(R.id.tv_data).text = data
        pagerAdapter = PagerAdapter(supportFragmentManager)
        findViewById<ViewPagerCompat>(R.id.viewpager).adapter = pagerAdapter
        // One past the last index. ViewPager clamps this to count minus 1, so the pager opens on
        // today's page.
        findViewById<ViewPagerCompat>(R.id.viewpager).currentItem = daysSinceStart

        initClickListeners()
        // On EVENT_31014 the params are cast to StockAbnormal, which throws if another type
        // arrives. The URL appends symbol, name and selectedDate in epoch milliseconds.
        val subscriber = RxBus.toObservable().subscribe(Consumer<RxBusEvent> {
            if (it.action == EventID.EVENT_31014) {
                val at = it.params as StockAbnormal
                Router.open("https://app.example/stock/abnormal/" + "${at.stock_symbol}/${at.stock_name}/${selectedDate.time}")

                TrackMultiple.trackEvent("Watchlist_Event_More")
            }
        })
        disposeWith(subscriber, this)
        RxBus.post(EventID.EVENT_31015, false)
    }

    /**
     * Each of the four tabs marks itself selected in white, greys the other three with
     * black_main_75, replaces eventTypes, broadcasts it as EVENT_31012 and records a tracking
     * event.
     */
    private fun initClickListeners() {
        findViewById<ImageView>(R.id.img_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_all_abnormal).setOnClickListener {
            findViewById<TextView>(R.id.tv_all_abnormal).isSelected = true
            findViewById<TextView>(R.id.tv_all_abnormal).setTextColor(getColor(this, R.color.white))
            findViewById<TextView>(R.id.tv_kuaixun).isSelected = false
            findViewById<TextView>(R.id.tv_kuaixun).setTextColor(getColor(this, R.color.black_main_75))
            findViewById<TextView>(R.id.tv_event).isSelected = false
            findViewById<TextView>(R.id.tv_event).setTextColor(getColor(this, R.color.black_main_75))
            findViewById<TextView>(R.id.tv_warn).isSelected = false
            findViewById<TextView>(R.id.tv_warn).setTextColor(getColor(this, R.color.black_main_75))
            eventTypes = "1,2,3"
            // Pages created later read eventTypes through getItem; this post carries the new value
            // on the bus.
            RxBus.post(EventID.EVENT_31012, eventTypes)

            TrackMultiple.trackEventPairs("Watchlist_Event_TAB", Pair("value", "All"))
        }
        findViewById<TextView>(R.id.tv_kuaixun).setOnClickListener {
            findViewById<TextView>(R.id.tv_all_abnormal).isSelected = false
            findViewById<TextView>(R.id.tv_all_abnormal).setTextColor(getColor(this, R.color.black_main_75))
            findViewById<TextView>(R.id.tv_kuaixun).isSelected = true
            findViewById<TextView>(R.id.tv_kuaixun).setTextColor(getColor(this, R.color.white))
            findViewById<TextView>(R.id.tv_event).isSelected = false
            findViewById<TextView>(R.id.tv_event).setTextColor(getColor(this, R.color.black_main_75))
            findViewById<TextView>(R.id.tv_warn).isSelected = false
            findViewById<TextView>(R.id.tv_warn).setTextColor(getColor(this, R.color.black_main_75))
            eventTypes = "1"
            RxBus.post(EventID.EVENT_31012, eventTypes)
            TrackMultiple.trackEventPairs("Watchlist_Event_TAB", Pair("value", "NewsFlash"))
        }
        findViewById<TextView>(R.id.tv_warn).setOnClickListener {
            findViewById<TextView>(R.id.tv_all_abnormal).isSelected = false
            findViewById<TextView>(R.id.tv_all_abnormal).setTextColor(getColor(this, R.color.black_main_75))
            findViewById<TextView>(R.id.tv_kuaixun).isSelected = false
            findViewById<TextView>(R.id.tv_kuaixun).setTextColor(getColor(this, R.color.black_main_75))
            findViewById<TextView>(R.id.tv_event).isSelected = false
            findViewById<TextView>(R.id.tv_event).setTextColor(getColor(this, R.color.black_main_75))
            findViewById<TextView>(R.id.tv_warn).isSelected = true
            findViewById<TextView>(R.id.tv_warn).setTextColor(getColor(this, R.color.white))
            eventTypes = "2"
            RxBus.post(EventID.EVENT_31012, eventTypes)
            TrackMultiple.trackEventPairs("Watchlist_Event_TAB", Pair("value", "StockWarning"))
        }
        findViewById<TextView>(R.id.tv_event).setOnClickListener {
            findViewById<TextView>(R.id.tv_all_abnormal).isSelected = false
            findViewById<TextView>(R.id.tv_all_abnormal).setTextColor(getColor(this, R.color.black_main_75))
            findViewById<TextView>(R.id.tv_kuaixun).isSelected = false
            findViewById<TextView>(R.id.tv_kuaixun).setTextColor(getColor(this, R.color.black_main_75))
            findViewById<TextView>(R.id.tv_warn).isSelected = false
            findViewById<TextView>(R.id.tv_warn).setTextColor(getColor(this, R.color.black_main_75))
            findViewById<TextView>(R.id.tv_event).isSelected = true
            findViewById<TextView>(R.id.tv_event).setTextColor(getColor(this, R.color.white))
            eventTypes = "3"
            RxBus.post(EventID.EVENT_31012, eventTypes)
            TrackMultiple.trackEventPairs("Watchlist_Event_TAB", Pair("value", "StockWarning"))
        }
        // Does nothing when the selected day is today, the last page.
        findViewById<IconFontTextView>(R.id.date_next).setOnClickListener {
            if (DateUtil.isSameDay(selectedDate, Date())) {
                return@setOnClickListener
            }
            findViewById<ViewPagerCompat>(R.id.viewpager).setCurrentItem(findViewById<ViewPagerCompat>(R.id.viewpager).currentItem + 1, true)
        }
        // Does nothing when the selected day is 2019-01-01, page 0.
        findViewById<IconFontTextView>(R.id.date_last).setOnClickListener {
            if (DateUtil.isSameDay(selectedDate, SimpleDateFormat("yyyy-MM-dd").parse("2019-01-01"))) {
                return@setOnClickListener
            }
            findViewById<ViewPagerCompat>(R.id.viewpager).setCurrentItem(findViewById<ViewPagerCompat>(R.id.viewpager).currentItem - 1, true)
        }
        findViewById<ImageView>(R.id.img_change_data).setOnClickListener {
            TrackMultiple.trackEvent("Watchlist_Event_Calendar")
            // A new popup is created on every tap, opened at the selected day.
            val calendarPopupWindow = CalendarPopupWindow(this, selectedDate)
            calendarPopupWindow.setDateSelectedListener {
                // Whole days between now and the picked date. If daysSinceStart is 10 and the pick
                // is 2 days and a few hours back, diffDays is 2 and the page is 10 - 2 - 1 = 7,
                // the same page onPageSelected maps back to now minus 2 days.
                val diffDays: Long = (System.currentTimeMillis() - it.time) / (60 * 60 * 24 * 1000L)
                findViewById<TextView>(R.id.tv_data).text = formatTimeLabel(selectedDate)
                findViewById<ViewPagerCompat>(R.id.viewpager).setCurrentItem(daysSinceStart - diffDays.toInt() - 1)
            }
            if (!calendarPopupWindow.isShowing) {
                calendarPopupWindow.showAsDropDown(findViewById(R.id.view_title_bar))
                calendarPopupWindow.start()
            } else {
                calendarPopupWindow.dismiss()
            }
        }
        findViewById<ViewPagerCompat>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Position p maps to now minus (daysSinceStart - p - 1) days. With 10 pages, p = 9 is
            // now and p = 7 is two days earlier. Each arrow turns black_main_45 at its bound and
            // light_blue otherwise.
            override fun onPageSelected(position: Int) {
                selectedDate = Date(System.currentTimeMillis() - ((daysSinceStart - position - 1) * 24 * 60 * 60 * 1000L))
                findViewById<TextView>(R.id.tv_data).text = this@ZXAbnormalActivity.formatTimeLabel(selectedDate)
                findViewById<IconFontTextView>(R.id.date_next).setTextColor(getColor(this@ZXAbnormalActivity,
                        if (DateUtil.isSameDay(selectedDate, Date())) R.color.black_main_45 else R.color.light_blue))

                findViewById<IconFontTextView>(R.id.date_last).setTextColor(getColor(this@ZXAbnormalActivity,
                        if (DateUtil.isSameDay(selectedDate, SimpleDateFormat("yyyy-MM-dd").parse("2019-01-01"))) R.color.black_main_45 else R.color.light_blue))

                TrackMultiple.trackEvent("Watchlist_Event_DateSwitch")
            }

        })

    }

    /**
     * Saves the stop time each time the screen stops, as a string of epoch seconds under
     * last_timestamp.
     */
    override fun onStop() {
        super.onStop()
        LocalConfig.putString("last_timestamp", (System.currentTimeMillis() / 1000).toString())
    }


    /**
     * Builds day pages on demand. Being a state adapter, it may destroy and later recreate pages,
     * which then read eventTypes as it is at that time.
     */
    inner class PagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // one page per day, the last page being today
            val count = System.currentTimeMillis() - ((daysSinceStart - position - 1) * 24 * 60 * 60 * 1000L)
            val data = DateUtil.formatDate(Date(count), "yyyy-MM-dd")
            Log.e("dataString", "count=" + getCount() + "position=" + position + ",data=" + data + ",")
            // The fragment gets this day's timestamp and the current filter codes.
            return ZXAbnormalFragemnt.newInstance(count, eventTypes)
        }

        /**
         * Fixed when the activity is built, so the page count does not grow while the screen stays
         * open.
         */
        override fun getCount(): Int {
            return daysSinceStart
        }

    }

}
