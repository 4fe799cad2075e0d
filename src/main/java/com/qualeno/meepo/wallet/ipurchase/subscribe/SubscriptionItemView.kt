/*
 * Renders one subscription option as a white row whose price line is chosen from the item's
 * prices, its length in days and an optional coupon. The constructor inflates the row layout, and
 * the synthetic view references used by every setter resolve against those inflated children. A
 * caller fills the row through one of three setters: a flat total, a per-month price, or a
 * per-article price that switches to a savings figure above a threshold. Both coupon-aware setters
 * pick the voucher the same way, then delegate to a private helper when one is found. setSelect
 * only swaps the check icon and can be called at any time after construction.
 */
package com.qualeno.meepo.wallet.ipurchase.subscribe

import android.content.Context
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindTo
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.meepo.bean.coupon.CouponSubscribeItem
import com.qualeno.meepo.bean.coupon.CouponV2
import com.qualeno.meepo.wallet.R

import kotlinx.android.synthetic.main.wallet_subscribe_item.view.*

import org.jetbrains.anko.sp

import java.util.Date

import unnamed.getColor

class SubscriptionItemView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {

    init {
        setBackgroundColor(getColor(this.context, R.color.white))

        // Inflating into this view attaches the layout's children directly, so the tv_ and btn_
        // views exist only after this line runs.
        inflate(context, R.layout.wallet_subscribe_item, this)

        RxBus.toObservable().subscribe {

        }.bindTo(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }



    fun setDataWithCourse(data: CouponSubscribeItem) {
        Log.d("@@@dev", "setDataWithCourse")
        // Unlike the other setters, a null subscribe_item is tolerated here and leaves the row
        // unchanged.
        data.subscribe_item?.let {
            tv_subscription_title.text = it.name
            tv_subscription_price.visibility = View.GONE
            tv_subscription_discount.visibility = View.VISIBLE
            tv_subscription_summary.visibility = View.VISIBLE
            // The price is stored in hundredths, so discountPrice 1990 shows as 19.90 in the large
            // span, with no per-period suffix.
            tv_subscription_discount.text = Spanny()
                .append(
                    ((it.discountPrice / 100f)).formatTwoDecimals(),
                    AbsoluteSizeSpan(sp(20))
                ).append("元宝")
            tv_subscription_summary.text = it.desc
        }
    }

    fun setDataWithSubscribe(data: CouponSubscribeItem, couponId: String, useSuitable: Boolean) {
        // Each call replaces any existing layout params with full width and wrapped height.
        val params =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams = params
        Log.d("@@@dev", "setDataWithSubscribe")

        tv_subscription_title.text = data.subscribe_item.name

        if (TextUtils.isEmpty(data.subscribe_item.desc)) {
            tv_subscription_summary.visibility = View.GONE
        } else {
            tv_subscription_summary.visibility = View.VISIBLE
            tv_subscription_summary.text = data.subscribe_item.desc
        }

        // The flag is set before the price, and it always reflects the first suitable coupon,
        // whichever voucher is chosen below.
        updateDiscountFlag(data)

        val originalPrice = data.subscribe_item.discountPrice
        // Months are approximated as 30 days, so 90 days gives 3.0 and 45 days gives 1.5.
        val monthCount = data.subscribe_item.days / 30f
        // A non-empty couponId selects that voucher. If none matches, the plain per-month price
        // is shown instead of the coupon price. Without a requested id, the first suitable coupon
        // is used; hasSuitable() is relied on to keep this index in range.
        val suitableVoucher = if (!data.hasSuitable() || !useSuitable) null
            else if (!TextUtils.isEmpty(couponId)) data.getSuitableById(couponId)
            else data.suitable_coupons[0]
        if (suitableVoucher != null) {
            showCouponPrice(suitableVoucher, originalPrice, monthCount)
        } else {
            tv_subscription_price.visibility = View.GONE
            // With no voucher, discountPrice 5400 over 3.0 months shows 18.00 per month. A zero
            // day count would divide by zero here.
            tv_subscription_discount.text =
                Spanny()
                    .append((originalPrice / monthCount / 100f).formatTwoDecimals(), AbsoluteSizeSpan(sp(20)))
                    .append("元宝/月")
        }
    }

    private fun showCouponPrice(
        suitableVoucher: CouponV2,
        originalPrice: Float,
        monthCount: Float
    ) {
        // The un-couponed monthly price is shown struck through, smaller and grey, beside the
        // discounted one.
        tv_subscription_price.visibility = View.VISIBLE
        tv_subscription_price.text =
            Spanny()
                .append(
                    (originalPrice / monthCount / 100f).formatTwoDecimals() + "元宝/月",
                    StrikethroughSpan(),
                    AbsoluteSizeSpan(sp(12)),
                    ForegroundColorSpan(getColor(context, R.color.grey_action_dark))
                )
                .append(" ")

        // The voucher value is subtracted from the total before splitting per month, so 5400 minus
        // 600 over 3.0 months gives 16.00.
        val price = (originalPrice - suitableVoucher.discountValue) / monthCount / 100f
        tv_subscription_discount.text =
            Spanny()
                .append((price).formatTwoDecimals(), AbsoluteSizeSpan(sp(20)))
                .append("元宝/月")
    }

    fun setSubscribeWithThreshold(
        data: CouponSubscribeItem,
        couponId: String,
        useSuitable: Boolean,
        threshold: Int = 0
    ) {
        val params =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams = params

        tv_subscription_title.text = data.subscribe_item.name

        if (TextUtils.isEmpty(data.subscribe_item.desc)) {
            tv_subscription_summary.visibility = View.GONE
        } else {
            tv_subscription_summary.visibility = View.VISIBLE
            tv_subscription_summary.text = data.subscribe_item.desc
        }

        updateDiscountFlag(data)

        // originalPrice feeds only the savings text, while discountPrice drives the per-article
        // price.
        val originalPrice = data.subscribe_item.originalPrice
        val discountPrice = data.subscribe_item.discountPrice
        val articleCount = data.subscribe_item.messageCount
        val subscribeDays = data.subscribe_item.days
        // A couponId that matches no suitable coupon falls back to the no-coupon price below.
        val suitableVoucher = if (!data.hasSuitable() || !useSuitable) null
            else if (!TextUtils.isEmpty(couponId)) data.getSuitableById(couponId)
            else data.suitable_coupons[0]
        if (suitableVoucher != null) {
            showCouponDiscountThreshold(suitableVoucher, threshold, originalPrice, discountPrice, subscribeDays, articleCount)
        } else {
            // The divisor estimates the article count as messageCount per 180 days scaled by the
            // subscription length. With 360 and 90 days that is 180 articles, so 9000 gives 0.50
            // per article.
            val normalDiscount = discountPrice / (articleCount / 180f * subscribeDays) / 100f
            // With the default threshold of 0, any positive per-article price takes this branch
            // and shows the saving instead, for example (12000 − 9000) / 100 = 30.00.
            if (normalDiscount > threshold) {
                tv_subscription_discount.text =
                    Spanny()
                        .append("立省" + ((originalPrice - discountPrice) / 100f).formatTwoDecimals() + "元", AbsoluteSizeSpan(sp(16)))

            } else {
                tv_subscription_discount.text =
                    Spanny()
                        .append((normalDiscount).formatTwoDecimals(), AbsoluteSizeSpan(sp(20)))
                        .append("元宝/篇")
            }
        }
    }

    private fun showCouponDiscountThreshold(
        suitableVoucher: CouponV2,
        threshold: Int,
        originalPrice: Int,
        discountPrice: Float,
        subscribeDays: Int,
        articleCount: Int
    ) {
        // Same per-article formula as the no-coupon path, but on the price after the voucher is
        // applied.
        val dis = (discountPrice - suitableVoucher.discountValue) / (articleCount / 180f * subscribeDays) / 100f
        if (dis > threshold) {
            tv_subscription_discount.text =
                Spanny()
                    .append("立省" + ((originalPrice - discountPrice + suitableVoucher.discountValue) / 100f).formatTwoDecimals() + "元", AbsoluteSizeSpan(sp(16)))
        } else {
            tv_subscription_discount.text =
                Spanny()
                    .append((dis).formatTwoDecimals(), AbsoluteSizeSpan(sp(20)))
                    .append("元宝/篇")
        }
    }

    private fun updateDiscountFlag(item: CouponSubscribeItem) {
        if (item.hasSuitable()) {
            // Days remaining run from now to the first suitable coupon's end date, with the date
            // parsing left to DateUtil.
            val leftDays = DateUtil.daysBetween(Date(), DateUtil.toDate(item.suitable_coupons[0].endAt))
            btn_discount_flag.visibility = View.VISIBLE
            btn_discount_flag.text = "优惠券剩" + leftDays + "天"
        } else {
            btn_discount_flag.visibility = View.GONE
        }
    }

    /**
     * Only the indicator image changes. Selection state is not stored in this view.
     */
    fun setSelect(selected: Boolean) {
        iv_subscription_selected.setImageResource(
            if (selected) R.mipmap.ic_selected
            else R.mipmap.ic_unselected
        )
    }

}
