/*
 * Feeds a RecyclerView list of AbnormalMessage items, picking one of three row views from each
 * message's type field. getItemViewType returns that type, onCreateHolder maps it to a KuaiXun,
 * Warning or Event holder, and onBindHolder hands the item at the position to the holder's
 * setData. Each holder fills its view and hides the timeline's top line on the first row only, so
 * the line starts at the top item.
 */
package com.qualeno.meepo.ui.index.zixuan.abnormal

import android.content.Context
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.stock.AbnormalMessage

class ZXStockAbnormalAdapter(context: Context?) : CleverV2Adapter<CleverV2Adapter.CleverHolder<AbnormalMessage>, AbnormalMessage>(context) {
    internal val viewTypeKuaiXun = 1
    internal val viewTypeWarning = 2
    internal val viewTypeEvent = 3

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolder<AbnormalMessage> {
        // Any type other than 1 or 2 falls to the event row, so an unknown type such as 0 or 4
        // still renders instead of failing.
        return when (viewType) {
            viewTypeKuaiXun -> KuaiXunHolder(ZXStockAbnormalKuaiXunView(context))
            viewTypeWarning -> WarningHolder(ZXStockAbnormalWarningView(context))
            viewTypeEvent -> EventHolder(ZXStockAbnormalEventView(context))
            else -> EventHolder(ZXStockAbnormalEventView(context))
        }
    }


    override fun onBindHolder(holder: CleverHolder<AbnormalMessage>, position: Int) {
        holder.setData(mData[position])
    }

    override fun getItemViewType(position: Int): Int {
        return mData[position].type
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    class WarningHolder(val view: ZXStockAbnormalWarningView) : CleverHolder<AbnormalMessage>(view) {
        override fun setData(data: AbnormalMessage) {
            view.setData(data)
            // adapterPosition is read at bind time, so a row that moves to position 0 only updates
            // its top line when it is bound again.
            view.setTopLineHidden(adapterPosition == 0)
        }
    }

    class KuaiXunHolder(val view: ZXStockAbnormalKuaiXunView) : CleverHolder<AbnormalMessage>(view) {
        override fun setData(data: AbnormalMessage) {
            view.setData(data)
            view.setTopLineHidden(adapterPosition == 0)
        }
    }

    class EventHolder(val view: ZXStockAbnormalEventView) : CleverHolder<AbnormalMessage>(view) {
        override fun setData(data: AbnormalMessage) {
            view.setData(data)
            view.setTopLineHidden(adapterPosition == 0)
        }
    }
}
