/*
 * Adapter that shows one TsSearchPlateItemView for each TsSearchPlate in mData. onBindHolder
 * passes the item at the same position to bindPlate. setData takes the same path, but first casts
 * its argument to TsSearchPlate, and that cast throws an exception for any other type.
 */
package com.qualeno.tuoshui.search.adapter

import android.content.Context
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.tuoshui.search.bean.TsSearchPlate
import com.qualeno.tuoshui.search.view.TsSearchPlateItemView

class TsSearchPlatesAdapter(context: Context?) : CleverV2Adapter<TsSearchPlatesAdapter.TsSearchPlateHolder, TsSearchPlate>(context) {
  override fun onCreateHolder(parent: ViewGroup, viewType: Int): TsSearchPlateHolder {
    return TsSearchPlateHolder(TsSearchPlateItemView(parent.context))
  }

  override fun onBindHolder(holder: TsSearchPlateHolder, position: Int) {
    holder.bindPlate(mData[position])
  }

  inner class TsSearchPlateHolder(val plateView: TsSearchPlateItemView) : CleverHolder<Any>(plateView) {
    override fun setData(data: Any) {
      bindPlate(data as TsSearchPlate)
    }

    fun bindPlate(data: TsSearchPlate) {
      plateView.setData(data)
    }
  }
}
