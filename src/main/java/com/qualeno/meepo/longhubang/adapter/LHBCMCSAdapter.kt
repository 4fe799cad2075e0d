/*
 * RecyclerView adapter that shows LHBCMCS records in LHBCMCSItemView rows. onCreateHolder and
 * onBindHolder pass straight to createHolder and bindHolder, which cast the holder and the data
 * item. One expand flag, owned by the adapter, applies to every row. setExpanded stores the flag
 * and rebinds all rows, so each row shows or hides its sub-items to match.
 */
package com.qualeno.meepo.longhubang.adapter

import android.content.Context
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.longhubang.bean.LHBCMCS
import com.qualeno.meepo.longhubang.ui.view.LHBCMCSItemView

class LHBCMCSAdapter(context: Context) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {
    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindHolder(holder as LHBCMCSHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> =
        createHolder(parent, viewType)

    fun createHolder(parent: ViewGroup, viewType: Int,): LHBCMCSHolder =
        LHBCMCSHolder(LHBCMCSItemView(context))

    fun bindHolder(holder: LHBCMCSHolder, position: Int) {
        // The cast throws ClassCastException if mData holds anything other than LHBCMCS at this
        // position.
        holder.bindData(mData[position] as LHBCMCS)
    }


    /**
     * A single flag for the whole list, not one per item; the list starts collapsed.
     */
    private var expanded = false

    inner class LHBCMCSHolder(val holderView: LHBCMCSItemView) : CleverHolder<Any?>(holderView) {
        override fun setData(data: Any?) {
            bindData(data as LHBCMCS)
        }

        fun bindData(data: LHBCMCS) {
            // Every bind sets the expand control visible and non-compact mode, so a recycled view
            // never keeps settings from an earlier bind.
            holderView.setExpandVisible(true)
            holderView.setCompactMode(false)
            holderView.setData(data)
            holderView.setSubItemsVisible(expanded)
        }

    }

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        // A full rebind is needed because every visible row reads the shared flag in bindData.
        notifyDataSetChanged()
    }
}
