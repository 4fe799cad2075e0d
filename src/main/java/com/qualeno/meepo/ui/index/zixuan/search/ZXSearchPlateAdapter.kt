/*
 * Shows plate search results, building one ZXSearchPlateItemView per row. Each row is bound with
 * its BasePlate and the adapter's current keyword.
 */
package com.qualeno.meepo.ui.index.zixuan.search

import android.content.Context
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.plate.BasePlate

class ZXSearchPlateAdapter(context: Context):CleverV2Adapter<ZXSearchPlateAdapter.ZXSearchPlateHolder, BasePlate>(context) {
    /**
     * Read at bind time, so a new value shows only on rows bound after it changes. The activity
     * sets it before calling setData.
     */
    var keyword:String= ""
    override fun onCreateHolder(group: ViewGroup, i: Int): ZXSearchPlateHolder {
        return createPlateHolder(group,i)
    }

    override fun onBindHolder(compat: ZXSearchPlateHolder, i: Int) {
        bindPlateHolder(compat,i)
    }


    fun createPlateHolder(parent: ViewGroup, viewType: Int):ZXSearchPlateHolder
    {
        // Every row uses the same view type, so viewType is ignored.
        val itemView = ZXSearchPlateItemView(context!!)
        return ZXSearchPlateHolder(itemView)
    }

    fun bindPlateHolder(holder:ZXSearchPlateHolder,position:Int)
    {
        holder.bindPlate(mData[position])
    }



    /**
     * An inner class, so that binding can read the enclosing adapter's keyword.
     */
    inner class ZXSearchPlateHolder(val plateView:ZXSearchPlateItemView):CleverV2Adapter.CleverHolder<BasePlate>(plateView)
    {

        override fun setData(data: BasePlate) {
            bindPlate(data)
        }

        fun bindPlate(data:BasePlate)
        {
            plateView.bind(data,keyword)
        }
    }

}
