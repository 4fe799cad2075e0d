/*
 * Shows a row of LHBHotTab items and keeps the selected tab type in currentType. A tap reported by
 * a tab view stores the tapped type, which redraws every tab so each can mark itself selected or
 * not. That type is then handed to the optional callback.
 */
package com.qualeno.meepo.longhubang.adapter

import android.content.Context
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.longhubang.bean.LHBHotTab
import com.qualeno.meepo.longhubang.ui.view.LHBHotTabItemView

class LHBHotTabAdapter(context: Context) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {

    var currentType: String = ""
        set(value) {
            field = value
            // A full redraw is needed so the tab that was selected before is rebound and cleared
            // as well.
            notifyDataSetChanged()
        }

    /**
     * When null, a tap only moves the highlight.
     */
    var callback: ((String) -> Unit)? = null

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindTabHolder(holder as LHBHotTabHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, position: Int): CleverHolderCompat<*> =
            createTabHolder(parent, position)

    fun createTabHolder(parent: ViewGroup, position: Int): LHBHotTabHolder =
            LHBHotTabHolder(LHBHotTabItemView(context))

    fun bindTabHolder(holder: LHBHotTabHolder, position: Int) {
        holder.bindData(mData[position] as LHBHotTab)
    }

    inner class LHBHotTabHolder(val tabView: LHBHotTabItemView) : CleverHolder<Any?>(tabView) {

        override fun setData(o: Any?) {
            bindData(o as LHBHotTab)
        }

        fun bindData(data: LHBHotTab) {
            tabView.setData(data) {
                // This is set before the callback runs, so the callback already sees the new
                // selection applied.
                currentType = it
                callback?.invoke(it)
            }
            // Runs after setData on every bind, so the highlight always follows the latest
            // currentType.
            tabView.setCurrentSelected(currentType)
        }

    }
}
