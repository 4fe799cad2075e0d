/*
 * A text view that shows the time left as HH:MM:SS, driven by a GCountDownHelper whose ticks are
 * bound to the view.
 */
package com.qualeno.meepo.growth.flashsale

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.qualeno.framework.rx.Disposables

/**
 * "HH:MM:SS" left until a flash sale ends.
 */
class GFSCountDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    private val helper = GCountDownHelper(this)

    init {
        // 1 hour, 2 minutes and 5 seconds show as 01:02:05; hours have no upper cap, so 100 hours
        // shows as 100.
        helper.setHmsCallback { hours, minutes, seconds ->
            text = "${helper.padTwoDigits(hours)}:${helper.padTwoDigits(minutes)}:${helper.padTwoDigits(seconds)}"
        }
    }

    fun setExpired(endAt: Long) {
        helper.setExpired(endAt)
    }

    override fun onDetachedFromWindow() {
        // Disposes what was bound to this view, including the ticks, once it leaves the window.
        Disposables.dispose(this)
        super.onDetachedFromWindow()
    }
}
