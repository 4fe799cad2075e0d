/*
 * Renders one recommended plate card with summary text, plate info, its stocks and a trend chart.
 * initView wires the listeners and chart styling once at construction. setData stores the plate,
 * fills the views, colours the chart by the change value and requests the trend after 300ms.
 * Resume and attach start periodic trend polling, while pause, destroy and detach call
 * Disposables.dispose(this).
 */
package com.qualeno.meepo.ui.index.discover.recommend

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.qualeno.framework.rx.Disposables
import com.qualeno.framework.rx.addTo
import com.qualeno.framework.rx.applySchedulers
import com.qualeno.framework.utilities.AETHelper
import com.qualeno.meepo.R
import com.qualeno.meepo.base.plate.BasePlateSetView
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.fiance.Fiance
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import com.zaltenia.marketlibrary.rest.helper.AApiHelper
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.item_chance_plate.view.*
import unnamed.getColor

class DRPlateItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context!!, attrs, defStyleAttr), LifecycleObserver {
    /**
     * Last plate passed to setData. The click handler and getPlateTrend read it, and the trend
     * request gets a null id before any data arrives.
     */
    private var plate: BasePlate? = null
    private var polling: Disposable? = null
    fun initView() {
        plate_info.shortTitle = true

        plate_info.changedListener = object : BasePlateSetView.IPlateDataChangedListener {
            // Keeps the chart in step with the plate info's colour, with the fill fading from 15%
            // to 5% to 0% alpha of that colour.
            override fun onPlateDataChanged(plate: BasePlate, color: Int) {
                trendView.trendLineColor(color)
                    .trendGradientAreaColors(intArrayOf(AETHelper.withAlpha(color, 0.15f), AETHelper.withAlpha(color, 0.05f), AETHelper.withAlpha(color, 0f)))
                    .chartInvalidate()
            }
        }

        card_recommend_plate.setOnClickListener {
            // Clicks do nothing until setData has stored a plate.
            plate?.let {
                Router.navigate("https://plates-app.example/plates/${it.uniqueId()}")
            }
        }

        stock_container.setOnTrackListener {
            TrackMultiple.trackEvent("Recommender_DailyPlate_Stock_Click", it.uniqueCode())
        }


        trendView.hasAvgLine(false).hasBorderLine(false)
            .isDrawGradientArea(true)
            .isDrawMidLine(true).isCubicTrendLine(true).isNoPlaceholderData(true).isFullScreen(true)
            .avgLineColor(Color.parseColor("#000000")).borderLineColor(Color.parseColor("#000000"))
            .midLineColor(0xffb2b2b2.toInt()).chartTextColor(Color.parseColor("#00000000"))
            .isClosePolling(false).isDealTouch(false).isAPlateCode(true)

    }

    init {
        // Inflation has to come before initView, which touches the synthetic child views. A
        // context that is not an AppCompatActivity gets no lifecycle callbacks, only the attach
        // and detach ones.
        View.inflate(context, R.layout.item_chance_plate, this)
        (context as? AppCompatActivity)?.lifecycle?.addObserver(this)
        initView()
    }

    fun setData(plate: BasePlate) {
        this.plate = plate
        tv_plate_summary.text = plate.description

        plate_info.setPlateData(plate)

        // stocks
        stock_container.addStockWithoutBackground(plate.stocks,true)

        // core_pcp picks the colour: 1.2 gives the up colour, -0.5 the down colour, and exactly 0
        // the normal one.
        val color = colorForChange(plate.core_pcp.toFloat())
        trendView.trendLineColor(color)
            .trendGradientAreaColors(intArrayOf(AETHelper.withAlpha(color, 0.15f), AETHelper.withAlpha(color, 0.05f), AETHelper.withAlpha(color, 0f)))

        // A one-off fetch 300ms after binding, separate from the polling interval.
        postDelayed({ getPlateTrend() }, 300)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as? AppCompatActivity)?.lifecycle?.addObserver(this)
        // Reattaching restarts polling even if the activity does not pass through ON_RESUME again.
        onResume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (context as? AppCompatActivity)?.lifecycle?.removeObserver(this)
        onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        beginPolling()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Uses the same key that addTo(this) is given for the polling and trend subscriptions.
        Disposables.dispose(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Disposables.dispose(this)
    }

    private fun getPlateTrend() {
        // Each result replaces the chart data on the main thread. Failures are ignored, so the
        // previous trend stays on screen.
        AApiHelper.getAPlateTrend(plate?.uniqueId())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                trendView.setTrendData(it)
            }, {

            }).addTo(this)
    }

    private fun beginPolling() {
        // Fetches the trend again every Fiance.getRefreshInterval() milliseconds. Resume and
        // attach can both start polling; the interval already running is stopped first.
        polling?.dispose()
        // Flowable.interval waits a full period before its first tick: with a 5000ms interval the
        // first refetch comes 5s after polling starts, then every 5s after that.
        polling = Flowable.interval(Fiance.getRefreshInterval(), TimeUnit.MILLISECONDS)
            .applySchedulers()
            .subscribe({
                getPlateTrend()
            }, {

            }).addTo(this)
    }

    // Picks the rise, fall or flat colour for a price change.
    private fun colorForChange(change: Float): Int {
        val colorRes = if (change == 0f) R.color.xgb_stock_normal else if (change > 0f) R.color.xgb_stock_up else R.color.xgb_stock_down
        return getColor(context, colorRes)
    }

}
