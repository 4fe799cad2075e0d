package com.qualeno.meepo.wallet.core

import androidx.annotation.Keep
import com.qualeno.business.IView
import com.qualeno.meepo.wallet.bean.ValidateOrder

/**
 * View contract for charging: it starts payment with an IOrder and receives order validation
 * results.
 */
@Keep
interface IChargeVIEW : IView {
    fun startPay(order: IOrder)
    fun validateOrder(validateOrder: ValidateOrder)
}
