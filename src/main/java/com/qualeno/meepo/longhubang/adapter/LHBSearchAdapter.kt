/*
 * Shows search results in LHBSearchItemView rows, passing each row the current keyWords and a type
 * code chosen from its position. The code treats total as a boundary inside the list: rows at the
 * start of a part get 1, rows at the end of a part get 2, and all others get 0.
 */
package com.qualeno.meepo.longhubang.adapter

import android.content.Context
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.longhubang.bean.LHBSearchEntity
import com.qualeno.meepo.longhubang.ui.view.LHBSearchItemView

class LHBSearchAdapter(context: Context) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {

    var total: Int = 0

    var keyWords: String = ""

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindSearchHolder(holder as LHBSearchHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, position: Int): CleverHolderCompat<*> =
            createSearchHolder(parent, position)

    fun createSearchHolder(parent: ViewGroup, position: Int): LHBSearchHolder =
            LHBSearchHolder(LHBSearchItemView(context))

    fun bindSearchHolder(holder: LHBSearchHolder, position: Int) {
        holder.bindData(mData[position] as LHBSearchEntity)
    }


    inner class LHBSearchHolder(val searchView: LHBSearchItemView) : CleverHolder<Any?>(searchView) {

        override fun setData(o: Any?) {
            bindData(o as LHBSearchEntity)
        }

        fun bindData(data: LHBSearchEntity) {
            // The holder's adapterPosition is read at bind time; the position passed to
            // bindSearchHolder is not used.
            val position = adapterPosition
            // Example with total 3 and six items: positions 0 and 3 get 1, positions 2 and 5 get
            // 2, and positions 1 and 4 get 0. Because this branch is checked first, position 0
            // with total 1 gets 1, not 2.
            val type = if (position == 0 || position == total) {
                1
            } else if (position == total - 1 || position == mData.size - 1) {
                2
            } else {
                0
            }

            searchView.type = type
            searchView.keyWords = keyWords
            searchView.setData(data)
        }

    }
}
