/*
 * Shows department entries inside a parent row, each in an LHBHotWinretailSubitemView. The nested
 * holder keeps no link to the adapter and renders only the LHBHotEntity.Department it is given, so
 * the adapter holds no display state of its own.
 */
package com.qualeno.meepo.longhubang.adapter

import android.content.Context
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.longhubang.bean.LHBHotEntity
import com.qualeno.meepo.longhubang.ui.view.LHBHotWinretailSubitemView

class LHBHotWinretailSubAdapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindWinretailHolder(holder as LHBHotWinretailHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, position: Int): CleverHolderCompat<*> =
            createWinretailHolder(parent, position)

    fun createWinretailHolder(parent: ViewGroup, position: Int): LHBHotWinretailHolder =
            LHBHotWinretailHolder(LHBHotWinretailSubitemView(context))

    fun bindWinretailHolder(holder: LHBHotWinretailHolder, position: Int) {
        // Items are stored as Any, and each must be a Department or this cast throws.
        holder.bindData(mData[position] as LHBHotEntity.Department)
    }

    class LHBHotWinretailHolder(val subView: LHBHotWinretailSubitemView) : CleverHolder<Any?>(subView) {

        override fun setData(o: Any?) {
            bindData(o as LHBHotEntity.Department)
        }

        fun bindData(data: LHBHotEntity.Department) {
            subView.setData(data)
        }

    }
}
