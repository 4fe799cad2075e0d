/*
 * Shows a card listing the positions of one AI stock pool. setData builds a fresh adapter over the
 * positions, writes a stock count and adds a 1dp divider. It then reveals the list, label and
 * divider and hides the empty image. The layout is inflated once in init, so its child views exist
 * before setData runs.
 */
package com.qualeno.meepo.plate.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.meepo.bean.plate.ai.PlatePortfolioPosition
import com.qualeno.meepo.market.R
import com.qualeno.meepo.plate.adapter.PlateSetsAIStockPoolAdapter
import kotlinx.android.synthetic.main.view_platesets_ai_stock_pool.view.*

import org.jetbrains.anko.dip
import unnamed.colorOf

class PlateSetsAIStockPool @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.view_platesets_ai_stock_pool, this)
    }

    fun setData(platePortfolioPosition: PlatePortfolioPosition) {
        // An empty position list returns early, leaving every child view as it already is.
        if (platePortfolioPosition.asset_position.size <= 0) return
        val platePoolAdapter = PlateSetsAIStockPoolAdapter(context)
        recycler_view.adapter = platePoolAdapter
        platePoolAdapter.setData(platePortfolioPosition.asset_position, true)
        // For three positions this reads 共 3 只股票.
        tv_count.text = "共 " + platePortfolioPosition.asset_position.size + " 只股票"

        recycler_view.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .size(context.dip(1))
                .color(context.colorOf(R.color.xgb_item_divider)).build())
        recycler_view.visibility = View.VISIBLE
        plate_ai_pool_label_view.visibility = View.VISIBLE
        view_divider.visibility = View.VISIBLE
        img_empty.visibility = View.GONE
    }

}
