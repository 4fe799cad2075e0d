package com.qualeno.meepo.wallet.core

import androidx.annotation.Keep

/**
 * Kept order contract that exposes an order id and an order string as read-only values.
 */
@Keep
interface IOrder {
    val orderStr: String
    val orderId: String
}
