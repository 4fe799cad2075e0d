/*
 * Shows a stock's abnormal-activity feed as a swipeable pager with one page per calendar day,
 * running from a fixed start date up to today. The pager opens on the day passed in the launch
 * intent. The filter chips store a type code in typeFilter and post it on RxBus; typeFilter is
 * also handed to each page fragment when the adapter creates it. The prev/next arrows and the
 * calendar popup only move the pager. onPageSelected then turns the new position back into
 * currentDate, which drives the date label, the arrow colours and the arrows' own end checks.
 */
package com.qualeno.meepo.ui.index.zixuan.abnormal

import android.util.Log

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.qualeno.business.EventID
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.RippleHelper
import com.qualeno.framework.widget.popup.CalendarPopupWindow
import com.qualeno.meepo.R
import com.qualeno.robin.annotation.RouterMap

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_zx_stock_abnormal.*

import org.jetbrains.anko.textColor

import unnamed.getColorCompat
import unnamed.getStatusBarHeight

/**
 * The route's symbol, name and date parameters use the same keys as the extras read in initView.
 */
@RouterMap("https://stocks.example/stock/abnormal/:s{symbol}/:s{name}/:s{date}")
class ZXStockAbnormalActivity : WSCNActivity() {

    /**
     * Epoch milliseconds taken from the date extra; its only use is to build the starting
     * currentDate.
     */
    private var dateMillis = 0L
    /**
     * The day of the visible page; the page-change listener rewrites it, and the arrow handlers
     * read it to decide whether they may move.
     */
    private var currentDate = Date()
    private var symbol: String = ""
    private var name: String = ""
    /**
     * Comma-separated type codes: "1,2,3" means all types, and a single code means one type.
     */
    private var typeFilter: String = "1,2,3"
    // one pager page per day since 2019-01-01, the last page is today
    private var dayCount = ((System.currentTimeMillis() - SimpleDateFormat("yyyy-MM-dd").parse("2019-01-01").time) / (24 * 60 * 60 * 1000)).toInt()+1
    /**
     * Created in initView before the pager's current item is set, so getItem can already read
     * symbol and typeFilter.
     */
    private lateinit var pagerAdapter: PagerAdapter


    override fun getLayoutId(): Int = R.layout.activity_zx_stock_abnormal

    override fun initView() {
        super.initView()

        // Pushes the title bar contents down by the status bar height.
        view_title_bar.setPadding(0, getStatusBarHeight(this), 0, 0)
        // Marks the all-types chip as selected to match the default typeFilter.
        tv_all_abnormal.isSelected = true

        symbol = intent.getStringExtra("symbol") ?: ""
        name = intent.getStringExtra("name") ?: ""
        // The date extra has to hold a decimal millisecond count, because toLong fails on any
        // other text.
        var dateParamsString = intent.getStringExtra("date")
        dateMillis = dateParamsString.toLong()
        currentDate = Date(dateMillis)


        view_stock.setNameAndSymbol(name, symbol)
        view_stock.background = RippleHelper.getSelectorDrawable(this)

        // Each arrow is greyed out when currentDate is already at its end of the range (today for
        // next, the start date for previous) and light blue otherwise.
        date_next.textColor = this.getColorCompat(if (DateUtil.isSameDay(currentDate, Date())) R.color.black_main_45 else R.color.light_blue)
        date_last.textColor = this.getColorCompat(if (DateUtil.isSameDay(currentDate, SimpleDateFormat("yyyy-MM-dd").parse("2019-01-01"))) R.color.black_main_45 else R.color.light_blue)

        pagerAdapter = PagerAdapter(supportFragmentManager)
        viewpager.adapter = pagerAdapter
        val timeDiff = DateUtil.daysBetween(currentDate, Date())
        tv_data.text = formatTimeLabel(currentDate)
        // Page index counts back from the last page (today): a date 0 days old maps to dayCount -
        // 1, and one 3 days old maps to dayCount - 4. The day difference counts calendar days.
        viewpager.currentItem = dayCount - timeDiff.toInt() - 1
        bindListeners()
    }

