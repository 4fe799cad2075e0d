/*
 * Lists event messages. One message, the one whose id equals selectedId, is bound as selected.
 * Each row's summary is an expandable text whose expanded state is kept per message id in a map
 * shared by the adapter. updateSelectedId changes the selection and rebinds every row, so only one
 * row is drawn selected at a time.
 */
package com.qualeno.meepo.plate.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.qualeno.framework.widget.text.ExpandableTextView
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.market.R
import com.qualeno.meepo.plate.ui.view.PlateSetsEventMessageItemView

class PlateSetsEventMessageAdapter(context: Context) : CleverV2Adapter<CleverHolderCompat<*>, Message>(context) {

    /**
     * Empty matches no message unless a message id is also empty.
     */
    var selectedId: String = ""
    /**
     * Keyed by message id, so expansion stays with the message rather than with the recycled
     * holder.
     */
    private val expandedStates = HashMap<String, Boolean>()

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createMessageHolder(parent, viewType)
    }

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindMessageHolder(holder as CleverV2Adapter.CleverHolder<Message>, position)
    }

    fun bindMessageHolder(holder: CleverHolder<Message>, position: Int) {
        holder.setData(mData[position])
    }

    fun createMessageHolder(parent: ViewGroup, viewType: Int): CleverHolder<Message> {
        return PlateSetsSubpageHolder(PlateSetsEventMessageItemView(context))
    }

    fun updateSelectedId(id: String) {
        selectedId = id
        notifyDataSetChanged()
    }

    inner class PlateSetsSubpageHolder(itemView: View) : CleverHolder<Message>(itemView) {
        override fun bindItemChildClick(): IntArray {
            // The card and img_ding child view ids are handed to the base holder's child-click
            // hook.
            return intArrayOf(R.id.view_radiu_card, R.id.img_ding)
        }

        override fun setData(data: Message) {
            bindMessage(data)
        }

        fun bindMessage(data: Message) {
            // The summary text and the selection flag are applied only when the row is a
            // PlateSetsEventMessageItemView. Other views are left unbound.
            if (itemView is PlateSetsEventMessageItemView) {
                val expTv = itemView.findViewById<View>(R.id.exptv_content) as ExpandableTextView
                expTv.setTextWithCollapsedStatus(data.summary,expandedStates,data.id)
                (itemView as PlateSetsEventMessageItemView).bindMessage(data, data.id == selectedId)
            }
        }
    }
}
