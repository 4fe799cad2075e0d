/*
 * Adapts a list of WaPiaoStock to rows of WaPiaoNewStockItemView. Each holder reads plateId and
 * trackName from the adapter at bind time. Set both before the data is shown, because a later
 * change affects only rows bound after it.
 */
package com.qualeno.meepo.wapiao.feed.adapter

import android.content.Context
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.wapiao.WaPiaoStock
import com.qualeno.meepo.wapiao.feed.WaPiaoNewStockItemView

/**
 * The stocks of one WaPiao record, each row a [WaPiaoNewStockItemView] bound with the record's
 * plate id and the track name of the card holding the list.
 */
class WaPiaoStockAdapter(context: Context?) : CleverV2Adapter<CleverV2Adapter.CleverHolder<WaPiaoStock>, WaPiaoStock>(context) {

    private var plateId = ""
    /**
     * This track name is used when setTrackName is never called.
     */
    private var trackName = "Homepage_Follow"

    fun setPlateId(plateId: String?) {
        // A null plate id is stored as an empty string.
        this.plateId = plateId ?: ""
    }

    fun setTrackName(trackName: String) {
        this.trackName = trackName
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolder<WaPiaoStock> = StockHolder(WaPiaoNewStockItemView(context))

    override fun onBindHolder(holder: CleverHolder<WaPiaoStock>, position: Int) {
        holder.setData(mData[position])
    }

    /**
     * The holder is inner so that setData reads the adapter's current plateId and trackName.
     */
    inner class StockHolder(val view: WaPiaoNewStockItemView) : CleverHolder<WaPiaoStock>(view) {
        override fun setData(data: WaPiaoStock) {
            view.bindStock(data, plateId, trackName)
        }
    }
}
