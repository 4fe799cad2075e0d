package com.qualeno.meepo.wallet.core

import com.qualeno.business.IView
import com.qualeno.meepo.wallet.bean.XGBOrder

/**
 * View contract that gets an XGBOrder when it is created and when purchase succeeds, and an
 * Exception on failure.
 */
interface IPurchaseV2 : IView {
    fun onPurchaseSuccess(order: XGBOrder)
    fun onPurchaseError(e: Exception)
    fun onOrderCreated(order: XGBOrder)
}
