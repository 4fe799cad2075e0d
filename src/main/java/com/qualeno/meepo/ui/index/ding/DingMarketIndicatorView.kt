/*
 * Shows a market temperature panel: after inflating its layout it requests the indicator list once
 * over the network and also listens on RxBus for a pushed list. Both sources feed bindIndicators,
 * so whichever list arrives last is the one on screen. Both subscriptions are tied to this view
 * through disposeWith. Three child indicator views each open a hot-pool page through Router and
 * log a click event when tapped.
 */
package com.qualeno.meepo.ui.index.ding

import android.content.Context
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.qualeno.business.EventID
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.disposeWith
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.ding.MarketIndicator
import com.qualeno.meepo.fiance.api.flash.DingFlashApi
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.view_ding_market_indicator.view.*

import org.jetbrains.anko.sp

import unnamed.getCompatColor

/**
 * JvmOverloads generates the one-, two- and three-argument constructors, so the view can be built
 * from code or inflated from XML.
 */
class DingMarketIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_ding_market_indicator, this)

        // The layout must be inflated first, because bindIndicators writes into its child views.
        loadMarketIndicators()

        RxBus.toObservable().subscribe {
            // Only this event id is handled. Its params are cast to a list of indicators without a
            // check.
            if (it.action == EventID.EVENT_93006) {
                (it.params as MutableList<MarketIndicator>)?.let { bindIndicators(it) }
            }
        }.disposeWith(this)

        // Each tap does two things: it routes to a page and it records a tracking event.
        limit_up_down_view.setOnClickListener {
            Router.openUrl("https://m.app.example/hotpool?hideWebNav=true#boardstock")
            TrackMultiple.trackClick("Ding_Market_Highest_Click")
        }

        limit_up_broken_view.setOnClickListener {
            Router.openUrl("https://m.app.example/hotpool?hideWebNav=true#boomstock")
            TrackMultiple.trackClick("Ding_Market_Highestbomb_Click")

        }

        yesterday_view.setOnClickListener {
            Router.openUrl("https://m.app.example/hotpool?hideWebNav=true#boardpre")
            TrackMultiple.trackClick("Ding_Market_Yehighest_Click")

        }
    }


    private fun loadMarketIndicators() {
        // The base URL is entry 7 from ApiUrlManager. toWscnResponse unwraps the payload before
        // bindIndicators gets the list. The error handler is empty, so a failed request leaves the
        // panel unchanged.
        ApiFactory.create(DingFlashApi::class.java, ApiUrlManager.getUrl(7))
                .getMarketIndicator()
                .toWscnResponse()
                .subscribe({
                    bindIndicators(it)
                }, {

                }).disposeWith(this)
    }


    /**
     * A null or empty list does nothing. Each child view gets the last entry as the current value,
     * plus the whole list.
     */
    private fun bindIndicators(indicators: List<MarketIndicator>?) {
        if (indicators.isNullOrEmpty()) return
        indicators?.let {
            limit_up_down_view.setIndicatorData(indicators.last(), indicators)
            limit_up_broken_view.setIndicatorData(indicators.last(), indicators)
            yesterday_view.setIndicatorData(indicators.last(), indicators)

            indicators.last()?.let {
                // toInt truncates the value. For example, 49.9 gives progress 49 and the down
                // drawable.
                progress_fiance_percent.progress = it.market_temperature.toInt()
                progress_fiance_percent.setProgressDrawableTiled(
                        context.getDrawable(if (it.market_temperature.toInt() >= 50)
                            R.drawable.progress_fiance_status_up
                        else R.drawable.progress_fiance_status_down))


                // Math.round rounds to the nearest whole number, so 49.6 shows as "50%" at 20sp.
                // The up colour is used only when the value is above 50.
                val spannyNumber = Spanny("${Math.round(it.market_temperature)}%",
                        AbsoluteSizeSpan(context.sp(20)),
                        ForegroundColorSpan(context.getCompatColor(if (it.market_temperature > 50)
                            R.color.xgb_stock_up
                        else R.color.xgb_stock_down)))

                tv_market_indicator.text = spannyNumber


                // The bands are tested from the lowest up. A value of exactly 20 falls in the
                // second band, and 80 or more gets the last message.
                tv_market_status.text = if (it.market_temperature < 20) " 市场低迷，个股跌多涨少"
                else if (it.market_temperature < 40) " 市场偏弱，空方势力占优"
                else if (it.market_temperature < 60) " 市场中性，多空势均力敌"
                else if (it.market_temperature < 80) " 市场偏强，多头略占上风"
                else " 市场亢奋，盘面全线飘红"


                // The counts are rendered as "rise涨 : fall跌". The rise part uses the up colour and
                // the fall part the down colour.
                tv_ups_downs_count.text = Spanny("${it.rise_count}涨", ForegroundColorSpan(context.getCompatColor(R.color.xgb_stock_up))).append(" : ").append("${it.fall_count}跌", ForegroundColorSpan(context.getCompatColor(R.color.xgb_stock_down)))
            }


        }
    }
}
