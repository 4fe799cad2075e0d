/*
 * Shows a list that has a single row type: every element is a Message bound into an
 * ImportantChanceItemView. createItemHolder ignores the view type, and onBindHolder and bindItem
 * assume that each holder is an ItemHolder.
 */
package com.qualeno.meepo.ui.subject.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.ui.subject.chance.view.ImportantChanceItemView

/**
 * 重要时点item组件
 */
class SubjectImportantChanceAdapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {

    /**
     * The cast holds because createItemHolder only returns ItemHolder.
     */
    override fun onBindHolder(cleverHolder: CleverHolderCompat<*>, position: Int) {
        bindItem(cleverHolder as ItemHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createItemHolder(parent, viewType)
    }

    /**
     * viewType is ignored, because every row uses the same view.
     */
    fun createItemHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val itemView = ImportantChanceItemView(context!!)
        return ItemHolder(itemView)
    }

    /**
     * A null element binds nothing. A non-null one is cast to Message, so any other element type
     * fails at this point.
     */
    fun bindItem(holder: ItemHolder, position: Int) {
        (getItem(position) as Message?)?.let {
            holder.bindMessage(it)
        }
    }

    class ItemHolder(itemView: View) : CleverHolder<Any>(itemView) {
        override fun setData(data: Any) {
            bindMessage(data as Message)
        }

        fun bindMessage(item: Message) {
            (itemView as? ImportantChanceItemView)?.setData(item)
        }
    }

}
