/*
 * Shows a list of SubjectMidLongTerm items, drawing each one with either an active or an inactive
 * item view depending on the item's inEffect flag. getItemViewType reads that flag, onCreateHolder
 * builds the matching view and holder, and onBindHolder hands the item to that holder. A null item
 * makes getItemViewType throw, so every position must hold a non-null SubjectMidLongTerm.
 */
package com.qualeno.meepo.ui.subject.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.subject.SubjectMidLongTerm
import com.qualeno.meepo.ui.subject.chance.view.MidLongChanceActiveItemView
import com.qualeno.meepo.ui.subject.chance.view.MidLongChanceInActiveItemView

class SubjectMidLongChanceAdapter(context: Context?) : CleverV2Adapter<CleverV2Adapter.CleverHolder<*>, Any>(context) {

    /**
     * Items whose inEffect is true get typeActive (0), and all others get typeInActive (1).
     */
    companion object {
        private const val typeActive = 0
        private const val typeInActive = 1
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverV2Adapter.CleverHolder<*> {
        return when (viewType){
            typeActive -> {
                ActiveItemHolder(MidLongChanceActiveItemView(context!!))
            }
            typeInActive -> {
                InActiveItemHolder(MidLongChanceInActiveItemView(context!!))
            }
            else -> {
                // Any other view type falls back to the active layout. getItemViewType never
                // returns one here.
                ActiveItemHolder(MidLongChanceActiveItemView(context!!))
            }
        }
    }

    override fun onBindHolder(holder: CleverV2Adapter.CleverHolder<*>, position: Int) {
        // A null item skips binding. A non-null item of another class makes the cast throw
        // ClassCastException.
        val item = getItem(position) as SubjectMidLongTerm? ?: return
        if(holder is ActiveItemHolder){
            holder.bindData(item)
        }else if (holder is InActiveItemHolder){
            holder.bindData(item)
        }

    }


    class ActiveItemHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {

        override fun setData(data: Any) {
            // Casts the data and throws if it is not a SubjectMidLongTerm. Both this path and
            // onBindHolder end in bindData.
            bindData(data as SubjectMidLongTerm)
        }

        /**
         * If itemView is not a MidLongChanceActiveItemView, the data is silently dropped.
         */
        fun bindData(data: SubjectMidLongTerm) {
            (itemView as? MidLongChanceActiveItemView)?.let {
                it.setData(data)
            }
        }
    }

    class InActiveItemHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {

        override fun setData(data: Any) {
            bindData(data as SubjectMidLongTerm)
        }

        /**
         * If itemView is not a MidLongChanceInActiveItemView, nothing is bound.
         */
        fun bindData(data: SubjectMidLongTerm) {
            (itemView as? MidLongChanceInActiveItemView)?.let {
                it.setData(data)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The !! makes a null item or a null inEffect throw NullPointerException. inEffect true
        // returns 0, and false returns 1.
        val item = getItem(position) as SubjectMidLongTerm?
        return if (item?.inEffect!!) typeActive else typeInActive
    }

}
