/*
 * Shows a plate's chart header and marks event messages on its intraday and daily charts. setData
 * configures the chart, fills the PlateSetsDetail from the loaded entity and passes it to the
 * callback. When the chart's visible range changes, setData fetches good/bad event messages again
 * after a 300 ms debounce and sends them to updateKDayMarkers, which places dots on the day K-line
 * overlay. bindEvents stores today's messages, rounds them to the minute for the trend chart, and
 * its callback positions the minute overlay and sets up the message looper once. The looper and
 * the minute overlay keep each other's selection in step.
 */
package com.qualeno.meepo.plate.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.util.Pair
import android.view.View
import android.widget.RelativeLayout

import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.bindLifecycle
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.config.BusinessConfig
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.common.CommercialView
import com.qualeno.meepo.market.R
import com.qualeno.meepo.plate.api.StockMicroServiceApi
import com.qualeno.meepo.plate.bean.PlateSetsDetail
import com.qualeno.meepo.plate.bean.PlateTodayEventMessages
import com.qualeno.meepo.plate.ui.PlatesetsEventReviewActivity
import com.qualeno.track.TrackMultiple
import com.zaltenia.marketlibrary.callback.OnChartStartEndTimeCallback
import com.zaltenia.marketlibrary.callback.OnMarketUnusualPointsCallback
import com.zaltenia.marketlibrary.callback.OnTrendUnusualPointsCallback
import com.zaltenia.marketlibrary.model.hs.HSPlateRealEntity
import com.zaltenia.marketlibrary.ui.national.plate.APlateChartView

import java.text.SimpleDateFormat
import java.util.Date

import unnamed.getColorCompat

class PlateSetsDetailHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Called from the chart's load success with the same detail object, after its figures have
     * been filled in.
     */
    private var callBack: ((detail: PlateSetsDetail) -> Unit)? = null

    /**
     * Holds the object given to setData; the load callback changes that same object in place.
     */
    private var detail: PlateSetsDetail = PlateSetsDetail()

    /**
     * Never reassigned in this class, so each event request sends a cursor of 0.
     */
    private var cursor = 0L
    /**
     * Set by bindEvents; updateKDayMarkers reads it to choose which message to highlight, so the
     * highlight follows whatever bindEvents last stored.
     */
    var todayEventMessages: PlateTodayEventMessages = PlateTodayEventMessages()
    /**
     * Epoch seconds of the chart's visible range; both change only when the chart reports a
     * different range.
     */
    private var startTime: Long = 0L
    private var endTime: Long = 0L

    init {
        View.inflate(context, R.layout.header_platesets_detail, this)
        // Seconds, not milliseconds, to match the request parameters and the messages' createdAt
        // values.
        endTime = System.currentTimeMillis() / 1000
    }

    fun setCallBack(call: ((detail: PlateSetsDetail) -> Unit)?) {
        this.callBack = call
    }

    fun setData(detail: PlateSetsDetail) {
        // Each message, whatever its what value, starts one fetch for the current
        // startTime/endTime; the handler uses the Looper of the thread that calls setData.
        val handler = Handler {
            // end time is extended to the last second of its day
            val observable = ApiFactory.create(StockMicroServiceApi::class.java)
                    .getGoodBadEventMessages(
                            detail.id,
                            startTime,
                            endTime + 86400 - 1,
                            cursor,
                            0,
                            false
                    )
            // Both branches pass the list on, so an empty reply still reaches updateKDayMarkers.
            observable.toWscnResponse().subscribeWithView(null) {
                if (it.messages.isEmpty()) {
                    updateKDayMarkers(it.messages)
                } else {
                    updateKDayMarkers(it.messages)
                }
            }.bindLifecycle(this)
            // Returning true marks the message as handled.
            true
        }
        val commercial = BusinessConfig.getCommercial("app_plate_page_text_ad")
        commercial?.let {
            // An empty plates list means the ad shows on every plate; with no commercial config at
            // all, the view's visibility is left as it is.
            if (it.plates.isNotEmpty() && !it.plates.contains(detail.id)) {
                findViewById<CommercialView>(R.id.commercial_view).visibility = View.GONE
            } else {
                findViewById<CommercialView>(R.id.commercial_view).setData(commercial)
            }
        }

        this.detail = detail

        findViewById<APlateChartView>(R.id.platesets_view).setMarketAppearance(R.style.PlateView)
        // The chain sets display options before loadChart, so the chart is loaded with them
        // already applied.
        findViewById<APlateChartView>(R.id.platesets_view)
                .showHeaderInfoView(true)
                .showTabType(0)
                .showTabView(true)
                .isNoCompareView(false)
                .defaultDisplayNum(30)
                .needMove(false)
                .isDrawTrendMidLine(true)
                .trendMidLineColor(context.getColorCompat(R.color.xgb_stock_halt))
                .compareViewCode("399300.SZ")
                .isTrendHasGradualArea(true)
                .compareViewLineColor(Color.parseColor("#FF8000"))
                .loadChart(detail.id, object : APlateChartView.OnLoadCallback {
                    // Only a missing name is replaced; null entity fields become 0, and the float
                    // counts are cut to Int before the callback fires.
                    override fun onSuccess(entity: HSPlateRealEntity?) {
                        if (detail.name.isNullOrEmpty()) {
                            detail.name = entity?.plate_name ?: ""
                        }
                        detail.core_avg_pcp = entity?.core_avg_pcp ?: 0.0
                        detail.fund_flow = entity?.fund_flow ?: 0.0
                        detail.fall_count = entity?.fall_count?.toInt() ?: 0
                        detail.rise_count = entity?.rise_count?.toInt() ?: 0
                        detail.stay_count = entity?.stay_count?.toInt() ?: 0
                        callBack?.invoke(detail)
                    }
                })

        // Tab 0 shows the looper pager and tab 1 refreshes its last message; any other position
        // does nothing.
        findViewById<APlateChartView>(R.id.platesets_view).setOnTabChangeListener { position ->
            when (position) {
                0 -> {
                    findViewById<PlateSetsMessageLooperView>(R.id.looper_messages).showPager()
                }
                1 -> {
                    findViewById<PlateSetsMessageLooperView>(R.id.looper_messages).refreshLastMessage()
                }
            }
        }

        // The day overlay only shows dots and does not take selection taps.
        findViewById<PlateSetsKOverlayView>(R.id.overlay_k_day).setCanSelect(false)
        findViewById<APlateChartView>(R.id.platesets_view).getStartEndTime(object : OnChartStartEndTimeCallback {
            override fun startEndTime(ls: LongArray) {
                // Unchanged ranges are ignored; on a change, the pending fetch is dropped and a
                // new one is queued 300 ms later. If the range changes three times within 300 ms,
                // only one request runs, for the last range.
                if (ls[0] != startTime || ls[1] != endTime) {
                    startTime = ls[0]
                    endTime = ls[1]
                    handler.removeCallbacksAndMessages(null)
                    handler.sendEmptyMessageDelayed(1, 300)
                }
            }
        })
        findViewById<PlateSetsMessageLooperView>(R.id.looper_messages).let {
            // Opens the review screen for the detail passed to this setData call and records a
            // tracking event.
            it.findViewById<IconFontTextView>(R.id.tv_history).setOnClickListener{
                PlatesetsEventReviewActivity.start(context,detail)
                TrackMultiple.trackEventPairs("Theme_Historydata",Pair("value", "Events"))
            }
        }
    }

    /**
     * Becomes true only once a non-empty message list has been applied. Until then, each call sets
     * the data again and registers the listeners again.
     */
    private var looperInitialized: Boolean = false
    private fun updateLooper(
        messages: PlateTodayEventMessages,
        timestamps: List<Long>?
    ) {
        val looperView = findViewById<PlateSetsMessageLooperView>(R.id.looper_messages)
        if (!looperInitialized && looperView != null) {
            // A null timestamp list, which bindEvents sends when there are no messages, becomes an
            // empty list.
            looperView.setTimestamps(timestamps ?: arrayListOf())
            looperView.setData(messages)
            looperView.setOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Moving the looper selects the minute overlay point at that page's timestamp.
                override fun onPageSelected(position: Int) {
                    findViewById<PlateSetsMinOverlayView>(R.id.overlay_min).setSelected(
                        findViewById<PlateSetsMessageLooperView>(
                            R.id.looper_messages
                        ).getTimestamp(position)
                    )
                    TrackMultiple.trackEvent("Theme_Related_Event_Slide")
                }

            })
            findViewById<PlateSetsMinOverlayView>(R.id.overlay_min).setOnPointSelectedListener(object :
                PlateSetsMinOverlayView.OnPointSelectedListener {
                override fun onPointSelected(index: Int) {
                    // A negative index is ignored, so the looper keeps its current page.
                    if (index < 0) {
                        return
                    }
                    findViewById<PlateSetsMessageLooperView>(R.id.looper_messages).setSelected(index)
                }
            })
            // A null good_bad_event or messages list is treated as empty, as in bindEvents.
            val messagelist: List<Message> = messages.good_bad_event?.messages ?: arrayListOf()
            if (messagelist.isNotEmpty()) {
                // Starts both the looper and the minute overlay on the last message in the list.
                looperView.setSelected(messagelist.lastIndex)
                findViewById<PlateSetsMinOverlayView>(R.id.overlay_min).setSelected(
                    findViewById<PlateSetsMessageLooperView>(
                        R.id.looper_messages
                    ).getTimestamp(messagelist.lastIndex)
                )
                looperInitialized = true
            }
        }
    }

    fun bindEvents(todayEventMessages: PlateTodayEventMessages) {
        this.todayEventMessages = todayEventMessages
        val messages: List<Message> = todayEventMessages.good_bad_event?.messages ?: arrayListOf()
        if (messages.isNotEmpty()) {
            // Each createdAt is formatted and parsed back in the default time zone, which drops
            // its seconds. For example, 10:31:45 becomes 10:31:00. The set removes duplicate
            // minutes but keeps first-seen order. The full message list, not this reduced one, is
            // handed to the overlay.
            val timestamps: List<Long> = messages.map {
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
                val timeStr = sdf.format(Date(it.createdAt * 1000))
                sdf.parse(timeStr).time / 1000
            }.toSet().toList()
            findViewById<APlateChartView>(R.id.platesets_view)?.trendUnusualPoints(timestamps, object : OnTrendUnusualPointsCallback {
                override fun getUnusualPoints(
                    visible: Boolean,
                    pointList: MutableList<PointF>,
                    timestamps: MutableList<Long>
                ) {
                    // The overlay is hidden when the chart reports the points as not visible.
                    findViewById<PlateSetsMinOverlayView>(R.id.overlay_min)?.visibility = if (visible) View.VISIBLE else View.GONE
                    if (visible) {
                        findViewById<PlateSetsMinOverlayView>(R.id.overlay_min)?.updateOverlay(
                            pointList,
                            timestamps,
                            messages
                        )
                    }
                    // Called on every chart callback with the chart's own timestamps, but the
                    // looper is set up only on the first call that has messages.
                    updateLooper(todayEventMessages, timestamps)
                }
            })
            findViewById<APlateChartView>(R.id.platesets_view)?.postInvalidate()
        } else {
            // No messages: the looper still gets the empty data, with no timestamps.
            updateLooper(todayEventMessages, null)
        }
    }

    fun updateKDayMarkers(messages: List<Message>) {
        try {
            // Rounds each message to its calendar day in the default time zone, then reverses the
            // list before removing duplicates. Two messages on the same day give one midnight
            // timestamp, in reversed order.
            val timestamps: List<Long> = messages.map {
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                val timeStr = sdf.format(Date(it.createdAt * 1000))
                sdf.parse(timeStr).time / 1000
            }.asReversed().toSet().toList()
            findViewById<APlateChartView>(R.id.platesets_view).kLineUnusualPoints(1, timestamps, object : OnMarketUnusualPointsCallback {
                override fun getUnusualPoints(
                    visible: Boolean,
                    pointList: MutableList<PointF>,
                    timestamps: MutableList<Long>,
                    votume: Float
                ) {
                    findViewById<PlateSetsKOverlayView>(R.id.overlay_k_day).visibility = if (visible) View.VISIBLE else View.GONE
                    if (visible) {
                        findViewById<PlateSetsKOverlayView>(R.id.overlay_k_day).updateDots(
                            pointList,
                            timestamps,
                            votume,
                            messages
                        )
                        // This shadows the parameter: the highlighted message is the last of
                        // today's stored messages, not of the fetched list.
                        val messages = todayEventMessages.good_bad_event?.messages
                        messages?.let {
                            val lastIndex = it.size - 1
                            if (lastIndex >= 0) {
                                findViewById<PlateSetsKOverlayView>(R.id.overlay_k_day).highlightMessage(it[lastIndex])
                            }
                        }
                    }
                }
            })
            findViewById<APlateChartView>(R.id.platesets_view).postInvalidate()
        } catch (e: Exception) {
            // Any exception while building timestamps or calling the chart is logged and dropped,
            // and no markers are drawn.
            Log.d("checkWarnKDay", e.message ?: "checkWarnKDay")
        }
    }
}
