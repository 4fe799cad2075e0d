/*
 * RecyclerView adapter that shows LHBCMCS.CMCDDepart entries as ranked LHBCMCSSubitemView rows.
 * getItemCount caps how many entries show, depending on the expand flag and collapsedCount. The
 * buy and sell flags set each row's unlock overlay when the row is bound.
 */
package com.qualeno.meepo.longhubang.adapter

import android.content.Context
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.longhubang.bean.LHBCMCS
import com.qualeno.meepo.longhubang.ui.view.LHBCMCSSubitemView

class LHBCMCSSubAdapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindHolder(holder as LHBCMCSSubHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> =
        createHolder(parent, viewType)

    fun createHolder(parent: ViewGroup, viewType: Int,): LHBCMCSSubHolder =
        LHBCMCSSubHolder(LHBCMCSSubitemView(context))

    fun bindHolder(holder: LHBCMCSSubHolder, position: Int) {
        // The cast throws ClassCastException if this position holds anything other than a
        // CMCDDepart.
        holder.bindData(mData[position] as LHBCMCS.CMCDDepart)
    }

    private var expanded = false
    /**
     * Changing collapsedCount does not refresh the list; the new value takes effect at the next
     * count query, for example after setExpanded.
     */
    var collapsedCount = 3
    private var showBuy = false
    private var showSell = false

    inner class LHBCMCSSubHolder(val holderView: LHBCMCSSubitemView) : CleverHolder<Any?>(holderView) {
        override fun setData(data: Any?) {
            bindData(data as LHBCMCS.CMCDDepart)
        }

        fun bindData(data: LHBCMCS.CMCDDepart) {
            // The overlay is applied before bind on each bind, so recycled rows always reflect the
            // current showBuy and showSell values.
            holderView.updateUnlockOverlay(showBuy, showSell)
            // Adding 1 to adapterPosition gives a one-based rank, so the first row shows 1.
            holderView.bind(data, adapterPosition + 1)
        }

    }

    // Expanded shows up to 15 rows, collapsed up to collapsedCount
    override fun getItemCount(): Int {
        return if (expanded) {
            // Example: with 20 entries, expanded shows 15 and collapsed (collapsedCount 3) shows
            // 3; with 2 entries, both modes show 2.
            Math.min(mData.size, 15)
        } else {
            Math.min(mData.size, collapsedCount)
        }
    }

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        notifyDataSetChanged()
    }

    fun setShowBuy(showBuy: Boolean) {
        // Does not call notifyDataSetChanged, so rows pick up the new overlay only when they are
        // next bound. The same applies to setShowSell.
        this.showBuy = showBuy
    }

    fun setShowSell(showSell: Boolean) {
        this.showSell = showSell
    }
}
