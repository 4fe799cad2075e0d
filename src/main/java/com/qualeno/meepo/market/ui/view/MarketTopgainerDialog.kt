/*
 * Builds the message text from the surge record on each call and shows it in a plain alert;
 * nothing is kept between calls.
 */
package com.qualeno.meepo.market.ui.view

import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import com.qualeno.meepo.market.bean.MarketStockSurege

/**
 * Shows why a stock surged: each related plate with its reason, then the stock's own reason.
 */
object MarketTopgainerDialog {

    fun show(context: Context, surge: MarketStockSurege?) {
        // A null record shows no dialog at all.
        surge ?: return
        // Null plates give no lines, and a null plate reason leaves the text after the colon
        // empty. Example: two plates and a stock reason make three lines joined by newlines.
        val lines = surge.related_plates.orEmpty().map { "${it.uniqueName()}：${it.plate_reason ?: ""}" }.toMutableList()
        if (!TextUtils.isEmpty(surge.stock_reason)) lines.add(surge.stock_reason)
        AlertDialog.Builder(context)
                .setMessage(lines.joinToString("\n"))
                .setPositiveButton(android.R.string.ok, null)
                .show()
    }
}
