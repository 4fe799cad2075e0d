/*
 * Declares a single no-argument callback, onEditChanged, through which implementers are notified.
 */
package com.qualeno.meepo.ui.index.zixuan.edit

interface IStockEditListener {
    fun onEditChanged()
}
