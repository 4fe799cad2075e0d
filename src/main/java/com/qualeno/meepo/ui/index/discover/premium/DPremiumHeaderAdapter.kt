/*
 * Adapter for the premium header carousel. onCreateHolder and onBindHolder delegate to
 * inflateViewHolder and bindViewHolder. Those build holders from the common banner item layout and
 * bind each item by casting it to SlideBanner and then to BiuBiuBanner. Binding loads the banner
 * into iv_banner at 1080 by 322 and sets a click callback that records a banner click event.
 */
package com.qualeno.meepo.ui.index.discover.premium

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter.CleverHolder
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.BiuBiuBanner
import com.qualeno.meepo.bean.index.SlideBanner
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.item_common_banner.view.*

class DPremiumHeaderAdapter(context: Context) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return inflateViewHolder(parent, viewType)
    }

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        // The cast holds because onCreateHolder returns a ViewHolder for every viewType.
        bindViewHolder(holder as DPremiumHeaderAdapter.ViewHolder, position)
    }

    fun inflateViewHolder(parent: ViewGroup,
                          viewType: Int): DPremiumHeaderAdapter.ViewHolder {
        val inflateView = inflate.inflate(R.layout.item_common_banner, parent, false)
        return ViewHolder(inflateView)
    }

    fun bindViewHolder(holder: DPremiumHeaderAdapter.ViewHolder, position: Int) {
        (getItem(position) as SlideBanner?)?.apply {
            // 1080 / 3.35 = 322.38 truncates to 322, matching the header's banner height ratio.
            holder.itemView.iv_banner.bindBanner(this as BiuBiuBanner, 1080, (1080 / 3.35).toInt())
            // Assigning onClick replaces the previous callback, so rebinding a recycled holder
            // does not stack handlers.
            holder.itemView.iv_banner.onClick = {
                TrackMultiple.trackEvent("Pay_Banner_Click")
            }
        }
    }


    inner class ViewHolder(itemView: View) : CleverHolder<Any>(itemView) {

        override fun setData(data: Any) {
            bindBanner(data as SlideBanner)
        }


        fun bindBanner(data: SlideBanner) {

        }
    }
}
