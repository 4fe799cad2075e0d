/*
 * Shows a list of SubjectV2 entries, any of which may be preceded by or mixed with SlideBanner
 * entries drawn as a header view. getItemViewType picks the type from the entry's class, and
 * onCreateHolder creates the matching view. onBindHolder casts the entry for that holder. Each
 * item view also receives the holder's adapter position plus one alongside its subject.
 */
package com.qualeno.meepo.ui.subject.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.index.SlideBanner
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.ui.subject.view.SubjectTagsHeaderView
import com.qualeno.meepo.ui.subject.view.SubjectTagsItemView

class SubjectTagsListAdapter(context: Context?) : CleverV2Adapter<CleverV2Adapter.CleverHolder<*>, Any>(context) {

    companion object {
        /**
         * Header is 0 and item is 1, and these are the only values getItemViewType returns.
         */
        private const val typeHeader = 0
        private const val typeItem = 1
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverV2Adapter.CleverHolder<*> {

        return when (viewType) {
            typeHeader -> {
                HeaderHolder(SubjectTagsHeaderView(context!!))
            }
            typeItem -> {
                ItemHolder(SubjectTagsItemView(context!!))
            }
            else -> {
                // Unknown view types fall back to an item holder.
                ItemHolder(SubjectTagsItemView(context!!))
            }
        }
    }

    override fun onBindHolder(holder: CleverV2Adapter.CleverHolder<*>, position: Int) {
        // Null entries are skipped. A non-null non-SlideBanner entry that is not a SubjectV2
        // throws ClassCastException.
        if (holder is ItemHolder) {
            getItem(position)?.let {
                holder.bindData(it as SubjectV2)
            }
        } else if (holder is HeaderHolder) {
            getItem(position)?.let {
                holder.bindData(it as SlideBanner)
            }
        }
    }

    class ItemHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {

        /**
         * setData and onBindHolder both end in bindData.
         */
        override fun setData(data: Any) {
            bindData(data as SubjectV2)
        }

        /**
         * Passes adapterPosition + 1, which counts the header rows too. With a SlideBanner at
         * position 0, the first SubjectV2 at position 1 receives 2.
         */
        fun bindData(data: SubjectV2) {
            (itemView as? SubjectTagsItemView)?.let {
                it.bindSubject(data, adapterPosition + 1)
            }
        }
    }

    class HeaderHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {

        override fun setData(data: Any) {
            bindData(data as SlideBanner)
        }

        /**
         * If itemView is not a SubjectTagsHeaderView, nothing is bound.
         */
        fun bindData(data: SlideBanner) {
            (itemView as? SubjectTagsHeaderView)?.let {
                it.setData(data)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // For [SlideBanner, SubjectV2], this yields types 0, 1. A null entry is typed as an item.
        return if (getItem(position) is SlideBanner) {
            typeHeader
        } else {
            typeItem
        }
    }


}
