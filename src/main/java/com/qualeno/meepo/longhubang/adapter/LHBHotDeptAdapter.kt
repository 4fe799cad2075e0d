/*
 * Shows department rows, each drawn by an LHBHotDeptItemView together with one expanded flag
 * shared by the whole adapter. Items are stored as Any, but each one must be an
 * LHBHotEntity.Department or the cast during binding throws ClassCastException.
 */
package com.qualeno.meepo.longhubang.adapter

import android.content.Context
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.longhubang.bean.LHBHotEntity
import com.qualeno.meepo.longhubang.ui.view.LHBHotDeptItemView

class LHBHotDeptAdapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {

    var expanded: Boolean = false
        set(value) {
            // Setting the flag redraws all rows, because each row reads it only when it is bound.
            field = value
            notifyDataSetChanged()
        }

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindDeptHolder(holder as LHBHotDeptHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, position: Int): CleverHolderCompat<*> =
            createDeptHolder(parent, position)

    fun createDeptHolder(parent: ViewGroup, position: Int): LHBHotDeptHolder =
            LHBHotDeptHolder(LHBHotDeptItemView(context))

    fun bindDeptHolder(holder: LHBHotDeptHolder, position: Int) {
        // There is no type check before this cast, so any item that is not a Department fails
        // here.
        holder.bindData(mData[position] as LHBHotEntity.Department)
    }

    inner class LHBHotDeptHolder(val deptView: LHBHotDeptItemView) : CleverHolder<Any?>(deptView) {

        override fun setData(o: Any?) {
            bindData(o as LHBHotEntity.Department)
        }

        fun bindData(data: LHBHotEntity.Department) {
            // Passes the adapter-wide flag, so every row shows the same expanded state.
            deptView.setDepartment(data, expanded)
        }

    }
}
