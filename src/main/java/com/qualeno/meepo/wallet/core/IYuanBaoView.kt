package com.qualeno.meepo.wallet.core

import androidx.annotation.Keep
import com.qualeno.business.IView

/**
 * Kept view that receives a balance string and a first-charge flag.
 */
@Keep
interface IYuanBaoView : IView {
    fun myBalance(balance: String, firstCharge: Boolean)
}
