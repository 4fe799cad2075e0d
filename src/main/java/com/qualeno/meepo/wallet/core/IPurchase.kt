package com.qualeno.meepo.wallet.core

import com.qualeno.business.IView
import com.qualeno.meepo.wallet.bean.PurchaseStatus

/**
 * View contract that receives a single PurchaseStatus to display.
 */
interface IPurchase : IView {
    fun showPurchaseStatus(status: PurchaseStatus)
}
