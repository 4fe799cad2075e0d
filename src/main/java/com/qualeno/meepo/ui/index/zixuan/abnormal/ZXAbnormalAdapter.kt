/*
 * Turns a list of StockAbnormal into rows, each a fresh ZXAbnormalItemView held by an
 * AbnormalHolder. The framework hooks onCreateHolder and onBindHolder forward to the public create
 * and bind methods, and binding hands mData[position] through bindData to the view's setData.
 */
package com.qualeno.meepo.ui.index.zixuan.abnormal

import android.content.Context
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.stock.StockAbnormal

class ZXAbnormalAdapter(context: Context) : CleverV2Adapter<ZXAbnormalAdapter.AbnormalHolder, StockAbnormal>(context) {
    override fun onBindHolder(holder: AbnormalHolder, position: Int) {
        bindAbnormalHolder(holder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): AbnormalHolder {
        return createAbnormalHolder(parent, viewType)
    }

    fun createAbnormalHolder(parent: ViewGroup, viewType: Int): AbnormalHolder {
        // viewType is ignored, so every row uses the same item view.
        return AbnormalHolder(ZXAbnormalItemView(context))
    }

    fun bindAbnormalHolder(holder: AbnormalHolder, position: Int) {
        // position must index into mData.
        holder.bindData(mData[position])
    }

    inner class AbnormalHolder(val view: ZXAbnormalItemView) : CleverHolder<StockAbnormal>(view) {
        override fun setData(data: StockAbnormal) {
            bindData(data)
        }

        fun bindData(data: StockAbnormal) {
            view.setData(data)
        }

    }
}
