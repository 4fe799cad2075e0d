/*
 * Shows BasePlate items in ItemSearchPlate rows and hands each row the inherited keyword along
 * with its plate. onCreateHolder and onBindHolder forward to the typed createHolder and
 * bindHolder, which cast the holders and items.
 */
package com.qualeno.meepo.ui.search.adapter

import android.content.Context
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.ui.search.view.ItemSearchPlate

class SearchPlateAdapter(context: Context?) :
    BaseSearchAdapter<CleverHolderCompat<*>, Any>(context) {

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindHolder(holder as SearchPlateHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createHolder(parent,viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): SearchPlateHolder {
        // One new ItemSearchPlate per created holder, built from the adapter's context regardless
        // of viewType.
        val view = ItemSearchPlate(context)
        return SearchPlateHolder(view)
    }

    fun bindHolder(holder: SearchPlateHolder, position: Int) {
        val item = mData[position] as BasePlate
        holder.bindPlate(item)
    }

    inner class SearchPlateHolder(val plateView: ItemSearchPlate) :
            CleverV2Adapter.CleverHolder<Any>(plateView) {
        override fun setData(data: Any) {
            bindPlate(data as BasePlate)
        }

        fun bindPlate(data: BasePlate) {
            // Passes the keyword as it stands at bind time; rows bound earlier received the value
            // current then.
            plateView.bind(keyword, data)
        }
    }
}
