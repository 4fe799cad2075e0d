/*
 * A header view that shows a trend thumbnail for the code "000001.SS", marks warn-message times on
 * it with an overlay, lists stocks through DefaultStockLayout, and shows up to two stock events as
 * tappable text. Data comes in through initData and onResume: loadTrend fills the chart, the
 * presenter calls back into showWarnMessages, and getFianceEvent fills the event text.
 * startPolling repeats these three loads on a timer. Every subscription is tied to this view with
 * disposeWith(this) and is dropped in onPause or onDestroy, which window detach also triggers.
 */
package com.qualeno.meepo.ui.index.ding

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.qualeno.framework.rx.Disposables
import com.qualeno.framework.rx.applySchedulers
import com.qualeno.framework.rx.disposeWith
import com.qualeno.framework.utilities.AETHelper
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.base.stock.DefaultStockLayout
import com.qualeno.meepo.bean.markets.MarketStockEventV2
import com.qualeno.meepo.fiance.Fiance
import com.qualeno.meepo.fiance.business.MarketEventHelper
import com.qualeno.meepo.market.bean.MarketWarnMessage
import com.qualeno.meepo.market.business.IStockWarnContract
import com.qualeno.meepo.market.ui.view.overlay.MarketWarnView
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import com.zaltenia.marketlibrary.callback.OnTrendUnusualPointsCallback
import com.zaltenia.marketlibrary.rest.helper.AApiHelper
import com.zaltenia.marketlibrary.ui.national.TrendThumbnailDetailView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Flowable

import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

import org.jetbrains.anko.sp
import unnamed.getColor

class DingFianceView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver, IStockWarnContract.IStockWarnView {
    /**
     * Set to true only by applyLightTheme and never reset. loadTrend and initData read it later,
     * so applyLightTheme must run before initData for the stock list to get the light style.
     */
    private var lightTheme = false

    /**
     * The presenter gets this view as its callback, and loaded warn messages come back through
     * showWarnMessages.
     */
    private val presenter = IStockWarnContract.StockWarnPresenter(this)
    private val textColor = Color.parseColor("#4B4B66")
    private val lightLineColor = Color.parseColor("#D8D8D8")
    /**
     * Opacity of the top of the chart's gradient: 0.6 by default, 0.1 after applyLightTheme. The
     * gradient fades from this down to 0.
     */
    private var alpha = 0.6f
    /**
     * Filled from the view's attribute at the end of init. With no attribute, track("More_Click")
     * records "Ding_Market_More_Click".
     */
    private var trackPrefix = ""
    private fun track(event: String) {
        TrackMultiple.trackEvent(String.format("${trackPrefix}_%s", event))
    }
    /**
     * The lifecycle observer is registered only when the context is an AppCompatActivity.
     * Otherwise only window attach and detach drive onResume and onPause.
     */
    init {
        View.inflate(context, R.layout.ding_fiance_header, this)
        if (getContext() is AppCompatActivity) {
            val that = getContext() as AppCompatActivity
            that.lifecycle.addObserver(this)
        }
        findViewById<IconFontTextView>(R.id.fiance_more_stock_event).setOnClickListener {
            Router.build("https://stocks.example/stock/000001.SS").putExtra("name", "上证指数").putExtra("extra_sub_tab_at",1).navigate()
            track("More_Click")
        }
        findViewById<TextView>(R.id.fiance_marquee_tip).text = (Spanny().append("个股异动",
                ForegroundColorSpan(textColor),
                AbsoluteSizeSpan(context.sp(12f))))
        findViewById<TrendThumbnailDetailView>(R.id.stock_thumbnail)
                .hasAvgLine(false)
                .hasBorderLine(false)
                .isDrawGradientArea(true)
                .isDrawMidLine(true)
                .isCubicTrendLine(true)
                .isNoPlaceholderData(true)
                .isFullScreen(true)
                .trendLineColor(textColor)
                .avgLineColor(textColor)
                .trendGradientAreaColors(intArrayOf(AETHelper.withAlpha(textColor,alpha), AETHelper.withAlpha(textColor,0f)))
                .borderLineColor(Color.parseColor("#000000"))
                .midLineColor(Color.GRAY)
                .chartTextColor(Color.parseColor("#70768c"))
                .isAPlateCode(false)
                .trendLinePaintWidth(1f)


        // The marker view starts flashing here, but it is hidden or shown later by
        // showWarnMessages depending on whether any points land on the chart.
        findViewById<MarketWarnView>(R.id.market_warn_shadow).startFlash()
        findViewById<MarketWarnView>(R.id.market_warn_shadow).setOnYiDongFlagClick(object : MarketWarnView.OnYiDongFlagClick {
            override fun onClick() {
                track("Theme_Click")
            }
        })
        // Reads index 0 of the DingFianceView styleable and falls back to "Ding_Market" when it is
        // unset. The click listeners above read trackPrefix only when tapped, so setting it last
        // still reaches them.
        val ta = context.obtainStyledAttributes(attrs,R.styleable.DingFianceView)
        this.trackPrefix = ta.getString(0)?:"Ding_Market"
        ta.recycle()
    }

