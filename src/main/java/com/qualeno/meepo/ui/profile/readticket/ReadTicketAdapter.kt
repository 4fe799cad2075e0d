/*
 * Adapter that draws the ReadTicket list as rows, each a ReadTicketsItemView inside a
 * ReadTicketHolder; the create and bind overrides hand off to createHolder and bindHolder.
 */
package com.qualeno.meepo.ui.profile.readticket

import android.content.Context
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.tickets.ReadTicket

class ReadTicketAdapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<*>, ReadTicket>(context) {

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindHolder(holder as ReadTicketHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, type: Int): CleverHolderCompat<*> {
        return createHolder(parent, type)
    }

    fun createHolder(parent: ViewGroup, type: Int): ReadTicketHolder {
        // The view type is ignored, so every row gets the same holder and view class.
        return ReadTicketHolder(ReadTicketsItemView(context))
    }

    fun bindHolder(holder: ReadTicketHolder, position: Int) {
        // The !! throws if mData is null, and position must lie inside the list.
        holder.bindTicket((mData as MutableList<ReadTicket>?)!![position])
    }

    class ReadTicketHolder(view: ReadTicketsItemView) : CleverV2Adapter.CleverHolder<ReadTicket>(view) {

        val ticketView: ReadTicketsItemView = view

        override fun setData(data: ReadTicket) {
            bindTicket(data)
        }

        /**
         * Registers layout_use as a clickable child, so its events reach the activity's item
         * listener, which checks view.id.
         */
        override fun bindItemChildClick() = intArrayOf(R.id.layout_use)

        fun bindTicket(data: ReadTicket) {
            ticketView.setData(data)
        }
    }
}
