/*
 * Turns a list of plate items into DRPlateItemView rows. Every view type gets a new
 * DRPlateItemView, and binding casts the item to BasePlate and hands it to that view's setData.
 */
package com.qualeno.meepo.ui.index.discover.recommend

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.plate.BasePlate

class DRPlateAdapter(context: Context) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {
    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        // The cast holds because onCreateHolder only returns holders built by createItemHolder.
        bindItemHolder(holder as ViewHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createItemHolder(parent, viewType)
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(DRPlateItemView(context))
    }

    fun bindItemHolder(holder: ViewHolder, position: Int) {
        // A null item leaves the recycled view showing whatever it was last bound to.
        val item = getItem(position) as BasePlate?
        item?.let {
            (holder.itemView as DRPlateItemView).setData(it)
        }
    }

    inner class ViewHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {
        override fun setData(data: Any) {
        }
    }
}
