package com.qualeno.meepo.wallet.core

import androidx.annotation.Keep

/**
 * Kept payment callback that reports an error code, message and optional cause, or an Alipay
 * result, or a WeChat payment for an IOrder.
 */
@Keep
interface OnPayListener {
    fun onPayError(code: Int, msg: String, throwable: Throwable?)
    fun onAliPay(order: IOrder, resultInfo: String)
    fun onWeChatPay(order: IOrder)
}
