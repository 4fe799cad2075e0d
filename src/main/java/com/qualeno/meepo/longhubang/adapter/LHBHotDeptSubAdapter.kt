/*
 * Shows the stock rows inside one department, each in an LHBHotDeptSubitemView stretched to the
 * parent's width. The holder is a nested class rather than an inner class, so it reads nothing
 * from the adapter and renders only the LHBStock it is given.
 */
package com.qualeno.meepo.longhubang.adapter

import android.content.Context
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.longhubang.bean.LHBStock
import com.qualeno.meepo.longhubang.ui.view.LHBHotDeptSubitemView

class LHBHotDeptSubAdapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindDeptHolder(holder as LHBHotDeptHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, position: Int): CleverHolderCompat<*> =
            createDeptHolder(parent, position)

    fun createDeptHolder(parent: ViewGroup, position: Int): LHBHotDeptHolder {
        val subView = LHBHotDeptSubitemView(context)
        // Width fills the parent and height follows the content for every row created here.
        subView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return LHBHotDeptHolder(subView)
    }

    fun bindDeptHolder(holder: LHBHotDeptHolder, position: Int) {
        // Items are stored as Any, and each must be an LHBStock or this cast throws.
        holder.bindData(mData[position] as LHBStock)
    }

    class LHBHotDeptHolder(val subView: LHBHotDeptSubitemView) : CleverHolder<Any?>(subView) {

        override fun setData(o: Any?) {
            // Uses the same cast as bindDeptHolder, so both binding paths accept only LHBStock
            // items.
            bindData(o as LHBStock)
        }

        fun bindData(data: LHBStock) {
            subView.setData(data)
        }
    }

}
