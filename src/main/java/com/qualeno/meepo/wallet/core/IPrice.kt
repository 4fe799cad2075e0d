package com.qualeno.meepo.wallet.core

import com.qualeno.business.IView

interface IPrice : IView {
    /**
     * Reports the original (real + saved), real and saved amounts as raw doubles.
     */
    fun showPrice(originalAmount: Double, realAmount: Double, savedAmount: Double)
}
