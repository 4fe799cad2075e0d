/*
 * Fills the price block of a subscription card: the item name (from a subject, a plan or a
 * flash-sale item), the coupon text, and the amount with its saving. Each setter writes one
 * TextView of wallet_subscribe_price and looks it up on every call. The setters can therefore be
 * called in any order and more than once, and the last call wins.
 */
package com.qualeno.meepo.wallet.ipurchase

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.meepo.bean.coupon.CouponV2
import com.qualeno.meepo.bean.flashsale.FlashSale
import com.qualeno.meepo.bean.subject.subscribe.SubjSubscribeItemV2
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.wallet.R
import com.qualeno.meepo.wallet.bean.XGBPrice

/**
 * The price part of the subscription card (bc_layout_subscribe_price of PSubscribeCommonView): the
 * chosen plan, the coupon on it, and the price the server quoted with what it saves.
 */
class PSubscribePriceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The layout is inflated into this view itself, so the ids that text() looks up exist from
     * construction on.
     */
    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.wallet_subscribe_price, this)
    }

    private fun text(id: Int) = findViewById<TextView>(id)

    fun setSubject(subject: SubjectV2) {
        // setSubject, setSubscribeItem and setFlashSaleItem all write tv_price_item, so whichever
        // ran last decides the name shown.
        text(R.id.tv_price_item).text = subject.title
    }

    fun setSubscribeItem(item: SubjSubscribeItemV2) {
        text(R.id.tv_price_item).text = item.name
    }

    fun setFlashSaleItem(item: FlashSale.FlashSaleItem) {
        text(R.id.tv_price_item).text = item.title
    }

    fun setCoupon(coupon: CouponV2?) {
        // A null coupon, or a coupon with no primaryField, clears the line.
        text(R.id.tv_price_coupon).text = coupon?.primaryField ?: ""
    }

    fun setPrice(price: XGBPrice) {
        text(R.id.tv_price_amount).text = price.real_amount.formatTwoDecimals() + "元宝"
        // The saving line shows only when saved_amount is above zero. For example, 0 leaves the
        // line empty, while 3.5 shows it as formatted by formatTwoDecimals.
        text(R.id.tv_price_saved).text = if (price.saved_amount > 0) "已省" + price.saved_amount.formatTwoDecimals() + "元宝" else ""
    }

    /** Forgets the quoted price, before a new plan is priced. */
    fun resetPrice() {
        text(R.id.tv_price_amount).text = ""
        // The saving is cleared as well, so no old saving stays beside an empty amount.
        clearPrice()
    }

    /** Drops the saving line only. */
    fun clearPrice() {
        text(R.id.tv_price_saved).text = ""
    }
}
