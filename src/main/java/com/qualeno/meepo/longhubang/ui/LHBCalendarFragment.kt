/*
 * Shows one calendar list, chosen by the "type" argument. An empty type shows a plate list and
 * passes each result on to a callback; "sh" or "sz" shows a stock list with a label header, thin
 * inset dividers and click tracking. onViewCreated reads the type, builds the matching adapter and
 * then asks the presenter for timestamp 0 and for the area list. The presenter answers through
 * showCalendar and showCalendarArea. calendarType is sent with every request, so it is set before
 * any load starts.
 */
package com.qualeno.meepo.longhubang.ui

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.qualeno.business.BusinessFragment
import com.qualeno.framework.data.toJson
import com.qualeno.framework.widget.recycler.addDivider
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.meepo.longhubang.adapter.LHBCalendarPlateAdapter
import com.qualeno.meepo.longhubang.adapter.LHBCalendarStockAdapter
import com.qualeno.meepo.longhubang.api.LHBPresenter
import com.qualeno.meepo.longhubang.bean.LHBCalendar
import com.qualeno.meepo.market.R
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.fragment_lhb_calendar.*
import org.jetbrains.anko.textColor
import unnamed.dpToPx
import unnamed.getColor

class LHBCalendarFragment : BusinessFragment<LHBPresenter>(), LHBPresenter.ILHBCalendarView {

    private var plateAdapter: LHBCalendarPlateAdapter? = null
    private var stockAdapter: LHBCalendarStockAdapter? = null
    private var calendarType = "" // "" 全部, "sh" 上海, "sz" 深圳
    /**
     * Called only for results of the empty type. It can be assigned directly or through
     * setCalendarListener.
     */
    var calendarCallback: ((LHBCalendar)->Unit)? = null

    companion object {
        /**
         * The type goes into the arguments bundle, which the framework restores when it recreates
         * the fragment.
         */
        fun newInstance(type: String): LHBCalendarFragment {
            return LHBCalendarFragment().apply {
                arguments = bundleOf("type" to type)
            }
        }
    }

    override fun onCreatePresenter(): LHBPresenter? {
        return LHBPresenter(this)
    }

    fun setCalendarListener(callback: ((LHBCalendar)->Unit)?) {
        calendarCallback = callback
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)=
            inflater.inflate(R.layout.fragment_lhb_calendar, container, false)

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // With no arguments, no adapter is created and calendarType stays empty, so showCalendar
        // only fires the callback.
        arguments?.let {
            // A missing "type" key defaults to "", the same as the plate list.
            calendarType = it.getString("type", "")
            if (calendarType == "") {
                view_lhb_calendar_stock_label.visibility = View.GONE
                plateAdapter = LHBCalendarPlateAdapter(activity)
                recyclerview_lhb_calendar.adapter = plateAdapter
                recyclerview_lhb_calendar.addDivider(dpToPx(activity as Context, 10F).toInt(), 0)
            } else {
                view_lhb_calendar_stock_label.visibility = View.VISIBLE
                stockAdapter = LHBCalendarStockAdapter(activity)
                // Stock clicks are tracked with calendarType, which here is "sh" or "sz".
                stockAdapter?.setTrackCallback {
                    //日历页个股点击事件
                    TrackMultiple.trackEventPairs("Longhubang_Calendar_Stock_Click", Pair("type", calendarType))
                }
                recyclerview_lhb_calendar.adapter = stockAdapter
                // Inside apply, context is the RecyclerView's context. The divider is half a dp
                // thick with 12 dp margins on both sides.
                recyclerview_lhb_calendar?.apply {
                    recyclerview_lhb_calendar.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                            .size(dpToPx(context, 0.5F).toInt())
                            .margin(dpToPx(context, 12F).toInt(), dpToPx(context, 12F).toInt())
                            .color(getColor(context, R.color.xgb_item_divider_line))
                            .build())
                }
            }
        }
        // Loading starts only after the adapter is attached, so the first result has a place to
        // go.
        loadCalendarData()
    }

    /**
     * Lets the host ask for another day with the same type; the first load uses timestamp 0.
     */
    fun loadCalendarPage(timestamp: Long) {
        val presenter =getPresenter() as LHBPresenter?
        presenter?.loadCalendar(calendarType, timestamp)
    }

    private fun loadCalendarData() {
        val presenter =getPresenter() as LHBPresenter?
        presenter?.loadCalendar(calendarType, 0L)

        (getPresenter() as LHBPresenter?)?.loadCalendarArea()
    }

    override fun getTarget(): View? = recyclerview_lhb_calendar

    /**
     * Hides the tip, turns the action button into plain coloured text with no background, and
     * leaves the return value to the base class.
     */
    override fun emptyActionStyle(tipView: TextView, actionButton: TextView): Boolean {
        tipView.visibility = View.INVISIBLE
        actionButton.text = "今日暂无数据"
        actionButton.textColor = getColor(activity as Context, R.color.xgb_txt_80)
        actionButton.background = null
        return super.emptyActionStyle(tipView, actionButton)
    }

    /**
     * Results are routed by calendarType; any other value is ignored. Each result goes to setData
     * with true, and plate results are also passed to the callback.
     */
    override fun showCalendar(calendar: LHBCalendar) {
        when (calendarType) {
            "" -> {
                plateAdapter?.setData(calendar.plate_items, true)
                calendarCallback?.invoke(calendar)
            }
            "sh", "sz" -> stockAdapter?.setData(calendar.stock_items, true)
        }
    }

    override fun showCalendarArea(calender: List<Long>) {
        Log.e("LHBCalendarFragment", calender.toJson())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
