/*
 * Supplies default colors, a background flash and number formatting for views that show stock or
 * market status, on top of the polling view contract. Implementers supply a layout id and may
 * override the colors or getAnimationView. flashOnRateChange parses two rate strings and calls
 * onCurrentMarket, which flashes the animation view's background. Every formatNum variant ends in
 * BaoDecimalFormat with len(2).
 */
package com.qualeno.meepo.base

import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import com.qualeno.business.polling.IPollingView
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.utilities.BaoDecimalFormat
import com.qualeno.framework.utilities.RippleHelper
import unnamed.colorOf

/**
 * status provider
 */
interface IStatusProvider : IPollingView {
    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_UP = 1
        const val TYPE_DOWN = 2

        const val INTERVAL_SHORT = 10000
        const val INTERVAL_LONG = 20000
    }


    @LayoutRes
    fun getLayoutId(): Int

    /**
     * Each default looks up the color from the application context on every call, so an
     * implementer can override one direction without touching the others.
     */
    @ColorInt
    fun normalColor(): Int = AppProvider.getContext().colorOf(R.color.xgb_stock_normal)

    @ColorInt
    fun upColor(): Int = AppProvider.getContext().colorOf(R.color.xgb_stock_up)

    @ColorInt
    fun downColor(): Int = AppProvider.getContext().colorOf(R.color.xgb_stock_down)

    /**
     * With the default null, onCurrentMarket does nothing except return its argument.
     */
    fun getAnimationView(): View? = null

    /**
     * 市场状况闪动
     */
    fun onCurrentMarket(up: Boolean): Boolean {
        // The animator changes no property, so it only times the 200 ms between setting the tinted
        // background and restoring the ripple selector.
        getAnimationView()?.let {
            it.animate().setDuration(200).withStartAction {
                it.setBackgroundResource(if (up) R.color.xgb_stock_up_transparent else R.color.xgb_stock_down_transparent)
            }.withEndAction {
                it.background = RippleHelper.getSelectorDrawable(it.context)
            }.start()
        }
        return up
    }

    /**
     * Flashes down when the old change rate is above the new one and up when it is below; equal
     * or unparsable rates flash nothing.
     */
    fun flashOnRateChange(oldRate: String, newRate: String) {
        val old = oldRate.toFloatOrNull() ?: return
        val new = newRate.toFloatOrNull() ?: return
        // For example, old "1.20" and new "1.35" give 1.2 < 1.35, so the view flashes up.
        if (old > new) onCurrentMarket(false) else if (old < new) onCurrentMarket(true)
    }

    //format number and percentage
    fun formatNum(floatData: String, len: Int): String = formatNum(floatData, len, "+", "-")

    fun formatNum(floatData: String): String = formatNum(floatData, 2)

    fun formatNum(floatData: String, len: Int, upPrefix: String, downPrefix: String): String = BaoDecimalFormat.Format(floatData).len(2).upPrefix(upPrefix).downPrefix(downPrefix).format()

    fun formatNumWithoutPrefix(floatData: String): String = formatNum(floatData, 2, "", "")

    fun formatNumWithPercent(floatData: String, len: Int): String = BaoDecimalFormat.Format(floatData).len(2).upPrefix("+").downPrefix("-").percent(true, true).format()

    fun formatNumWithPercent(floatData: String, len: Int, upPrefix: String, downPrefix: String): String = BaoDecimalFormat.Format(floatData).len(2).upPrefix(upPrefix).downPrefix(downPrefix).percent(true, true).format()
}
