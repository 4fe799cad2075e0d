/*
 * Lists the stocks of a plate portfolio, one PlatePortfolioStock per row, with no header or
 * footer. Each created holder gets a new PlateSetsAIStockPanelItemView. Binding reads mData at the
 * adapter position and passes the item to the holder, which forwards it to that view.
 */
package com.qualeno.meepo.plate.adapter

import android.content.Context
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.plate.ai.PlatePortfolioStock
import com.qualeno.meepo.plate.ui.view.PlateSetsAIStockPanelItemView

class PlateSetsAIStockPanelAdapter(context: Context) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {


    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindItem(holder as PlateSetsAIStockPanelHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createHolder(parent, viewType)
    }


    fun createHolder(parent: ViewGroup, viewType: Int): PlateSetsAIStockPanelHolder {
        // viewType is ignored because all rows share one layout.
        return PlateSetsAIStockPanelHolder(PlateSetsAIStockPanelItemView(context))
    }

    fun bindItem(holder: PlateSetsAIStockPanelHolder, position: Int) {
        // The row index equals the data index. An element of any other type fails this cast.
        var item = mData[position] as PlatePortfolioStock
        holder.setData(item)

    }

    public class PlateSetsAIStockPanelHolder(view: PlateSetsAIStockPanelItemView) : CleverHolder<PlatePortfolioStock>(view) {

        private val stockView: PlateSetsAIStockPanelItemView = view

        public fun getStockView(): PlateSetsAIStockPanelItemView {
            return stockView
        }

        override fun setData(data: PlatePortfolioStock) {
            stockView.setData(data)
        }
    }


}
