/*
 * Shows a quiet-hours style start and end time pair and lets the user change either one through a
 * 24-hour TimePickerDialog. Both times are kept only as the text of two labels, and timeString
 * joins or splits them as "start,end". Each pick rewrites one label and then reports the whole
 * pair through onTimeChangeListener. The view starts disabled and greyed out, so a caller must set
 * isEnabled to true before taps open a dialog.
 */
package com.qualeno.meepo.ui.profile.pushsetting

import android.app.TimePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.meepo.R
import java.util.Calendar
import kotlinx.android.synthetic.main.view_time_picker.view.*
import org.jetbrains.anko.setTextColorResource

class PushTimePickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val DEFAULT_START_TIME = "23:00"
        private const val DEFAULT_END_TIME = "07:00"

        private const val TIME_FORMAT = "HH:mm"
    }

    // "start,end", falls back to the defaults when the value can't be split into two parts
    var timeString: String
        get() = tv_start_time.text.toString() + "," + tv_end_time.text.toString()
        set(value) {
            // An input without a comma, such as "22:30", makes times[1] throw, and both labels are
            // reset to the defaults, which also overwrites the start time already set; extra parts
            // after the second are ignored.
            try {
                val times = value.split(",")
                tv_start_time.text = times[0]
                tv_end_time.text = times[1]
            } catch (e: Exception) {
                e.printStackTrace()
                tv_start_time.text = DEFAULT_START_TIME
                tv_end_time.text = DEFAULT_END_TIME
            }
        }

    /**
     * Receives the combined pair after every pick, for example "22:30,07:00"; it is not called
     * when timeString is set from code.
     */
    var onTimeChangeListener: ((String) -> Unit)? = null

    init {
        View.inflate(context, R.layout.view_time_picker, this)
        tv_start_time.text = DEFAULT_START_TIME
        tv_end_time.text = DEFAULT_END_TIME

        view_start_time.setOnClickListener {
            // Disabling this layout does not disable its children, so each click handler checks
            // the parent's state itself.
            if (!isEnabled) return@setOnClickListener
            // The dialog always opens at 00:00 in 24-hour mode rather than at the label's current
            // time.
            val dialog = TimePickerDialog(context, TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                tv_start_time.text = formatTime(hourOfDay, minute)
                onTimeChangeListener?.invoke(timeString)
            }, 0, 0, true)
            dialog.show()
        }
        view_end_time.setOnClickListener {
            if (!isEnabled) return@setOnClickListener
            val dialog = TimePickerDialog(context, TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                tv_end_time.text = formatTime(hourOfDay, minute)
                onTimeChangeListener?.invoke(timeString)
            }, 0, 0, true)
            dialog.show()
        }

        // Runs the overridden setEnabled below, so the labels start in the greyed-out colours.
        isEnabled = false
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (enabled) {
            tv_start_time_title.setTextColorResource(R.color.black_main)
            tv_start_time.setTextColorResource(R.color.colorAccent)
            tv_end_time_title.setTextColorResource(R.color.black_main)
            tv_end_time.setTextColorResource(R.color.colorAccent)
        } else {
            tv_start_time_title.setTextColorResource(R.color.black_main_03)
            tv_start_time.setTextColorResource(R.color.black_main_03)
            tv_end_time_title.setTextColorResource(R.color.black_main_03)
            tv_end_time.setTextColorResource(R.color.black_main_03)
        }
    }

    /**
     * Uses today's date with only hour and minute replaced; the HH:mm pattern pads both fields, so
     * hour 7 and minute 5 become "07:05".
     */
    private fun formatTime(hour: Int, minute: Int): String {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        return DateUtil.formatData(calendar.time, TIME_FORMAT)
    }
}
