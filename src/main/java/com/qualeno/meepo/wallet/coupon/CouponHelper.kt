/*
 * Requests a suggested coupon for an id and sends the result either to a success callback or to an
 * optional fallback. Both methods use the same guard: a null response, a response with neither a
 * suggestItemId nor a coupon, or any request error invokes the fallback instead. Each subscription
 * is bound to the given context's lifecycle.
 */
package com.qualeno.meepo.wallet.coupon

import android.content.Context
import android.text.TextUtils

import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.bindLifecycle
import com.qualeno.meepo.bean.coupon.CouponV2
import com.qualeno.meepo.wallet.core.WalletApi

object CouponHelper{
    /**
     * MESSAGE is the type sent by getSuggestCoupon4Message; getSuggestCoupon4Subject takes its
     * type from the caller.
     */
    const val MESSAGE = "message"
    const val SUBJECT = "subject"
    const val FLASH_SALE = "flash_sale"

    fun getSuggestCoupon4Message(context:Context, id:String, callback:(CouponV2)->Unit, function: (() -> Unit)? = null){
        ApiFactory.create(WalletApi::class.java).getCouponSuggest(id, MESSAGE).toWscnResponse().subscribe({ suggestCoupon->
            if (suggestCoupon == null || (TextUtils.isEmpty(suggestCoupon.suggestItemId) && suggestCoupon.coupon == null)) {
                function?.invoke()
                return@subscribe
            }
            callback.invoke(suggestCoupon.coupon)
        }, {
            function?.invoke()
        }).bindLifecycle(context)
    }

    fun getSuggestCoupon4Subject(context:Context, id:String, type:String, callback:( (String, CouponV2)->Unit), function: (() -> Unit)? = null){
        ApiFactory.create(WalletApi::class.java).getCouponSuggest(id, type).toWscnResponse().subscribe({ suggestCoupon->
            if (suggestCoupon == null || (TextUtils.isEmpty(suggestCoupon.suggestItemId) && suggestCoupon.coupon == null)) {
                function?.invoke()
                return@subscribe
            }
            // Unlike the message variant, this passes the suggested item id along with the coupon.
            callback.invoke(suggestCoupon.suggestItemId ,suggestCoupon.coupon)
        }, {
            function?.invoke()
        }).bindLifecycle(context)
    }
}
