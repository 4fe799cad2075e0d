/*
 * View callbacks for paying for an article: show a message, the purchase status, and a price with
 * its amount.
 */
package com.qualeno.meepo.wallet.core

import com.qualeno.business.IView
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.wallet.bean.PurchaseStatus

interface IArticlePay:IView {
    fun showMessage(message: Message?)

    fun showPurchaseStatus(status: PurchaseStatus)

    fun showPrice(price:String,amount:Double)
}