    /**
     * Changes colours, images and background in place. The chart gradient is rebuilt with alpha
     * 0.1, and because lightTheme was just set, the trend line always gets lightLineColor here.
     */
    fun applyLightTheme() {
        this.lightTheme = true
        findViewById<MarketWarnView>(R.id.market_warn_shadow).setFull(false)
        alpha = 0.1f
        findViewById<TrendThumbnailDetailView>(R.id.stock_thumbnail)
                .trendGradientAreaColors(intArrayOf(AETHelper.withAlpha(textColor,alpha), AETHelper.withAlpha(textColor,0f)))
                .trendLineColor(if (lightTheme) lightLineColor else textColor)

        findViewById<ImageView>(R.id.stock_empty_tip).setImageResource(R.mipmap.fiance_empty_tip_light)
        findViewById<MarketWarnView>(R.id.market_warn_shadow).startBlink()
        findViewById<MarketWarnView>(R.id.market_warn_shadow).stopBlink()
        findViewById<LinearLayout>(R.id.ding_header_root).setBackgroundColor(getColor(getContext(), R.color.white))
    }

    /**
     * The result is handled on the main thread. Null or empty data shows the empty tip with the
     * theme's image but is still passed to setTrendData. An error shows the tip too, but leaves
     * the chart's previous data in place.
     */
    private fun loadTrend() {
        AApiHelper.trend("000001.SS")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it == null || it.listEntity == null || it.listEntity.size == 0) {
                        Log.e("ding", "回调数据为空")
                        findViewById<ImageView>(R.id.stock_empty_tip).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.stock_empty_tip).setImageResource(if (lightTheme) R.mipmap.fiance_empty_tip_light else R.mipmap.fiance_empty_tip)
                    } else {
                        Log.e("ding", "回调数据大小: ${it.listEntity.size}")
                        findViewById<ImageView>(R.id.stock_empty_tip).visibility = View.GONE
                    }
                    findViewById<TrendThumbnailDetailView>(R.id.stock_thumbnail).setTrendData(it)
                }, {
                    findViewById<ImageView>(R.id.stock_empty_tip).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.stock_empty_tip).setImageResource(if (lightTheme) R.mipmap.fiance_empty_tip_light else R.mipmap.fiance_empty_tip)
                }).disposeWith(this)
    }
    /**
     * Collects creation times from messages 0 through 30, so at most 31 points. For example, 50
     * messages give 31 points, and null gives an empty list. The chart maps these times to
     * positions and reports back whether any fell on the trend.
     */
    override fun showWarnMessages(messages: List<MarketWarnMessage>?) {
        val points = arrayListOf<Long>()
        if (messages != null) {
            for ((index, msg) in messages.withIndex()) {
                if (index > 30) break
                points.add(msg.compatCreateAt())
            }
        }
        findViewById<TrendThumbnailDetailView>(R.id.stock_thumbnail).trendUnusualPoints(points, object : OnTrendUnusualPointsCallback {
            override fun getUnusualPoints(hasUnusual: Boolean, pointList: MutableList<PointF>?, times: MutableList<Long>?) {
                findViewById<MarketWarnView>(R.id.market_warn_shadow).visibility = if (hasUnusual) View.VISIBLE else View.GONE
                // The overlay gets the pixel points along with the full, untruncated message list.
                if (hasUnusual) findViewById<MarketWarnView>(R.id.market_warn_shadow).setOverlayData(pointList, messages)
            }
        })
    }


    /**
     * Builds the stock list with the current theme and then loads trend, warn messages and events
     * once. A stock tap is tracked as "<prefix>_Index_Click" with that stock's uniqueCode.
     */
    fun initData() {
        findViewById<DefaultStockLayout>(R.id.stock_container).addFianceStocks(lightTheme) {
            TrackMultiple.trackEvent("${trackPrefix}_Index_Click",it.uniqueCode())
        }
        loadTrend()
        presenter.loadWarnMessages("000001.SS")
        getFianceEvent()
    }

    /**
     * Flowable.interval emits only after the first full period, so the immediate load must come
     * from the caller. Tick errors are swallowed, and the subscription lives until the next
     * dispose of this view's disposables.
     */
    private fun startPolling() {
        Flowable.interval(Fiance.getRefreshInterval(), TimeUnit.MILLISECONDS)
                .applySchedulers()
                .subscribe({
                    loadTrend()
                    presenter.loadWarnMessages("000001.SS")
                    getFianceEvent()
                }, {}).disposeWith(this)
    }


    /**
     * Asks for today's events with a count of 10. Errors are ignored, which leaves the previous
     * event text on screen.
     */
    private fun getFianceEvent() {
        MarketEventHelper.getStockEvents(DateUtil.today(), 10).subscribe({
            setStockEventCaseB(it)
        },{

        }).disposeWith(this)
    }

    /**
     * The bold flag decides only whether the HH:mm:ss time prefix is added. event_timestamp is in
     * seconds and is multiplied by 1000 for milliseconds, so 1,000 s becomes 1,000,000 ms,
     * formatted in the device's default time zone.
     */
    private fun buildEventText(event: MarketStockEventV2, bold: Boolean):SpannableStringBuilder{
        val data = event.stock_abnormal_event_data
        // An event_type missing from EVENT_MAP gives an empty title.
        val title = MarketStockEventV2.EVENT_MAP[event.event_type] ?: ""
        val stockName = event.stock_abnormal_event_data.name
        val sf = SimpleDateFormat("HH:mm:ss")
        val date = Timestamp(event.event_timestamp * 1000)
        val time = sf.format(date)
        val span = Spanny()
        if (bold) {
            span.append(time, ForegroundColorSpan(getColor(context, R.color.black_main_45)), AbsoluteSizeSpan(context.sp(12f)))
                    .append("\t\t")
        }
        span.append(stockName,
                ForegroundColorSpan(getColor(context, R.color.black)),
                AbsoluteSizeSpan(context.sp(12f)),
                object : ClickableSpan() {
                    override fun onClick(view: View) {
                        Router.open("https://stocks.example/stock/${event.target}")
                        track("Stock_Click")
                    }

                    // Overriding updateDrawState stops ClickableSpan from drawing its default
                    // underline and link colour, so the name stays black.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                        ds.color = getColor(getContext(), R.color.black)
                    }
                })
                .append("  ")
                .append(title.trim(),
                        ForegroundColorSpan(colorForChange(data.pcp >= 0)),
                        AbsoluteSizeSpan(context.sp(12f)),
                        object : ClickableSpan() {
                            override fun onClick(view: View) {
                                Router.open("https://stocks.example/stock/${event.target}")
                                track("Stock_Click")
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                ds.isUnderlineText = false
                                ds.color = colorForChange(data.pcp >= 0)
                            }
                        })
                .append("   ")

        return span
    }

    /**
     * Null or empty input leaves the current text unchanged. One event is shown with its time.
     * With two or more, only the first two are shown, and the second has no time, so the remaining
     * requested events go unused.
     */
    private fun setStockEventCaseB(stockEvents: List<MarketStockEventV2>?) {
        if (stockEvents == null || stockEvents.isEmpty()) return
        if (stockEvents.size == 1) {
            findViewById<TextView>(R.id.fiance_marquee_view).text = buildEventText(stockEvents[0],true)
        } else {
            //两条数据
            val span = Spanny()
                    .append(buildEventText(stockEvents[0], true))
                    .append(buildEventText(stockEvents[1], false))
            findViewById<TextView>(R.id.fiance_marquee_view).text = span
        }
        // Without LinkMovementMethod, taps would not reach the ClickableSpans in the text.
        findViewById<TextView>(R.id.fiance_marquee_view).movementMethod = LinkMovementMethod.getInstance()
    }

    private fun colorForChange(isUp: Boolean): Int {
        return if (isUp) {
            getColor(getContext(), R.color.xgb_stock_up)
        } else {
            getColor(getContext(), R.color.xgb_stock_down)
        }
    }

    /**
     * Attaching to the window runs the same path as ON_RESUME, so the view refreshes and polls
     * even without an AppCompatActivity.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.e("ding", "触发onAttachedToWindow")
        onResume()
    }

    /**
     * Detaching stops polling and every pending load through onPause.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onPause()
    }

    /**
     * Disposes every subscription registered with disposeWith(this), including the interval.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        presenter.onDestroy()
        Disposables.disposeOf(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        updateVisibility()
        loadTrend()
        startPolling()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        presenter.onDestroy()
        Disposables.disposeOf(this)
    }

    /**
     * Chosen only when onResume runs, not on each poll. Before trading time, the two tips show and
     * the event text is hidden. Otherwise the event text shows and events are fetched at once.
     */
    private fun updateVisibility() {
        if (Fiance.isPreTradingTime()) {
            findViewById<TextView>(R.id.fiance_empty_tip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.fiance_marquee_tip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.fiance_marquee_view).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.fiance_empty_tip).visibility = View.GONE
            findViewById<TextView>(R.id.fiance_marquee_tip).visibility = View.GONE
            findViewById<TextView>(R.id.fiance_marquee_view).visibility = View.VISIBLE
            getFianceEvent()
        }
    }
}
