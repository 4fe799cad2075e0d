/*
 * Binds SlideBanner items into item_ads_banner_index rows. Each row's image receives bindBanner,
 * and its label shows the row's 1-based position over the item count. The width, size and radius
 * values are computed lazily from the context the first time they are read.
 */
package com.qualeno.meepo.ui.index.discover.recommend

import android.content.Context
import android.graphics.Typeface
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup

import com.qualeno.framework.utilities.Spanny
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.index.SlideBanner

import kotlinx.android.synthetic.main.item_ads_banner_index.view.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

class DRLoopAdapter(context: Context) : CleverV2Adapter<DRLoopAdapter.ViewHolder, SlideBanner>(context) {

    override fun onBindHolder(holder: ViewHolder, position: Int) {

        val banner = getItem(position)

        // A null item skips binding, so a recycled row keeps whatever it showed before.
        banner?.apply {
            holder.itemView.apply {
                this.iv_loop_banner.bindBanner(banner)
                // For position 0 of 4 items the label reads "1/4", with the "1" bold at 17sp.
                this.tv_loop_current.text = Spanny().append((position+1).toString(), AbsoluteSizeSpan(size), StyleSpan(Typeface.BOLD)).append("/$itemCount")
            }
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflate.inflate(R.layout.item_ads_banner_index, parent, false))
    }

    class ViewHolder(itemView: View) : CleverV2Adapter.CleverHolder<SlideBanner>(itemView) {
        /**
         * All binding happens in onBindHolder instead of here.
         */
        override fun setData(data: SlideBanner) {
            //do nothing
        }
    }

    /**
     * Screen width minus 15dp on each side. For example, on a 1080px-wide screen at density 3,
     * this gives 1080 − 90 = 990px.
     */
    val width: Int by lazy { context.resources.displayMetrics.widthPixels - context.dip(15) * 2 }

    val size: Int by lazy { context.sp(17f) }

    val radius: Int by lazy { context.dip(6) }
}
