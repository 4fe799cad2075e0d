/*
 * Draws a row of event dots over a chart, one per day timestamp, each colored by the combined
 * impact of that day's messages. updateDots rebuilds dotDraws, timestamps and messages together,
 * and every lookup relies on dotDraws[i] belonging to timestamps[i]. A dot can be highlighted from
 * a message (selectByMessage, highlightMessage) or by a tap. A tap claims ACTION_DOWN only over a
 * dot, then ACTION_UP highlights that dot and reports the first message of its day to the
 * listener.
 */
package com.qualeno.meepo.plate.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.PointF
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View

import com.qualeno.framework.data.toJson
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.market.R
import com.qualeno.meepo.market.ui.view.overlay.OverlayDotDraw

import java.text.SimpleDateFormat
import java.util.Date

import unnamed.dpToPx
import unnamed.getColor

class PlateSetsKOverlayView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private var eventListener: OnEventSelectedListener? = null

    //是否可以选择
    private var canSelect = true

    private val dotDraws = mutableListOf<OverlayDotDraw>()
    /**
     * -1 means nothing selected; kept across updateDots so a rebuilt dot with the same timestamp
     * is highlighted again.
     */
    private var selectedTimestamp = -1L

    /**
     * Seconds, not millis: every day comparison multiplies by 1000 or uses formatSeconds.
     */
    private val timestamps = mutableListOf<Long>()
    private val messages = mutableListOf<Message>()

    /**
     * Null messages leaves the previous dots untouched; timestamps must have at least as many
     * entries as dots, since they are indexed by dot position.
     */
    fun updateDots(dots: List<PointF>, timestamps: List<Long>, baseLineY: Float, messages: List<Message>?) {
        if (messages == null) {
            return
        }

        dotDraws.clear()
        this.timestamps.clear()
        this.messages.clear()
        this.timestamps.addAll(timestamps)
        this.messages.addAll(messages)

        for ((index, point) in dots.withIndex()) {
            // Mutates the caller's point so every dot sits on one row. Example: bottom 400,
            // baseLineY 20 and 8dp = 24px give y = 400 - 21 - 24 = 355.
            point.y = bottom - baseLineY * 1.05f - context.dpToPx(8f)
            val dot = createDotDraw(point, resolveDayImpact(timestamps[index], messages))
            dot.setRadius(baseLineY * 0.5f)
            if (selectedTimestamp == timestamps[index]) {
                dot.setHighlighted(true)
            }
            dotDraws.add(dot)
        }
        postInvalidate()
    }

    /**
     * Sign picks down, up or neutral color; magnitude 2 makes the highlight the same color as the
     * dot, magnitude 1 keeps it white. Unlisted values keep the up/white defaults.
     */
    private fun createDotDraw(point: PointF, impact: Int): OverlayDotDraw {
        var dotColor = getColor(context, R.color.xgb_stock_up)
        var highlightColor = getColor(context, R.color.white)
        when (impact) {
            -2 -> {
                dotColor = getColor(context, R.color.xgb_stock_down)
                highlightColor = getColor(context, R.color.xgb_stock_down)
            }
            -1 -> {
                dotColor = getColor(context, R.color.xgb_stock_down)
                highlightColor = getColor(context, R.color.white)
            }
            0 -> {
                dotColor = 0xFF857C67.toInt()
                highlightColor = getColor(context, R.color.white)
            }
            1 -> {
                dotColor = getColor(context, R.color.xgb_stock_up)
                highlightColor = getColor(context, R.color.white)
            }
            2 -> {
                dotColor = getColor(context, R.color.xgb_stock_up)
                highlightColor = getColor(context, R.color.xgb_stock_up)
            }
        }
        return OverlayDotDraw(context, point, dotColor).apply {
            this.setHighlightColor(highlightColor)
        }
    }

    //合并同一天消息的影响方向，方向冲突时为0
    private fun resolveDayImpact(dayTimestamp: Long, messages: List<Message>): Int = with(messages) {
        // A ±1 only replaces 0, so it never weakens a ±2. Example: -2 then -1 gives -2, 1 then 2
        // gives 2, and 1 then -1 returns 0 at once. A day with no matching messages also yields 0,
        // and impact 0 messages are ignored.
        var dayImpact = 0
        for (message in this) {
            if (DateUtil.formatMillis(message.createdAt * 1000L, "yyyy-MM-dd") != DateUtil.formatMillis(dayTimestamp * 1000L, "yyyy-MM-dd")) continue
            when (message.impact) {
                -2 -> if (dayImpact <= 0) {
                    dayImpact = -2
                } else {
                    return 0
                }
                2 -> if (dayImpact >= 0) {
                    dayImpact = 2
                } else {
                    return 0
                }
                -1 -> if (dayImpact <= 0) {
                    if (dayImpact == 0) dayImpact = -1
                } else {
                    return 0
                }

                1 -> if (dayImpact >= 0) {
                    if (dayImpact == 0) dayImpact = 1
                } else return 0
            }
        }
        dayImpact
    }

    fun selectByMessage(message: Message?) {
        if (message == null) {
            return
        }
        Log.d("overlay_debug", timestamps.toJson())
        Log.d("overlay_debug", message.createdAt.toJson())
        // This holds an index, not a timestamp; it is -1 when no day matches, which leaves every
        // dot unhighlighted.
        val timestamp = timestamps.indexOfFirst { timestamp ->
            DateUtil.formatSeconds(message.createdAt, "yyyy-MM-dd") == DateUtil.formatSeconds(timestamp, "yyyy-MM-dd")
        }
        dotDraws.forEach { it.setHighlighted(false) }
        selectedTimestamp = if (timestamp >= 0) {
            dotDraws[timestamp].setHighlighted(true)
            timestamps[timestamp]
        } else -1L
        postInvalidate()
    }

    fun highlightMessage(lastMessage: Message){
        try {
            // The match requires the stored timestamp to equal local midnight of the message's day
            // in seconds, which is stricter than the day-string comparison used elsewhere.
            var finalPosition = timestamps.indexOfFirst { timeStamp ->
                val outFormat = SimpleDateFormat("yyyy-MM-dd")
                val date = Date(lastMessage.createdAt * 1000L)
                val outText = outFormat.format(date)
                val outDate = outFormat.parse(outText)
                timeStamp == outDate.time / 1000L
            }
            // Acts only when the match is the last dot; it repaints that dot in the up color
            // regardless of its impact and leaves selectedTimestamp unchanged.
            if(finalPosition == dotDraws.size-1 && finalPosition >= 0){
                dotDraws.forEach { it.setHighlighted(false) }
                dotDraws[finalPosition].setHighlighted(true)
                dotDraws[finalPosition].setColor(getColor(context, R.color.xgb_stock_up))
                dotDraws[finalPosition].setHighlightColor(getColor(context, R.color.xgb_stock_up))
                postInvalidate()
            }
        }catch (e:Exception){

        }
    }

    fun setOnEventSelectedListener(listener: OnEventSelectedListener?) {
        eventListener = listener
    }

    fun setCanSelect(canSelect: Boolean) {
        this.canSelect = canSelect
    }

    override fun onDraw(canvas: Canvas?) {
        // Dots are drawn in list order, so later dots paint over earlier ones where they overlap.
        dotDraws.forEach { dotDraw -> dotDraw.draw(canvas) }
        super.onDraw(canvas)
    }

    /**
     * The first hit in list order wins, even though the last-drawn dot is the one on top.
     */
    private fun findDotAt(x: Float, y: Float): OverlayDotDraw? {
        for (dotDraw in dotDraws) {
            if (dotDraw.hitTest(x, y)) return dotDraw
        }
        return null
    }

    private fun selectDotAt(x: Float, y: Float) {
        dotDraws.forEach { dotDraw -> dotDraw.setHighlighted(false) }
        val dotDraw = findDotAt(x, y)
        val index = dotDraws.indexOf(dotDraw)
        if (index < 0) return
        selectedTimestamp = timestamps[index]
        dotDraw?.setHighlighted(true)
        postInvalidate()

        // Only the first message in list order whose day matches is reported, even when several
        // share that day.
        for (message in messages) {
            if (DateUtil.formatMillis(message.createdAt * 1000L, "yyyy-MM-dd") != DateUtil.formatMillis(selectedTimestamp * 1000L, "yyyy-MM-dd")) continue
            eventListener?.onEventSelected(message)
            break;
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!canSelect) {
            return false
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Returning true only over a dot keeps the ACTION_UP coming here, while other
                // touches fall through to views beneath.
                return findDotAt(event.x, event.y) != null
            }
            MotionEvent.ACTION_UP -> selectDotAt(event.x, event.y)
        }
        return false
    }

    interface OnEventSelectedListener {
        fun onEventSelected(message: Message)
    }
}
