/*
 * Binds DItem entries to the rows of the debug list. onCreateHolder inflates item_debug for each
 * row, and onBindHolder finds tv_debug_name and sets it to the name of the item at that position,
 * so all text binding happens in the adapter rather than in Holder.
 */
package com.qualeno.meepo.debug

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R

class DebugAdapter(context: Context) : CleverV2Adapter<DebugAdapter.Holder, DItem>(context) {
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_debug, null)
        return Holder(view)
    }

    override fun onBindHolder(holder: Holder, position: Int) {
        val itemView = holder.itemView
        val tv_debug_name = itemView.findViewById<TextView>(R.id.tv_debug_name)
        val dItem  = getItem(position)
        // If no item exists at the position, the text is set to null and the TextView shows
        // nothing.
        tv_debug_name.text = dItem?.name
    }

    class Holder(itemView: View):CleverV2Adapter.CleverHolder<DItem>(itemView){
        override fun setData(data: DItem){
        }
    }

}
