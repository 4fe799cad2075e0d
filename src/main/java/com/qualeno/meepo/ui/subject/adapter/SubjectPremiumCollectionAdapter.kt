/*
 * Shows a mixed list in which SlideBanner entries appear as a header view and every other entry
 * appears as a SubjectBundle item view. getItemViewType decides the type from the entry's runtime
 * class, onCreateHolder builds the view for that type, and onBindHolder casts the entry to the
 * class that holder expects. Any entry that is neither a SlideBanner nor a SubjectBundle makes the
 * item cast throw.
 */
package com.qualeno.meepo.ui.subject.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.index.SlideBanner
import com.qualeno.meepo.bean.subject.SubjectBundle
import com.qualeno.meepo.ui.subject.view.SubjectPremiumCollectionHeadView
import com.qualeno.meepo.ui.subject.view.SubjectPremiumCollectionItemView

class SubjectPremiumCollectionAdapter(context: Context?) : CleverV2Adapter<CleverV2Adapter.CleverHolder<*>, Any>(context) {

    companion object {
        /**
         * These are the only two values getItemViewType returns.
         */
        private const val typeHeader = 1
        private const val typeItem = 2
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverV2Adapter.CleverHolder<*> {

        // Every type other than typeHeader, including unknown ones, gets an item holder.
        return if (viewType != typeHeader) {
            ItemHolder(SubjectPremiumCollectionItemView(context!!))
        } else {
            HeaderHolder(SubjectPremiumCollectionHeadView(context!!))
        }
    }

    override fun onBindHolder(holder: CleverV2Adapter.CleverHolder<*>, position: Int) {
        // Null entries are skipped. A non-null entry that is not a SubjectBundle throws
        // ClassCastException at the cast.
        if (holder is ItemHolder) {
            getItem(position)?.let {
                holder.bindData(it as SubjectBundle)
            }
        } else if (holder is HeaderHolder) {
            getItem(position)?.let {
                holder.bindData(it as SlideBanner)
            }
        }
    }

    class ItemHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {

        /**
         * setData and onBindHolder both reach bindData through the same cast.
         */
        override fun setData(data: Any) {
            bindData(data as SubjectBundle)
        }

        /**
         * If itemView is not a SubjectPremiumCollectionItemView, the call does nothing.
         */
        fun bindData(data: SubjectBundle) {
            (itemView as? SubjectPremiumCollectionItemView)?.let {
                it.setData(data)
            }
        }
    }

    class HeaderHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {

        override fun setData(data: Any) {
            bindData(data as SlideBanner)
        }

        /**
         * If itemView is not a SubjectPremiumCollectionHeadView, the call does nothing.
         */
        fun bindData(data: SlideBanner) {
            (itemView as? SubjectPremiumCollectionHeadView)?.let {
                it.setData(data)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // For [SlideBanner, SubjectBundle, SubjectBundle], this yields types 1, 2, 2. A null entry
        // counts as typeItem and is later skipped in onBindHolder.
        return if (getItem(position) is SlideBanner) {
            typeHeader
        } else {
            typeItem
        }
    }


}
