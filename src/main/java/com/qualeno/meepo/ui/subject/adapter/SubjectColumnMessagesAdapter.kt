/*
 * Builds the rows of a subject column list, which mixes message rows with a row of related
 * subjects. getItemViewType picks a row type from each element's runtime class. createItemHolder
 * builds the matching view and holder. bindItem then casts the element to the type that holder
 * expects. The related-subjects holder is an inner class, so it can read the adapter's own first
 * element to decide whether to apply VIP styling.
 */
package com.qualeno.meepo.ui.subject.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R
import com.qualeno.meepo.base.feeds.BaseMessageItemView
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.subject.Subject
import com.qualeno.meepo.ui.subject.view.SubjectRelationView

import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.textColor

/**
 * 新话题专栏列表
 */
class SubjectColumnMessagesAdapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {

    /**
     * These view-type codes are returned by getItemViewType and switched on in createItemHolder,
     * so the two must agree and the codes must stay distinct.
     */
    companion object {
        private const val TYPE_ITEM = 2

        private const val TYPE_RELATION = 3
    }


    /**
     * The cast holds because createItemHolder only ever returns CleverHolder subclasses.
     */
    override fun onBindHolder(cleverHolder: CleverHolderCompat<*>, position: Int) {
        bindItem(cleverHolder as CleverHolder<*>, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createItemHolder(parent, viewType)
    }

    /**
     * Any code that is not listed falls to the else branch, which builds a plain message view with
     * its header left visible.
     */
    fun createItemHolder(parent: ViewGroup, viewType: Int): CleverHolder<*> {
        return when (viewType) {
            TYPE_ITEM -> {
                //专栏下 资讯
                val itemView = BaseMessageItemView(context).apply {
                    hideHeader()
                }
                ItemHolder(itemView)
            }
            TYPE_RELATION -> {
                //专栏下 相关话题
                val itemView = SubjectRelationView(context!!)
                SubjectRelationHolder(itemView)
            }
            else -> {
                val itemView = BaseMessageItemView(context!!)
                ItemHolder(itemView)
            }
        }
    }

    /**
     * A null element binds nothing. Otherwise the holder's class decides the cast, which works
     * only because getItemViewType pairs Lists with SubjectRelationHolder and everything else with
     * ItemHolder.
     */
    fun bindItem(holder: CleverHolder<*>, position: Int) {
        val data = getItem(position)
        if (data != null) {
            when (holder) {
                is ItemHolder -> {
                    holder.bindMessage(data as Message)
                }
                is SubjectRelationHolder -> {
                    holder.bindSubjects(data as List<Subject>)
                }
            }
        }
    }

    class ItemHolder(itemView: View) : CleverHolder<Any>(itemView) {
        override fun setData(data: Any) {
            bindMessage(data as Message)
        }

        fun bindMessage(item: Message) {
            (itemView as? BaseMessageItemView)?.setData(item)
        }
    }

    /**
     * This is an inner class rather than a nested one so that it can call the adapter's getItem.
     */
    inner class SubjectRelationHolder(itemView: View) : CleverHolder<Any>(itemView) {
        override fun setData(data: Any) {
            bindSubjects(data as List<Subject>)
        }

        fun bindSubjects(data: List<Subject>) {

            // The VIP check reads the adapter's first element, not the list being bound to this
            // row.
            val subject = getItem(0)

            //VIP专栏
            if ((subject is Subject) && subject.isVipTypeSubject()) {
                itemView.backgroundColorResource = R.color.xgb_vip_item_bg
                itemView.findViewById<TextView>(R.id.tv_title).textColor = Color.WHITE
            }

            (itemView as? SubjectRelationView)?.setData(data)
        }
    }

    /**
     * Any List, whatever it holds, becomes a relation row; every other element becomes a message
     * row. For example, [message, message, listOf(subject)] yields 2, 2, 3.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val data = getItem(position)) {
            is List<*> -> TYPE_RELATION
            is Message -> TYPE_ITEM
            else -> TYPE_ITEM
        }
    }

}
