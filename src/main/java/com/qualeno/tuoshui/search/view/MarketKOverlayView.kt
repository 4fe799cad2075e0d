/*
 * Draws a row of dots near the bottom of a chart, one per timestamp, and haloes the selected one.
 * setData rebuilds the dots from parallel lists of points and timestamps, and keeps a selection
 * whose timestamp survives the rebuild. The selection changes in four ways: by calendar-day match
 * on a message (highlightMessage, highlightLatest), by stepping (selectNext, selectPrevious), or
 * by a tap when canSelect is on. Stepping and taps report the message whose publish day equals the
 * selected day. selectedIndex and selectedTimestamp move together, and most actions do nothing
 * until setShown(true).
 */
package com.qualeno.tuoshui.search.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.PointF
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.qualeno.framework.data.toJson
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.meepo.bean.tuoshui.TsReportMessage
import com.qualeno.tuoshui.R
import java.text.SimpleDateFormat
import java.util.Date
import org.jetbrains.anko.dip
import unnamed.getColor

/**
 * K线图上的小圆点View
 */
class MarketKOverlayView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val dots = mutableListOf<OverlayDotDraw>()
    private var shown = false
    /**
     * setData does not reset this, so after a rebuild the dot with the same timestamp is haloed
     * again; -1 means none.
     */
    private var selectedTimestamp: Long = -1
    private var selectedIndex = -1
    /**
     * Parallel to dots by index, so timestamps[i] belongs to dots[i].
     */
    private val timestamps = mutableListOf<Long>()
    private val messages = mutableListOf<TsReportMessage>()

    private var canSelect = false

    private var listener: OnEventSelectedListener? = null

    fun setOnEventSelectedListener(listener: OnEventSelectedListener?) {
        this.listener = listener
    }

    fun setCanSelect(canSelect: Boolean) {
        this.canSelect = canSelect
    }

    /**
     * timestamps needs at least points.size entries, or timestamps[index] throws. A null message
     * list leaves all previous state untouched.
     */
    fun setData(points: List<PointF>, timestamps: List<Long>, dotSize: Float, reportMessages: List<TsReportMessage>?) {
        if (reportMessages == null) {
            return
        }
        dots.clear()
        this.timestamps.clear()
        this.messages.clear()
        selectedIndex = -1

        this.timestamps.addAll(timestamps)
        messages.addAll(reportMessages)

        points.forEachIndexed { index, point ->
            point.y = bottom - dotSize * 1.05f - context.dip(8f)
            val dotDraw = createDot(point)
            dotDraw.setRadius(dotSize * 0.5f)
            if (selectedTimestamp == timestamps[index]) {
                dotDraw.setHaloVisible(true)
                selectedIndex = index
            } else {
                dotDraw.setHaloVisible(false)
            }
            dots.add(dotDraw)
        }
        postInvalidate()
    }

    fun setShown(shown: Boolean) {
        this.shown = shown
        visibility = if (shown) View.VISIBLE else View.GONE
    }

    private fun createDot(point: PointF): OverlayDotDraw {
        val borderColor = getColor(context, R.color.xgb_stock_up)
        val innerColor = getColor(context, R.color.white)
        return OverlayDotDraw(context, point, borderColor).apply {
            setInnerColor(innerColor)
        }
    }

    fun highlightMessage(message: TsReportMessage?): Unit {
        if (message == null || !shown) {
            return
        }

        Log.d("ding", timestamps.toJson())
        Log.d("ding", message.published_at.toJson())
        // Compares formatted calendar days, so the first timestamp on the message's day wins.
        var targetIndex = timestamps.indexOfFirst {
            DateUtil.formatDate(message.published_at, "yyyy-MM-dd") == DateUtil.formatDate(it, "yyyy-MM-dd")
        }

        dots.forEach { dot -> dot.setHaloVisible(false) }
        // With no matching day every halo is cleared and selectedTimestamp becomes -1.
        selectedTimestamp = if (targetIndex >= 0) {
            selectedIndex = targetIndex
            dots.forEachIndexed { index, dotDraw -> dotDraw.setHaloVisible(index == selectedIndex) }

            timestamps[targetIndex]
        } else {
            -1
        }
        postInvalidate()
    }

    fun selectNext() {
        if (!shown) return

        // With nothing selected, both next and previous start from the last dot.
        if (selectedIndex == -1) {
            select(dots.size - 1)
        } else if (selectedIndex < dots.size - 1) {
            // At the last dot nothing moves, but the redraw and notification still happen for the
            // same selection.
            select(selectedIndex + 1)
        }
        postInvalidate()
        notifySelected()
    }

    fun selectPrevious() {
        if (!shown) return

        if (selectedIndex == -1) {
            select(dots.size - 1)
        } else if (selectedIndex > 0) {
            select(selectedIndex - 1)
        }
        postInvalidate()
        notifySelected()
    }

    /**
     * Halos only dot [index]; with no dots the index stays -1 and the timestamp becomes -1.
     */
    private fun select(index: Int) {
        selectedIndex = index
        dots.forEachIndexed { i, dotDraw -> dotDraw.setHaloVisible(i == index) }
        selectedTimestamp = timestamps.getOrElse(index) { -1L }
    }

    fun highlightLatest(message: TsReportMessage) {
        if (!shown) return

        try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            // Seconds become millis, then a format and parse round trip gives that local day's
            // midnight in seconds; 15:30 on a day maps to 00:00 of it.
            val timeRow = dateFormat.parse(dateFormat.format(Date(message.published_at * 1000))).time/1000

            val targetIndex = timestamps.indexOfFirst {
                dateFormat.parse(dateFormat.format(Date(it * 1000))).time/1000 == timeRow
            }

            // Only acts when the matching day is the last dot. The >= 0 check stops an empty list
            // from matching, since there -1 == dots.size - 1. A parse failure falls to the empty
            // catch and leaves the selection as it was.
            if (targetIndex == dots.size - 1 && targetIndex >= 0) {
                dots.forEach { dot -> dot.setHaloVisible(false) }
                dots[targetIndex].setHaloVisible(true)
                selectedTimestamp = timestamps[targetIndex]
                selectedIndex = targetIndex
                postInvalidate()
            }
        } catch (ignore: Exception) {

        }
    }

    override fun onDraw(canvas: Canvas?) {
        // Dots draw in list order, so a later dot covers an earlier one where they overlap.
        dots.forEach {
            it.draw(canvas)
        }
        super.onDraw(canvas)
    }

    private fun findDotAt(x: Float, y: Float): OverlayDotDraw? {
        // When dots overlap, the first one in list order takes the tap.
        return dots.firstOrNull { it.contains(x, y) }
    }

    private fun selectAt(x: Float, y: Float) {
        // A tap on empty space clears every halo but keeps the stored selection and sends no
        // notification.
        dots.forEach { dot ->
            dot.setHaloVisible(false)
        }
        findDotAt(x, y)?.apply {
            val index = dots.indexOf(this)
            if (index < 0) return

            selectedTimestamp = timestamps[index]
            selectedIndex = index
            setHaloVisible(true)
            postInvalidate()
            notifySelected()
        }
    }

    private fun notifySelected() {
        messages.forEach {
            // Timestamps are scaled from seconds to millis and matched by day. With 5 dots and
            // index 0, isFirst is true and isLast is false; with one dot both are true. If no
            // message matches, the listener is not called.
            if (DateUtil.formatMillis(it.published_at * 1000, "yyyy-MM-dd") == DateUtil.formatMillis(selectedTimestamp * 1000, "yyyy-MM-dd")) {
                listener?.onSelected(it, selectedIndex == 0, selectedIndex == dots.size - 1)
                return
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false lets touches fall through to views underneath.
        if (!canSelect) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Claiming ACTION_DOWN only over a dot is what lets the matching ACTION_UP reach
                // this view.
                return findDotAt(event.x, event.y) != null
            }

            MotionEvent.ACTION_UP -> {
                // Selection uses the release position, so the dot under the finger at lift is
                // chosen.
                selectAt(event.x, event.y)
            }
        }
        return false
    }

    interface OnEventSelectedListener {
        fun onSelected(message: TsReportMessage, isFirst: Boolean = false, isLast: Boolean = false)
    }
}
