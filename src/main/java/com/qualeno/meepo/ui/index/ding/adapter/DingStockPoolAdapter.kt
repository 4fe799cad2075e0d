/*
 * Fills a fixed three-row list of stock-pool entries with DingStockPoolItemView and passes each
 * row the current sortMode. getItemCount always reports three rows, whatever mData holds. For that
 * reason bindHolder guards the lookup and hands the item view null when the position has no entry.
 */
package com.qualeno.meepo.ui.index.ding.adapter

import android.content.Context
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.ui.index.ding.DingStockPoolItemView

class DingStockPoolAdapter(context: Context) : CleverV2Adapter<CleverHolderCompat<Any?>, Stock>(context) {

    override fun onBindHolder(holder: CleverHolderCompat<Any?>, position: Int) {
        bindHolder(holder as DingStockPoolHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<Any?> {
        return newHolder(parent, viewType)
    }

    fun newHolder(parent: ViewGroup, viewType: Int): DingStockPoolHolder {
        return DingStockPoolHolder(DingStockPoolItemView(context))
    }

    fun bindHolder(holder: DingStockPoolHolder, position: Int) {
        // With fewer than three items, mData[position] throws and the catch binds null. For
        // example, with two items, position 2 gets a null row.
        try {
            holder.bindStock(mData[position])
        } catch (e: Exception) {
            holder.bindStock(null)
        }
    }

    inner class DingStockPoolHolder(view: DingStockPoolItemView) : CleverV2Adapter.CleverHolder<Any?>(view) {
        val typedView = view
        override fun setData(data: Any?) {
            // The nullable cast lets a null value reach the view instead of failing.
            bindStock(data as Stock?)
        }

        fun bindStock(data: Stock?) {
            typedView.showStockStatus(data, sortMode)
        }
    }

    // passed on to every item view when it is bound
    private var sortMode = 1
    /**
     * Only rows bound after this call see the new mode, because nothing here triggers a redraw.
     */
    fun setSortMode(mode: Int) {
        sortMode = mode
    }

    override fun getItemCount(): Int {
        return 3
    }
}
