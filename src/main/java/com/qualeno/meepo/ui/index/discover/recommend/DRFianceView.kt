package com.qualeno.meepo.ui.index.discover.recommend

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.Log
import android.util.Pair
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.TimeRefreshUtil
import com.qualeno.framework.widget.expandableLayout.ExpandableLayoutListener
import com.qualeno.framework.widget.expandableLayout.ExpandableRelativeLayout
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.base.IStatusProvider
import com.qualeno.meepo.base.stock.BaseStockLabelView
import com.qualeno.meepo.bean.index.FianceEvent
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.fiance.api.flash.DingFlashApi
import com.qualeno.meepo.fiance.api.flash.Flash
import com.qualeno.meepo.fiance.api.flash.MarketFlashApi
import com.qualeno.track.TrackMultiple
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import org.jetbrains.anko.dip

class DRFianceView @JvmOverloads constructor(context: Context?,
                                             attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0)
    : BaseStockLabelView(context, attrs, defStyleAttr), IStatusProvider, IRecommendView {

    private val marketFlashApi = Flash.createService(MarketFlashApi::class.java)
    private var fianceEvent: FianceEvent? = null
    private var expanded = false

    private var disposable: Disposable = Disposables.empty()
    private var temperature: Int = 0
    private var refreshHandler:Handler?=null


    override fun initView() {
        setStock(Stock.specialStock(1))
        // TEMPORARY (P04): DingFianceView (P05) is not in the build yet, so the layout holds a plain
        // frame at ding_header and these calls go by name; once it is in, put it back in
        // view_recommend_fiance and call findViewById<DingFianceView>(R.id.ding_header) directly.
        findViewById<View>(R.id.ding_header).let { header ->
            runCatching { header.javaClass.getMethod("applyLightTheme").invoke(header) }
            runCatching { header.javaClass.getMethod("initData").invoke(header) }
        }
        findViewById<RelativeLayout>(R.id.fiance_header).setOnClickListener {

            // While the expand/collapse animation runs, expanded is true, so header taps are
            // ignored until it ends.
            if (expanded) {

            } else {
                // Marks the event as user-driven so a later bindFianceEvent no longer forces the
                // panel open or shut.
                fianceEvent?.isManual = true
                // The tracked status is the action about to happen, so an expanded panel reports
                // "collapse".
                val status = if (findViewById<ExpandableRelativeLayout>(R.id.expand_fiance).isExpanded()) "collapse" else "expand"
                TrackMultiple.setTrackPairs(findViewById<RelativeLayout>(R.id.fiance_header), Pair("status", status))
                if (findViewById<ExpandableRelativeLayout>(R.id.expand_fiance).isExpanded()) {
                    findViewById<ExpandableRelativeLayout>(R.id.expand_fiance).collapse()
                } else {
                    findViewById<ExpandableRelativeLayout>(R.id.expand_fiance).expand()
                }
            }

        }
        // Each MSG_REFRESH fetches once and re-arms itself, so polling runs until the message is
        // removed in onUnRegister.
        refreshHandler = Handler(Handler.Callback {
            when (it.what) {
                MSG_REFRESH -> {
                    requestTemperature()
                    scheduleRefresh()
                }
            }
            // Returning false lets the Handler also run its own handleMessage for this message.
            return@Callback false
        })

        findViewById<ExpandableRelativeLayout>(R.id.expand_fiance).setListener(object : ExpandableLayoutListener {
            override fun onPreOpen() {
                animateArrow(true)
                updateLayoutVisibility(false)
            }

            override fun onAnimationStart() {
                // Despite its name, expanded marks a running animation, not an open panel.
                expanded = true
            }

            override fun onAnimationEnd() {
                expanded = false
            }

            override fun onClosed() {

            }

            override fun onOpened() {

            }

            override fun onPreClose() {
                animateArrow(false)
                updateLayoutVisibility(true)
            }

        })
    }

    override fun getLayoutId(): Int = R.layout.view_recommend_fiance

    fun bindFianceEvent(fianceEvent: FianceEvent) {
        this.fianceEvent = fianceEvent
        if (fianceEvent.isManual) {
            return
        }
        // The 600 ms delay lets the view settle before applying the event's show state; it uses
        // the event passed in, not the field.
        postDelayed({

            if (fianceEvent.show) {
                findViewById<ExpandableRelativeLayout>(R.id.expand_fiance).expand()
            } else {
                findViewById<ExpandableRelativeLayout>(R.id.expand_fiance).collapse()
            }
        }, 600)
    }

    private fun requestTemperature() {
        Log.d("DRFianceView", "getTemperature")

        // Overwrites the previous disposable without disposing it, so only the latest request is
        // cancelled in onUnRegister.
        disposable = ApiFactory.create(DingFlashApi::class.java, ApiUrlManager.getUrl(7))
                .getMarketIndicator()
                .toWscnResponse()
                .subscribe({
                    it?.let {
                        // Only the last indicator in the list is used; the value is truncated to
                        // Int before display.
                        val marketIndicator = it.last()
                        marketIndicator?.let {
                            setTemperature(marketIndicator.market_temperature.toInt())
                        }
                    }
                }, {

                })
    }

    // Poll quickly until a temperature is known or while in refresh time, otherwise once a minute
    private fun scheduleRefresh() {
        // While temperature is 0 (nothing received yet, or a true reading of 0) polling stays at 5
        // s.
        refreshHandler?.sendEmptyMessageDelayed(MSG_REFRESH,if (temperature == 0 || TimeRefreshUtil.isRefreshTime()) 5000 else 60000)
    }

    override fun onRegister() {
        super.onRegister()
        // Polling starts with a delay, so the first temperature fetch happens 5 s after
        // registration, not at once.
        scheduleRefresh()
    }

    override fun onUnRegister() {
        super.onUnRegister()
        // Disposes only the most recent request and drops the pending refresh, stopping the
        // polling loop.
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
        refreshHandler?.removeMessages(MSG_REFRESH)

    }

    private fun updateLayoutVisibility(show: Boolean) {

        // show=true means the collapsed layout is shown and the expanded one hidden.
        findViewById<RelativeLayout>(R.id.fiance_expanded_layout).setVisibility(if (show) View.GONE else View.VISIBLE)
        findViewById<RelativeLayout>(R.id.fiance_collapse_layout).setVisibility(if (show) View.VISIBLE else View.GONE)
    }

    override fun bindData2UI(stock: Stock, color: Int) {
        findViewById<FianceTextView>(R.id.tv_fiance_sz).setText(Spanny().append(stock.name, StyleSpan(Typeface.BOLD))
                .append("\t\t\t").append(formatNumWithoutPrefix(stock.last_px), ForegroundColorSpan(color), StyleSpan(Typeface.BOLD)).append("\t\t\t")
                .append(formatNumWithPercent(stock.px_change_rate, 2, "+", "-"), ForegroundColorSpan(color), StyleSpan(Typeface.BOLD)))
    }




    /**
     * The same value drives both progress bars and both labels; 50 and above uses the up colour
     * and drawable, below 50 the down ones.
     */
    private fun setTemperature(temperature: Int) {
        this.temperature = temperature
        this.findViewById<ProgressBar>(R.id.progress_fiance_percent_collapse).progress = temperature
        this.findViewById<ProgressBar>(R.id.progress_fiance_percent).progress = temperature

        var color = upColor()
        val percentLabel = "${temperature}%"
        if (temperature >= 50) {

            findViewById<ProgressBar>(R.id.progress_fiance_percent).setProgressDrawableTiled(context.getDrawable(R.drawable.progress_fiance_status_up))

            findViewById<ProgressBar>(R.id.progress_fiance_percent_collapse).setProgressDrawableTiled(context.getDrawable(R.drawable.progress_fiance_status_up))

        } else {
            color = downColor()

            findViewById<ProgressBar>(R.id.progress_fiance_percent).setProgressDrawableTiled(context.getDrawable(R.drawable.progress_fiance_status_down))

            findViewById<ProgressBar>(R.id.progress_fiance_percent_collapse).setProgressDrawableTiled(context.getDrawable(R.drawable.progress_fiance_status_down))

        }
        findViewById<FianceTextView>(R.id.tv_fiance_percent_collapse).text = percentLabel
        findViewById<FianceTextView>(R.id.tv_fiance_percent_collapse).setTextColor(color)

        findViewById<FianceTextView>(R.id.tv_fiance_percent).text = percentLabel
        findViewById<FianceTextView>(R.id.tv_fiance_percent).setTextColor(color)
    }

    private fun animateArrow(isUp: Boolean) {
        val start = if (isUp) 0f else 180f
        // Rotates between 0 and 180 degrees: up goes 0 to 180, down goes 180 to 0.
        val end = 180 - start
        val arrowAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_expand), "rotation", start, end)


        val valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
        valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {

                if (isUp) {
                    // The placeholder grows from 0 to 10 dp while opening, e.g. halfway gives 5
                    // dp, and shrinks back while closing.
                    findViewById<View>(R.id.placeholder).layoutParams.height = ((animation.animatedValue as Float) * dip(10)).toInt()
                } else {
                    findViewById<View>(R.id.placeholder).layoutParams.height = ((1 - (animation.animatedValue as Float)) * dip(10)).toInt()
                }
                // Changing layoutParams.height alone does not resize the view; requestLayout
                // applies it each frame.
                findViewById<View>(R.id.placeholder).requestLayout()
            }
        })
        val animatorSet = AnimatorSet()
        // The arrow and the placeholder run together over the same 300 ms.
        animatorSet.play(arrowAnimator).with(valueAnimator)
        animatorSet.setDuration(300)
        animatorSet.start()
    }

    companion object {
        private const val MSG_REFRESH:Int = 0x01
    }


}
