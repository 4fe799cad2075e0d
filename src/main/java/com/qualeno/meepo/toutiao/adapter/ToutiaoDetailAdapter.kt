/*
 * Feeds a list with a date header followed by one row per Headline in mData. getItemViewType marks
 * position 0 as the header, onCreateHolder builds the matching holder and view, and onBindHolder
 * shifts item positions down by one to index mData. The header reads its date from the first
 * headline, so it stays unfilled until data arrives.
 */
package com.qualeno.meepo.toutiao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.qualeno.framework.utilities.DateUtil
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.headline.Headline
import com.qualeno.meepo.toutiao.view.ToutiaoDetailHeaderView
import com.qualeno.meepo.toutiao.view.ToutiaoMessageItemView

import java.util.Date

class ToutiaoDetailAdapter(context: Context) : CleverV2Adapter<CleverV2Adapter.CleverHolder<Headline>, Headline>(context) {

    /**
     * View type codes checked in onCreateHolder; any type other than itemViewType gets the header
     * holder and view.
     */
    private val itemViewType : Int = 1
    private var headerViewType: Int = 0


    class ToutiaoDetailHolder(private val view: View) : CleverV2Adapter.CleverHolder<Headline>(view) {
        fun getView(): View {
            return view
        }

        override fun setData(data: Headline) {
            (view as ToutiaoMessageItemView).bind(data, adapterPosition)
        }

        fun updatePosition(position: Int) {
            (itemView as? ToutiaoMessageItemView)?.setPosition(position)
        }

    }

    class ToutiaoHeaderHolder(private val view: View) : CleverV2Adapter.CleverHolder<Headline>(view) {
        fun getView(): View {
            return view
        }

        override fun setData(data: Headline) {
            with(view as ToutiaoDetailHeaderView) {
                // created_at is multiplied by 1000 because DateUtil and Date work in milliseconds,
                // so 1600000000 becomes 1600000000000; the text joins the year-month-day date with
                // DateUtil's description of that same moment.
                val date = "${DateUtil.formatDate(data.created_at * 1000,"yyyy年MM月dd日")} ${DateUtil.describeDate(context, Date(data.created_at * 1000))}"
                this.setDate(date)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) headerViewType else itemViewType
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverV2Adapter.CleverHolder<Headline> {
        val holder : CleverV2Adapter.CleverHolder<Headline>
        if (viewType == itemViewType) {
             holder = ToutiaoDetailHolder(ToutiaoMessageItemView(context!!))
        } else {
             holder = ToutiaoHeaderHolder(ToutiaoDetailHeaderView(context!!))
        }
        return holder
    }

    /**
     * With an empty list nothing is bound, and the header that getItemCount still counts stays
     * blank. Adapter position 3 binds mData[2] but is passed position 3, which counts the header.
     */
    override fun onBindHolder(holder: CleverV2Adapter.CleverHolder<Headline>, position: Int) {
        if (mData.size > 0) {
            // Position 0 is the header, which shows the date of the first item
            holder.setData(mData[if (position == 0) position else position - 1])
            (holder as? ToutiaoDetailHolder)?.updatePosition(position)
        }
    }

    override fun getItemCount(): Int {
        return mData.size + 1
    }

}
