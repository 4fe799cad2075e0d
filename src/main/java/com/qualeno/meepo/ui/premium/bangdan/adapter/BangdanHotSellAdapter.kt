/*
 * Shows the hot-sell subject ranking in a list, using a top-three row view for the first rows and
 * a normal row view for the rest. getItemViewType picks the type from the position, and
 * onCreateHolder builds the matching holder for that type. onBindHolder passes the item at that
 * position in mData to the holder, and the holder passes it on to its view's setData. Tapping a
 * row builds a subject link from the item's subjectId and opens it through Router.
 */
package com.qualeno.meepo.ui.premium.bangdan.adapter

import android.content.Context
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter.CleverHolder
import com.qualeno.library.recyclerhelper.clever.setOnItemClick
import com.qualeno.meepo.bean.subject.SubjectRankList
import com.qualeno.meepo.ui.premium.bangdan.view.BangdanItemView
import com.qualeno.meepo.ui.premium.bangdan.view.BangdanTop3ItemView
import com.qualeno.robin.Router

/**
 * 热销
 */

class BangdanHotSellAdapter(context: Context?) : CleverV2Adapter<CleverHolder<SubjectRankList>, SubjectRankList>(context) {

    /**
     * These are view-type codes returned by getItemViewType and compared in onCreateHolder, so the
     * two values only need to differ.
     */
    private val TYPE_TOP3: Int = 1
    private val TYPE_NORMAL:Int=2
    init {
        // A click whose position gives no item from getItem does nothing.
        setOnItemClick { _, position ->
            val item = getItem(position)
            if (item != null) {
                val link = "https://stockapp.example/subject/${item.subjectId}"
                Router.open(link)
            }
        }

    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolder<SubjectRankList> {
        return if (viewType == TYPE_TOP3) {
            return BangdanTop3Holder(BangdanTop3ItemView(context))
        } else {
            return BangdanHotSellHolder(BangdanItemView(context))
        }
    }

    override fun onBindHolder(holder: CleverHolder<SubjectRankList>, position: Int) {
        holder.setData(mData[position])
    }

    override fun getItemViewType(position: Int): Int {
        // Positions 0, 1 and 2 get TYPE_TOP3, and position 3 and later get TYPE_NORMAL.
        return if (position <= 2) {
            TYPE_TOP3
        } else {
            TYPE_NORMAL
        }
    }

    class BangdanHotSellHolder(val view: BangdanItemView) : CleverHolder<SubjectRankList>(view) {
        override fun setData(data: SubjectRankList) {
            view.setData(data)
        }

    }

    class BangdanTop3Holder(val view: BangdanTop3ItemView) : CleverHolder<SubjectRankList>(view) {
        override fun setData(data: SubjectRankList) {
            view.setData(data)

        }

    }
}
