/*
 * Supplies rows for the system notification list. Each row inflates item_notify_view into an
 * ItemHolder, and binding casts the generic holder back to ItemHolder. No item data is read, so
 * every row shows the layout as inflated.
 */
package com.qualeno.meepo.ui.notifycenter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R

class SystemNotifyListAdapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {
    /**
     * A constant of 100, whatever data has been set on the adapter.
     */
    override fun getItemCount(): Int = 100

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createItemHolder(parent, viewType)
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        // Inflated with a null parent, so layout params from the XML root are not resolved against
        // the recycler view.
        val itemView = View.inflate(context, R.layout.item_notify_view, null)
        return ItemHolder(itemView)
    }

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        // The cast holds because onCreateHolder only ever builds ItemHolder.
        return bindItemHolder(holder as ItemHolder, position)
    }

    fun bindItemHolder(holder: ItemHolder, position: Int) {

    }

    inner class ItemHolder(view: View) : CleverV2Adapter.CleverHolder<Any>(view) {
        override fun setData(data: Any) {

        }

    }
}
