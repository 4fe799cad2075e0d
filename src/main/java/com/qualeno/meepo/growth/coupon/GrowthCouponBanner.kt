/*
 * Shows a coupon banner that stays hidden until the coupon endpoint reports at least one usable
 * coupon, then shows the count and a scrolling marquee text. Data flows from loadCoupon through
 * the Retrofit call into setData, which alone decides visibility. Two bus events trigger a reload,
 * and a tap records a tracking event and opens the coupon page. Subscriptions are tied to this
 * view through disposeWith.
 */
package com.qualeno.meepo.growth.coupon

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color.rgb
import android.graphics.drawable.GradientDrawable
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.Keep

import com.qualeno.business.EventID
import com.qualeno.business.net.common.ResponseBody
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.disposeWith
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.growth.R
import com.qualeno.meepo.growth.bean.CouponV430
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import io.reactivex.Flowable

import kotlinx.android.synthetic.main.growth_banner_coupon.view.*

import retrofit2.http.GET

import unnamed.getCompatColor

/**
 * Describe: 选股券 banner
 */
class GrowthCouponBanner @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyle: Int = 0) : FrameLayout (context, attrs, defStyle) {

    /**
     * The layout is inflated here, before onFinishInflate styles its children and hides the
     * banner.
     */
    init {
        View.inflate(context, R.layout.growth_banner_coupon, this)

        // reload the coupon info when one of these bus events arrives
        RxBus.toObservable().subscribe {
            // Any other bus action is ignored; only these two IDs refetch the coupon info.
            when (it.action) {
                EventID.EVENT_88881, EventID.EVENT_88882 -> loadCoupon()
            }
        }.disposeWith(this)

        setOnClickListener {
            TrackMultiple.trackEventPairs("Pay_Couponremind_Click")
            Router.open("https://app.example/coupons/")
        }
    }


    /**
     * Applies the peach left-to-right gradient and starts hidden, so nothing shows before a
     * successful load with a non-zero total.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        growth_round_layout.setGradient(intArrayOf(rgb(0xff, 0xe8, 0xcf), rgb(0xff, 0xdf, 0xbd)), 0, GradientDrawable.Orientation.LEFT_RIGHT)
        visibility = View.GONE
    }

    /**
     * A failed request hides the banner. A successful one hands the payload to setData, which may
     * still hide it.
     */
    fun loadCoupon() {
        ApiFactory.create(MarqueeApi::class.java)
                .couponInfo()
                .toWscnResponse()
                .subscribe({ data ->
                    setData(data)
                }, {
                    visibility = View.GONE
                })
                .disposeWith(this)
    }


    @SuppressLint("SetTextI18n", "CheckResult")
    fun setData(data: CouponV430?) {
        // Any exception while binding is swallowed, leaving visibility as it was when the
        // exception was thrown.
        try {

            if (data == null) {
                visibility = View.GONE
            } else {

                // A zero total hides the banner even when data exists. For example, total 0 gives
                // GONE, and total 3 shows "共3张可用" followed by a grey trailing character.
                if (data.total == 0) {
                    visibility = View.GONE
                    return
                }
                visibility = View.VISIBLE
                growth_tv_arrow.text = Spanny()
                        .append("共" + data.total + "张可用")
                        .append(" ")
                        .append("\ue610", ForegroundColorSpan(context.getCompatColor(R.color.grey_97)))
                growth_coupon_expire.text = data.marquee
                // start the marquee once the text is laid out
                postDelayed({
                    // A TextView only scrolls a marquee while it is selected.
                    growth_coupon_expire.isSelected = true

                }, 500)

            }
        } catch (e: Exception) {
        }

    }


    /**
     * Keeps the interface from being removed or renamed by shrinking, so Retrofit can build a
     * proxy from its annotations.
     */
    @Keep
    interface MarqueeApi {
        @GET("v6/coupon/marquee")
        fun couponInfo(): Flowable<ResponseBody<CouponV430>>
    }

}
