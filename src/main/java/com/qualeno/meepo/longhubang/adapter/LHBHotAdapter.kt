/*
 * Shows a list of LHBStock rows, each drawn by an LHBHotStockItemView that is given its stock
 * together with the adapter's sortType string. Incoming lists go through initLHBStocksInfo before
 * they become the adapter's data. The sort methods reorder that same data in place and then redraw
 * every row.
 */
package com.qualeno.meepo.longhubang.adapter

import android.content.Context
import android.view.ViewGroup
import com.qualeno.framework.rx.bindTo
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.longhubang.bean.LHBStock
import com.qualeno.meepo.longhubang.ui.view.LHBHotStockItemView
import com.qualeno.meepo.longhubang.utils.initLHBStocksInfo
import com.qualeno.meepo.longhubang.utils.sortBy

class LHBHotAdapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<*>, LHBStock>(context) {

    /**
     * Every holder reads this when it binds, so a change shows only on rows bound afterwards or
     * after a full refresh.
     */
    var sortType: String = ""

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        // The cast holds because onCreateHolder only ever creates LHBHotStockHolder instances.
        bindStockHolder(holder as LHBHotStockHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, position: Int): CleverHolderCompat<*> =
            createStockHolder(parent, position)

    fun bindStockHolder(holder: LHBHotStockHolder, position: Int) {
        holder.bindData(mData[position])
    }

    fun createStockHolder(parent: ViewGroup, position: Int): LHBHotStockHolder =
            LHBHotStockHolder(LHBHotStockItemView(context))

    fun initData(list: List<LHBStock>?, refresh: Boolean) {
        // A null list is dropped and the current data stays as it was.
        if (list == null) {
            return
        }

        // Data is set only once the asynchronous preparation emits, and bindTo ties the
        // subscription to the list.
        list.initLHBStocksInfo()
                .subscribe({
                    setData(it, refresh)
                }, {
                    // errors are ignored
                }).bindTo(list)

    }

    fun sortByPcp() {
        // Uses the fixed pcp key in ascending order.
        sortData("pcp", true)
    }

    fun sortData(sortType: String, ascending: Boolean) {
        // sortBy reorders mData itself, so the full redraw below is what brings the screen in line
        // with the new order.
        sortBy(mData, sortType, ascending)
        notifyDataSetChanged()
    }

    inner class LHBHotStockHolder(val stockView: LHBHotStockItemView) : CleverHolder<Any?>(stockView) {

        override fun setData(o: Any?) {
            bindData(o as LHBStock)
        }

        fun bindData(data: LHBStock) {
            stockView.bindLhbStock(data, sortType)
        }

    }
}
