/*
 * Binds filter options into PlateSetsFilterItemView rows. The adapter's singleType flag is copied
 * onto each holder just before binding. The holder then passes it to the view ahead of the data. A
 * change to singleType shows on the next bind.
 */
package com.qualeno.meepo.plate.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.plate.bean.CommonFilter
import com.qualeno.meepo.plate.ui.view.PlateSetsFilterItemView

class PlateSetsFilterAdapter(context: Context) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {

    /**
     * ViewHolder is a nested class and cannot read this field, so bindFilterHolder copies it onto
     * the holder.
     */
    var singleType = false

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createFilterHolder(parent, viewType)
    }

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindFilterHolder(holder as ViewHolder, position)
    }

    fun bindFilterHolder(holder: ViewHolder, position: Int) {
        holder.singleType = singleType
        // Items are stored as Any. The item must be non-null and a CommonFilter, or the !! or the
        // cast fails at this line.
        holder.bindFilter(getItem(position)!! as CommonFilter<String>)
    }

    fun createFilterHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(PlateSetsFilterItemView(context))
    }

    class ViewHolder(itemView: View) :
            CleverHolder<CommonFilter<String>>(itemView) {

        var singleType = false

        override fun setData(data: CommonFilter<String>) {
            bindFilter(data)
        }

        fun bindFilter(data: CommonFilter<String>) {
            val plateSetsFilterItemView = itemView as PlateSetsFilterItemView
            // The mode is set before setData, so the data is drawn under the current mode.
            plateSetsFilterItemView.setSingleType(singleType)
            plateSetsFilterItemView.setData(data)
        }

    }

}