    private fun bindListeners() {
        img_back.setOnClickListener { finish() }
        // Each chip click selects that chip and deselects the other three, swapping text colours
        // to match. It then posts the new filter so pages that already exist can react, while
        // pages created later read typeFilter in getItem.
        tv_all_abnormal.setOnClickListener {
            tv_all_abnormal.isSelected = true
            tv_all_abnormal.textColor = this.getColorCompat(R.color.white)
            tv_kuaixun.isSelected = false
            tv_kuaixun.textColor = this.getColorCompat(R.color.black_main_75)
            tv_warn.isSelected = false
            tv_warn.textColor = this.getColorCompat(R.color.black_main_75)
            tv_event.isSelected = false
            tv_event.textColor = this.getColorCompat(R.color.black_main_75)
            typeFilter = "1,2,3"
            RxBus.post(EventID.EVENT_31013, typeFilter)
        }
        tv_kuaixun.setOnClickListener {
            tv_all_abnormal.isSelected = false
            tv_all_abnormal.textColor = this.getColorCompat(R.color.black_main_75)
            tv_kuaixun.isSelected = true
            tv_kuaixun.textColor = this.getColorCompat(R.color.white)
            tv_warn.isSelected = false
            tv_warn.textColor = this.getColorCompat(R.color.black_main_75)
            tv_event.isSelected = false
            tv_event.textColor = this.getColorCompat(R.color.black_main_75)

            typeFilter = "1"
            RxBus.post(EventID.EVENT_31013, typeFilter)
        }
        tv_warn.setOnClickListener {
            tv_all_abnormal.isSelected = false
            tv_all_abnormal.textColor = this.getColorCompat(R.color.black_main_75)
            tv_kuaixun.isSelected = false
            tv_kuaixun.textColor = this.getColorCompat(R.color.black_main_75)
            tv_event.isSelected = false
            tv_event.textColor = this.getColorCompat(R.color.black_main_75)
            tv_warn.isSelected = true
            tv_warn.textColor = this.getColorCompat(R.color.white)
            typeFilter = "2"
            RxBus.post(EventID.EVENT_31013, typeFilter)
        }
        tv_event.setOnClickListener {
            tv_all_abnormal.isSelected = false
            tv_all_abnormal.textColor = this.getColorCompat(R.color.black_main_75)
            tv_kuaixun.isSelected = false
            tv_kuaixun.textColor = this.getColorCompat(R.color.black_main_75)
            tv_warn.isSelected = false
            tv_warn.textColor = this.getColorCompat(R.color.black_main_75)
            tv_event.isSelected = true
            tv_event.textColor = this.getColorCompat(R.color.white)
            typeFilter = "3"
            RxBus.post(EventID.EVENT_31013, typeFilter)
        }
        date_next.setOnClickListener {
            // Advances only while the shown day is not today, so the last page is the upper bound.
            if (!DateUtil.isSameDay(currentDate, Date())) {
                viewpager.setCurrentItem(viewpager.currentItem + 1, true)
            }
        }
        date_last.setOnClickListener {
            // Steps back only while the shown day is not the start date, so page 0 is the lower
            // bound.
            if (!DateUtil.isSameDay(currentDate, SimpleDateFormat("yyyy-MM-dd").parse("2019-01-01"))) {
                viewpager.setCurrentItem(viewpager.currentItem - 1, true)
            }
        }
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {

                // Inverse of the initial index mapping, measured back from the current moment
                // rather than from midnight. For example, with dayCount 10, position 7 gives now
                // minus 2 × 86,400,000 ms, two days back with the same time of day.
                val dataDate = Date(System.currentTimeMillis() -(dayCount-position -1 ) * 24 * 60 * 60 * 1000L)
                currentDate = dataDate
                tv_data.text = this@ZXStockAbnormalActivity.formatTimeLabel(currentDate)
                date_next.textColor = this@ZXStockAbnormalActivity.getColorCompat(if (DateUtil.isSameDay(currentDate, Date())) R.color.black_main_45 else R.color.light_blue)
                date_last.textColor = this@ZXStockAbnormalActivity.getColorCompat(if (DateUtil.isSameDay(currentDate, SimpleDateFormat("yyyy-MM-dd").parse("2019-01-01"))) R.color.black_main_45 else R.color.light_blue)
            }
        })
        img_change_data.setOnClickListener {
            val pop = CalendarPopupWindow(this, this.currentDate)
            pop.setDateSelectedListener {
                // The picked day goes through the same days-back formula to become a page index.
                // onPageSelected then refreshes currentDate and the label once the page actually
                // changes.
                var timeDiff = DateUtil.daysBetween(it, Date())
                tv_data.text = this@ZXStockAbnormalActivity.formatTimeLabel(currentDate)
                viewpager.setCurrentItem(dayCount - timeDiff.toInt() - 1)
            }
            if (!pop.isShowing) {
                // The popup drops down below the title bar, and start() runs after it is shown.
                pop.showAsDropDown(view_title_bar)
                pop.start()
            } else {
                pop.dismiss()
            }
        }
    }

    /**
     * A state-saving adapter, so pages scrolled away can be destroyed and rebuilt through getItem.
     */
    inner class PagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // Gives position p the moment (dayCount − p − 1) days before now, the same mapping
            // onPageSelected uses.
            val dataDate = Date(System.currentTimeMillis() - (dayCount - position - 1) * 24 * 60 * 60 * 1000L)
            val dataString = DateUtil.formatDate(dataDate, "yyyy-MM-dd")
            Log.e("dataString", "count=${count}position=${position},data=${dataString},")
            // Each fragment gets the symbol, its day's milliseconds and the filter in force at the
            // moment it is created.
            return ZXStockAbnormalFragemnt.newInstance(symbol, dataDate.time, typeFilter)
        }

        /**
         * The page count comes from dayCount, which is computed once when the activity is
         * constructed.
         */
        override fun getCount() = dayCount

    }
}
