/*
 * RecyclerView adapter that shows LHBPlate items in LHBPlateItemView rows. onCreateHolder and
 * onBindHolder pass to createHolder and bindHolder, which build the view and cast the holder and
 * the item.
 */
package com.qualeno.meepo.longhubang.adapter

import android.content.Context
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.longhubang.bean.LHBPlate
import com.qualeno.meepo.longhubang.ui.view.LHBPlateItemView

class LHBCalendarPlateAdapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {
    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindHolder(holder as LHBPlateHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> =
        createHolder(parent, viewType)

    fun createHolder(parent: ViewGroup, viewType: Int): LHBPlateHolder =
        LHBPlateHolder(LHBPlateItemView(context))

    fun bindHolder(holder: LHBPlateHolder, position: Int) {
        // The cast throws ClassCastException if mData holds anything other than LHBPlate at this
        // position.
        holder.bindData(mData[position] as LHBPlate)
    }

    /**
     * Declared as a nested class rather than inner: it reads no adapter state, so it holds no
     * reference to the adapter.
     */
    class LHBPlateHolder(val holderView: LHBPlateItemView) : CleverHolder<Any?>(holderView) {
        override fun setData(data: Any?) {
            this.bindData(data as LHBPlate)
        }

        fun bindData(plate: LHBPlate) {
            holderView.setData(plate)
        }
    }
}
