/*
 * Shows a month calendar in a full-width popup, colours a given set of days differently from the
 * rest, and passes a picked day to a listener as a Date. The constructor inflates the layout,
 * bounds and preselects the calendar, and wires the cancel view; setArea then adds the day
 * decorators. Callers show the window and then call start for the entry animations. Every close
 * runs through the overridden dismiss, which animates first and closes 200 ms later.
 */
package com.qualeno.framework.widget.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.CalendarMode
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.widget.R
import org.jetbrains.anko.backgroundColor
import org.threeten.bp.LocalDate
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class CalendarPopupWindow(val context: Context, date: Date) : PopupWindow(context) {

    private var calendarView: MaterialCalendarView? = null
    private var cancelView: View? = null

    private val showAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.popup_top_in)
    private val hideAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.popup_top_out)


    /**
     * Receives the picked day; when null, a pick only closes the popup.
     */
    private var dateSelectedListener: ((Date) -> Unit)? = null


    init {

        val conentView = View.inflate(context, R.layout.popwindow_calendar, null)

        calendarView = conentView.findViewById(R.id.view_calendar)

        calendarView?.setWeekDayLabels(arrayOf<String>("日", "一", "二", "三", "四", "五", "六"))

        // Limits the calendar to 1 January 2019 through today in month mode, before the initial
        // day is selected.
        calendarView?.state()?.edit()?.setMinimumDate(LocalDate.of(2019, 1, 1))?.setMaximumDate(LocalDate.now())?.setCacheCalendarPositionEnabled(true)?.setCalendarDisplayMode(CalendarMode.MONTHS)?.commit()

        // Formatting to yyyy-MM-dd and reparsing drops the time of day, so the Date maps onto a
        // CalendarDay.
        calendarView?.setDateSelected(CalendarDay.from(LocalDate.parse(DateUtil.format(date, "yyyy-MM-dd"))), true)

        calendarView?.setOnDateChangedListener(object : OnDateSelectedListener {

            override fun onDateSelected(widget: MaterialCalendarView, calendarDay: CalendarDay, selected: Boolean) {

                Log.e("onDateSelected", selected.toString())

                // Deselection events are ignored, so only a new pick reports and closes.
                if (!selected) return

                val data = Calendar.getInstance()

                // CalendarDay months start at 1 and Calendar months at 0, so March, month 3, is
                // set as 2; hour, minute and second keep the current time.
                data.set(calendarDay.year, calendarDay.month - 1, calendarDay.day)

                dateSelectedListener?.invoke(data.time)

                dismiss()
            }
        })

        width = LinearLayout.LayoutParams.MATCH_PARENT
        height = LinearLayout.LayoutParams.WRAP_CONTENT

        cancelView = conentView.findViewById(R.id.view_cancel)

        cancelView?.setOnClickListener {
            dismiss()
        }

        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        setClippingEnabled(false)

        isFocusable = true

        isOutsideTouchable = false


        setContentView(conentView)

    }

    fun setArea(area: List<Long>){

        // Each timestamp becomes a CalendarDay through a yyyy-MM-dd string, so marks match by day
        // whatever the time.
        val days = ArrayList<CalendarDay>()

        area.forEach {

            val day = CalendarDay.from(LocalDate.parse(DateUtil.format(DateUtil.timestampToDate(it), "yyyy-MM-dd")))

            days.add(day)
        }

        // The two decorators split all days: listed days get one text colour and the rest another;
        // each call adds two more decorators without removing earlier ones.
        calendarView?.addDecorator(object :DayViewDecorator{

            override fun shouldDecorate(day: CalendarDay?): Boolean {

                return days.contains(day)
            }

            override fun decorate(view: DayViewFacade?) {

                view?.addSpan(ForegroundColorSpan(Color.parseColor("#E62E4D")))
            }

        })
        calendarView?.addDecorator(object :DayViewDecorator{

            override fun shouldDecorate(day: CalendarDay?): Boolean {

                return !days.contains(day)
            }

            override fun decorate(view: DayViewFacade?) {

                view?.addSpan(ForegroundColorSpan(Color.parseColor("#999999")))
                view?.setDaysDisabled(false)
            }

        })

    }

    /**
     * Nothing in this class calls this, so the caller runs it after showing the window: the
     * calendar slides in, then after 200 ms the cancel view fades to 0.4 opacity, held by
     * fillAfter.
     */
    fun start(){

        calendarView?.startAnimation(showAnimation)

        val alphaAnimation = AlphaAnimation(0.0f,0.4f)

        alphaAnimation.duration = 200

        alphaAnimation.fillAfter = true

        Handler(Looper.getMainLooper()).postDelayed({
            cancelView?.startAnimation(alphaAnimation)
            cancelView?.backgroundColor = Color.parseColor("#333333")

        },200)

    }


    /**
     * Plays the hide animation and the fade from 0.4 to 0, then closes 200 ms later so both can
     * run; the real close is posted only when the calendar view was found.
     */
    override fun dismiss() {

        calendarView?.startAnimation(hideAnimation)

        val alphaAnimation = AlphaAnimation(0.4f,0.0f)
        alphaAnimation.duration = 200
        alphaAnimation.fillAfter = true
        cancelView?.backgroundColor = Color.parseColor("#333333")

        cancelView?.startAnimation(alphaAnimation)

        calendarView?.let {

            Handler(Looper.getMainLooper()).postDelayed({
                cancelView?.backgroundColor = Color.TRANSPARENT

                super.dismiss()
            },200)
        }

    }

    fun setDateSelectedListener(listener:((Date) -> Unit)?){

        dateSelectedListener = listener
    }

}
