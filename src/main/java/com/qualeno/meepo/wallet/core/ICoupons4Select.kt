package com.qualeno.meepo.wallet.core

import com.qualeno.business.IView
import com.qualeno.meepo.bean.coupon.CouponV2

/**
 * View contract that receives coupons split into available and unavailable lists through separate
 * calls.
 */
interface ICoupons4Select : IView {
    fun showAvailableCoupons(coupons: List<CouponV2>)
    fun showUnavailableCoupons(coupons: List<CouponV2>)
}
