/*
 * Builds list rows for HKStock entries, each row a DingHKRankAHItemView. The base adapter asks
 * onCreateHolder for a holder and onBindHolder to fill it. Both hooks delegate to newHolder and
 * bindHolder, which read the stock at the row's position from mData and hand it to the view's
 * setData.
 */
package com.qualeno.meepo.ui.index.ding.adapter

import android.content.Context
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.stock.HKStock
import com.qualeno.meepo.ui.index.ding.hk.DingHKRankAHItemView

class DingHKRankAHAdapter(context: Context) : CleverV2Adapter<CleverHolderCompat<Any?>, HKStock>(context) {

    override fun onBindHolder(holder: CleverHolderCompat<Any?>, position: Int) {
        // The cast holds because onCreateHolder only returns VH instances built by newHolder.
        bindHolder(holder as VH, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<Any?> {
        return newHolder(parent, viewType)
    }

    fun newHolder(parent: ViewGroup, viewType: Int): VH {
        // A null adapter context throws here, before any item view is built.
        val context = context ?: throw NullPointerException()
        val itemView = DingHKRankAHItemView(context)
        return VH(itemView)
    }

    fun bindHolder(holder: VH, position: Int) {
        holder.bindStock(mData[position])
    }

    inner class VH(view: DingHKRankAHItemView) : CleverV2Adapter.CleverHolder<Any?>(view) {
        val typedView = view
        override fun setData(data: Any?) {
            // Any value that is not an HKStock, null included, fails this cast.
            bindStock(data as HKStock)
        }

        fun bindStock(data: HKStock) {
            typedView.setData(data)
        }
    }
}
