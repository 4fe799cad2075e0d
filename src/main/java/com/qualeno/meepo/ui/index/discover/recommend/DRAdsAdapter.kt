/*
 * Turns a list of commercial items into banner rows for a CleverV2Adapter. Holders are built from
 * the ads banner item layout. bindHolder reads the item at a position, treats it as a Commercial
 * and passes it to the row's banner view as a BiuBiuBanner.
 */
package com.qualeno.meepo.ui.index.discover.recommend

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.BiuBiuBanner
import com.qualeno.meepo.bean.confdata.Commercial
import kotlinx.android.synthetic.main.item_ads_banner.view.*

class DRAdsAdapter(context: Context) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {
    override fun onCreateHolder(viewGroup: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createHolder(viewGroup, viewType)
    }

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        // The cast depends on every holder coming from createHolder, which only builds ViewHolder.
        bindHolder(holder as ViewHolder, position)
    }

    fun createHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = inflate.inflate(R.layout.item_ads_banner, viewGroup, false)
        return ViewHolder(view)
    }

    fun bindHolder(holder: ViewHolder, position: Int) {
        var item     = getItem(position) as Commercial?
        item?.let {
            holder.itemView.iv_banner.bindBanner(item as BiuBiuBanner)
        }
    }

    inner class ViewHolder(item: View) : CleverV2Adapter.CleverHolder<Any>(item) {
        override fun setData(data: Any) {
            bindData(data as Commercial)
        }

        fun bindData(data: Commercial) {

        }
    }
}
