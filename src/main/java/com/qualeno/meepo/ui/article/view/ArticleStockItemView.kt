/*
 * Builds a horizontal row in code, padded 12dp on each side, and setData fills its two texts.
 */
package com.qualeno.meepo.ui.article.view

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.qualeno.meepo.bean.message.MessageRelatedStockPlate
import org.jetbrains.anko.dip

/**
 * One stock row of an article's related stocks (ArticleStockAdapter): its name and symbol.
 */
class ArticleStockItemView(context: Context) : LinearLayout(context) {

    private val name = TextView(context)
    private val symbol = TextView(context)

    init {
        orientation = HORIZONTAL
        setPadding(dip(12), dip(12), dip(12), dip(12))
        // Zero width with weight 1 lets the name take all the space the symbol leaves, pushing the
        // symbol to the right end.
        addView(name, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(symbol)
    }

    fun setData(data: MessageRelatedStockPlate) {
        name.text = data.name
        symbol.text = data.symbol
    }
}
