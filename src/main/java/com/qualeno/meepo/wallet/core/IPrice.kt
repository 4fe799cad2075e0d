package com.qualeno.meepo.wallet.core

import com.qualeno.business.IView

interface IPrice : IView {
    /**
     * Reports price, change and percentage as raw doubles.
     */
    fun showPrice(amount: Double, change: Double, percentage: Double)
}
