/*
 * Shows each read-history entry as a BaseMessageItemView held by a HistoryHolder. Both binding
 * paths end in HistoryHolder.bind, which passes the item to its view: the adapter's onBindHolder
 * goes through bindHistoryHolder, and the holder's own setData calls bind directly.
 */
package com.qualeno.meepo.ui.profile.history

import android.content.Context
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.base.feeds.BaseMessageItemView
import com.qualeno.meepo.bean.message.Message

class ReadHistoryAdapter(context: Context) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createHistoryHolder(parent, viewType)
    }

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindHistoryHolder(holder as HistoryHolder, position)
    }

    /**
     * viewType is ignored, so every row gets the same holder and view type.
     */
    fun createHistoryHolder(parent: ViewGroup, viewType: Int) = HistoryHolder(BaseMessageItemView(context))

    fun bindHistoryHolder(holder: HistoryHolder, position: Int) {
        // Every item in mData must be a Message, otherwise this cast throws ClassCastException.
        holder.bind(mData[position] as Message)
    }


    inner class HistoryHolder(val view: BaseMessageItemView) : CleverHolder<Any>(view) {

        /**
         * Data given through the holder is cast to Message too, so the same rule applies.
         */
        override fun setData(data: Any) {
            bind(data as Message)
        }

        fun bind(data: Message) {
            view.setData(data)
        }
    }

}
