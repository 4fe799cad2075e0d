/*
 * Shows each WaPiaoRecord as either a plate view or a stock view. getItemViewType chooses a type
 * code from the record's renew_type. onCreateHolder matches its position argument against those
 * codes, builds the matching view and wraps it in a holder. onBindHolder then passes the record at
 * that position to the holder, and the holder hands it to the view's bindRecord.
 */
package com.qualeno.meepo.wapiao.adapter

import android.content.Context
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.wapiao.WaPiaoRecord
import com.qualeno.meepo.wapiao.feed.WaPiaoNewPlateView
import com.qualeno.meepo.wapiao.feed.WaPiaoNewStockView

class WaPiaoDailyAdapter(context: Context?) : CleverV2Adapter<CleverV2Adapter.CleverHolder<WaPiaoRecord>, WaPiaoRecord>(context) {

    var enabled = true


    /**
     * Only the exact string "renew_plate" selects the plate type. Any other renew_type, including
     * a null one, falls to the stock type.
     */
    override fun getItemViewType(position: Int): Int = when (mData[position].renew_type) {
        "renew_plate" -> VIEW_TYPE_PLATE
        else -> VIEW_TYPE_STOCK
    }

    /**
     * The argument is compared with the type codes. Any value other than 1 or 2 gets the same
     * stock view as code 2.
     */
    override fun onCreateHolder(parent: ViewGroup, position: Int): CleverHolder<WaPiaoRecord> = when (position) {


        VIEW_TYPE_PLATE -> WaPiaoPlateHolder(WaPiaoNewPlateView(context).apply {
            hasNestedParent()
            hideSource()
        })

        VIEW_TYPE_STOCK -> WaPiaoStockHolder(WaPiaoNewStockView(context).apply {
            hasNestedParent()
            setDigstockTrack()
        })

        else -> WaPiaoStockHolder(WaPiaoNewStockView(context).apply {
            hasNestedParent()
            setDigstockTrack()
        })
    }

    override fun onBindHolder(holder: CleverHolder<WaPiaoRecord>, position: Int) {
        holder.setData(mData[position])
    }


    inner class WaPiaoStockHolder(val view: WaPiaoNewStockView) : CleverHolder<WaPiaoRecord>(view) {

        override fun setData(data: WaPiaoRecord) {
            view.bindRecord(data)
        }
    }

    inner class WaPiaoPlateHolder(val view: WaPiaoNewPlateView) : CleverHolder<WaPiaoRecord>(view) {


        override fun setData(data: WaPiaoRecord) {
            view.bindRecord(data)
        }
    }

    companion object {

        const val VIEW_TYPE_PLATE = 1

        const val VIEW_TYPE_STOCK = 2

    }

}
