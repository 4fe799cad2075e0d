/*
 * Turns TsReportMessage items into TsTimeLineFeedView rows: each new holder wraps a fresh feed
 * view, and binding hands that view its adapter position, the item and the adapter-wide itemStates
 * map.
 */
package com.qualeno.tuoshui.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.tuoshui.TsReportMessage
import com.qualeno.tuoshui.view.TsTimeLineFeedView

class TsFeedListAdapter(context: Context?) : CleverV2Adapter<TsFeedListAdapter.TsFeedViewHolder, TsReportMessage>(context) {
    // per-item state map handed to every feed view
    private val itemStates = mutableMapOf<String, Boolean>()

    override fun onBindHolder(holder: TsFeedViewHolder, position: Int) {
        // A null item from getItem leaves the recycled row showing its previous content.
        getItem(position)?.run {
            holder.setData(this)
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): TsFeedViewHolder {
        // Throws a NullPointerException if the adapter was built with a null context.
        return TsFeedViewHolder(TsTimeLineFeedView(context!!))
    }

    inner class TsFeedViewHolder(itemView: View) : CleverHolder<TsReportMessage>(itemView) {
        override fun setData(data: TsReportMessage) {
            (itemView as? TsTimeLineFeedView)?.apply {
                this.itemPosition = adapterPosition
                bind(data, itemStates)
            }
        }

    }


}
