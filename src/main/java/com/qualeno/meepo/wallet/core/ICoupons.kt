package com.qualeno.meepo.wallet.core

import com.qualeno.business.IView
import com.qualeno.meepo.bean.coupon.CouponV2

/**
 * View contract that receives one page of coupons, its page number and whether more follow.
 */
interface ICoupons : IView {
    fun showCoupons(coupons: List<CouponV2>,page:Int,hasMore:Boolean)
}
