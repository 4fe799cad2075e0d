/*
 * Shows a drop-down month calendar in a popup for picking a single day, starting with the given
 * date selected. Picking a day converts it to a java.util.Date, passes it to the listener set
 * through setDateListener, and closes the popup. The caller calls startShowAnimation after showing
 * the popup to slide the calendar in and fade in the dimmed cancel area. dismiss reverses those
 * animations and only closes the window 200 ms later.
 */
package com.qualeno.meepo.ui.index.zixuan.abnormal

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationUtils
import android.widget.PopupWindow

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.CalendarMode
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.qualeno.framework.app.showToast
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.meepo.R

import java.util.Calendar
import java.util.Date

import org.threeten.bp.LocalDate

class CalendarPopupWindow(
        val context: Context,
        date: Date
) : PopupWindow(context) {


    private val showAnimation = AnimationUtils.loadAnimation(context, R.anim.popup_top_in)
    private val hideAnimation = AnimationUtils.loadAnimation(context, R.anim.popup_top_out)
    private var calendarView   :  MaterialCalendarView? = null
    private var cancelView  :  View? = null
    private var dateListener : ((Date) -> Unit)? = null


    init {
        val  contentView=  View.inflate(context, R.layout.popwindow_calendar, null)
        calendarView   = contentView.findViewById<MaterialCalendarView>(R.id.view_calendar)
        calendarView?.setWeekDayLabels(arrayOf("日","一","二","三","四", "五", "六"))
        // Only days from the fixed minimum date up to today can be picked, and the view shows
        // whole months.
        calendarView?.state()?.edit()?.setMinimumDate(LocalDate.of(2019,1,1))?.setMaximumDate(LocalDate.now())?.setCacheCalendarPositionEnabled(true)?.setCalendarDisplayMode(CalendarMode.MONTHS)?.commit()
        // The given Date is formatted as yyyy-MM-dd and parsed back into a LocalDate, which keeps
        // only its calendar day.
        calendarView?.setDateSelected(CalendarDay.from(LocalDate.parse(DateUtil.formatDate(date, "yyyy-MM-dd"))), true)
        calendarView?.setOnDateChangedListener(object :OnDateSelectedListener{
            override fun onDateSelected(widget: MaterialCalendarView, date : CalendarDay, selected : Boolean) {
                Log.e("onDateSelected", selected.toString())
                // Deselection events are ignored, so only a newly picked day reaches the listener.
                if (!selected) return
                val calendar = Calendar.getInstance()
                // CalendarDay months run from 1 and Calendar months from 0, so March (3) becomes
                // index 2; the time of day stays at the current time.
                calendar[date.year, date.month - 1] = date.day
              showToast(DateUtil.formatData(calendar.time, "yyyy-MM-dd"))
                // The listener runs before dismiss starts its 200 ms close animation.
                dateListener?.invoke(calendar.time)
                this@CalendarPopupWindow.dismiss()

            }

        })

        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        cancelView = contentView.findViewById<View>(R.id.view_cancel)
        // The cancel view is the dimmed area; tapping it closes the popup through the animated
        // dismiss.
        cancelView?.setOnClickListener(View.OnClickListener { dismiss() })
        // A transparent background lets the cancel view provide the visible dimming.
        setBackgroundDrawable(ColorDrawable(0))
        isClippingEnabled = false
        // Focusable lets the popup take key events such as back, while outside touches do not
        // close it.
        isFocusable = true

        isOutsideTouchable = false

        setContentView(contentView)














    }



    /**
     * The calendar slides in at once; the dim fades from 0 to 0.4 after a 200 ms delay, and
     * fillAfter keeps it at 0.4.
     */
    fun startShowAnimation() {

        calendarView?.startAnimation(showAnimation)
        val alphaAnimation = AlphaAnimation(0F, 0.4F)
        alphaAnimation.duration = 200L
        alphaAnimation.fillAfter = true
        Handler(Looper.getMainLooper()).postDelayed({
            cancelView?.startAnimation(alphaAnimation)
            cancelView?.setBackgroundResource(R.color.black_main)
        }, 200)
    }



    /**
     * Runs the hide animations first and defers the real close, so every close path, including a
     * date pick, animates out.
     */
    override fun dismiss() {
        calendarView?.startAnimation(hideAnimation)
        val alphaAnimation = AlphaAnimation(0.4F, 0F)
        alphaAnimation.duration = 200L
        alphaAnimation.fillAfter = true
        cancelView?.setBackgroundResource(R.color.black_main)
        cancelView?.startAnimation(alphaAnimation)

        // After the 200 ms fade, the cancel view becomes transparent again before the window is
        // closed.
        calendarView?.postDelayed({
            cancelView?.setBackgroundResource(R.color.transparent)
            super.dismiss()
        }, 200)
    }




    /**
     * Passing null removes the listener, and a picked date then only closes the popup.
     */
    fun setDateListener( dateListener:((date: Date) -> Unit)? ) {
        this.dateListener = dateListener
    }

}
