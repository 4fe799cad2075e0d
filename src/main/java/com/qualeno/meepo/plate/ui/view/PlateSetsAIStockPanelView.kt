/*
 * Shows one dated snapshot of the AI portfolio's positions as a divided list. setData fills the
 * list through PlateSetsAIStockPanelAdapter, sets the date label, and adds a divider decoration to
 * the recycler view.
 */
package com.qualeno.meepo.plate.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.meepo.bean.plate.ai.PlatePortfolioHistory
import com.qualeno.meepo.market.R
import com.qualeno.meepo.plate.adapter.PlateSetsAIStockPanelAdapter
import org.jetbrains.anko.dip
import unnamed.getColorCompat

class PlateSetsAIStockPanelView: RelativeLayout {

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        View.inflate(context, com.qualeno.meepo.market.R.layout.view_platesets_ai_stock_panel, this)
    }

    fun setData(data: PlatePortfolioHistory.PlatePortfolioHistoryPosition) {
        // A new adapter is built on each call and replaces any previous one, so older rows are
        // discarded.
        val adapter = PlateSetsAIStockPanelAdapter(context)
        findViewById<ObservableRecyclerView>(com.qualeno.meepo.market.R.id.recycler_view).adapter = adapter
        adapter.setData(data.items,true)

        findViewById<TextView>(com.qualeno.meepo.market.R.id.tv_data).text = data.date
        // Each call adds another decoration: a 1dp line inset 16dp on both sides, in the divider
        // colour resource.
        findViewById<ObservableRecyclerView>(com.qualeno.meepo.market.R.id.recycler_view)
                .addItemDecoration( HorizontalDividerItemDecoration.Builder(context)
                        .size(context.dip(1))
                        .margin(context.dip(16), context.dip(16))
                        .color(context.getColorCompat(com.qualeno.meepo.market.R.color.xgb_item_divider))
                        
                        .build())
    }

}
