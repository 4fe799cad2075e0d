/*
 * Each tick works out the whole seconds left from DateUtil.now(), splits them into hours, minutes
 * and seconds for the callback, and reports whether time remains. setExpired ticks once straight
 * away, then once a second until nothing is left.
 */
package com.qualeno.meepo.growth.flashsale

import com.qualeno.framework.rx.bindTo
import com.qualeno.framework.utilities.DateUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Counts down to a flash sale's end once a second, handing hours, minutes and seconds to the
 * callback; it stops at 0:0:0. The ticks are disposed with the owner.
 */
class GCountDownHelper(private val owner: Any) {

    private var callback: ((Long, Long, Long) -> Unit)? = null
    private var ticker: Disposable? = null

    fun setHmsCallback(callback: (hours: Long, minutes: Long, seconds: Long) -> Unit) {
        this.callback = callback
    }

    /**
     * @param endAt the sale's end, in milliseconds
     */
    fun setExpired(endAt: Long) {
        // A new end time replaces any countdown still running.
        ticker?.dispose()
        // Already over: the callback gets 0, 0, 0 once and no ticker starts.
        if (!tick(endAt)) {
            return
        }
        // Ticks on the main thread, so the callback may touch views; the first tick comes a second
        // after setExpired.
        ticker = Flowable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe {
                    if (!tick(endAt)) {
                        ticker?.dispose()
                    }
                }
                .bindTo(owner)
    }

    /**
     * 7 becomes "07", while 12 stays "12".
     */
    fun padTwoDigits(value: Long): String = if (value < 10) "0$value" else value.toString()

    private fun tick(endAt: Long): Boolean {
        // 3,725,400 ms left gives 3725 s, reported as 1, 2, 5; an end already past gives 0.
        val left = Math.max(0L, (endAt - DateUtil.now()) / 1000)
        callback?.invoke(left / 3600, left % 3600 / 60, left % 60)
        return left > 0
    }
}
