/*
 * Builds and shows a plain alert each time show is called; nothing is kept between calls.
 */
package com.qualeno.meepo.market.ui.view

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.market.bean.MarketStockLight

/**
 * Shows a stock's spotlight (the toolbar's light button): the stock's name and code over the spotlight text.
 */
object MarketStockLightDialog {

    fun show(context: Context, light: MarketStockLight?, stock: Stock) {
        // A null light gives an empty message, and a missing name or symbol leaves that part of
        // the title empty; the OK button only closes the dialog.
        AlertDialog.Builder(context)
                .setTitle("${stock.name ?: ""} ${stock.symbol ?: ""}")
                .setMessage(light?.text ?: "")
                .setPositiveButton(android.R.string.ok, null)
                .show()
    }
}
