/*
 * Lists a subject's subscription options and keeps one of them selected. A click on a row goes
 * through selectPosition, which stores the index, reports the selected item to
 * onItemSelectedListener and redraws every row, so only the chosen one shows as selected. Each row
 * is a SubscriptionItemView that receives tipText and its item. It shows summary text when
 * displayMode is 2 and the discount price otherwise.
 */
package com.qualeno.meepo.base.subscription

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.library.recyclerhelper.clever.onItemClick
import com.qualeno.meepo.bean.subject.subscribe.SubjSubscribeItem

class SubscriptionAdapter(context: Context) : CleverV2Adapter(context) {

    /**
     * -1 until selectPosition stores its first index.
     */
    private var selectedPosition = -1
    var onItemSelectedListener: ((SubjSubscribeItem?) -> Unit)? = null
    /**
     * Rows read this only when they are bound, so a change appears after the next rebind.
     */
    var tipText = ""

    var displayMode = 0

    init {
        onItemClick(this) { view, position ->
            selectPosition(position)
        }
    }

    override fun onBindHolder(holder: CleverHolderCompat, position: Int) {
        // The cast holds because onCreateHolder always builds a ViewHolder.
        bindItemHolder(holder as ViewHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat {
        return createItemHolder(parent, viewType) as CleverHolderCompat
    }

    fun selectPosition(position: Int) {
        // With no data the call is ignored: selectedPosition keeps its value and the listener is
        // not called.
        if (mData.size == 0) {
            return
        }

        selectedPosition = position

        onItemSelectedListener?.invoke(getSelectedItem())

        // Rebinds every row so the old selection loses its highlight and the new one gains it.
        notifyDataSetChanged()
    }

    fun getSelectedItem(): SubjSubscribeItem? {
        return getItem(selectedPosition) as SubjSubscribeItem?
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = SubscriptionItemView(context)
        return ViewHolder(view)
    }

    fun bindItemHolder(holder: ViewHolder, position: Int) {
        val itemView = holder.itemView as SubscriptionItemView
        // 2 is the only value that shows summary text; 0 and every other value show the discount
        // price.
        if (displayMode == 2) {
            itemView.showSummaryText()
        } else {
            itemView.showDiscountPrice()
        }
        itemView.bindItem(tipText, getItem(position) as SubjSubscribeItem)
        itemView.setSelect(selectedPosition == position)
    }


    inner class ViewHolder(itemView: View) : CleverV2Adapter.CleverHolder(itemView) {

        override fun setData(data: Any) {
            bindData(data as SubjSubscribeItem)

        }

        fun bindData(data: SubjSubscribeItem) {
        }
    }


}
