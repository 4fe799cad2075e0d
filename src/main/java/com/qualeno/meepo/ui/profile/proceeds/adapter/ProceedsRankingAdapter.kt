/*
 * Shows a header followed by one ranking row per Distribution in mData. The header takes no list
 * item; when bound, it reads distributionInfo, upgrade and modify from the adapter, which is why
 * HeaderHolder is an inner class. setDistributionInfo and setModify redraw the list at once, while
 * setUpgrade only stores its flag for the next bind.
 */
package com.qualeno.meepo.ui.profile.proceeds.adapter

import android.content.Context
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.proceeds.DistributionModify
import com.qualeno.meepo.bean.user.Distribution
import com.qualeno.meepo.bean.user.DistributionInfo
import com.qualeno.meepo.ui.profile.proceeds.view.ProceedsHeaderView
import com.qualeno.meepo.ui.profile.proceeds.view.ProceedsRankingItemView

class ProceedsRankingAdapter(context: Context) : CleverV2Adapter<CleverHolderCompat<*>, Distribution>(context) {

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        // The unchecked cast holds because createItemHolder only returns CleverHolder subclasses.
        bindHolder(holder as CleverV2Adapter.CleverHolder<Distribution>, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createItemHolder(parent, viewType)
    }

    private val headerType = 0
    private val itemType = 1

    /**
     * Header state, stored here and pushed into the header view each time position 0 is bound.
     */
    private var distributionInfo: DistributionInfo? = null
    private var modify: DistributionModify? = null
    private var upgrade: Boolean = false


    fun createItemHolder(parent: ViewGroup, viewType: Int): CleverV2Adapter.CleverHolder<Distribution> {

        return when (viewType) {
            headerType -> HeaderHolder(ProceedsHeaderView(context))
            else -> ProceedsRankingHolder(ProceedsRankingItemView(context))
        }
    }


    fun bindHolder(holder: CleverV2Adapter.CleverHolder<Distribution>, position: Int) {
        // Chooses by holder class; any other holder at position n binds mData[n - 1], e.g.
        // position 1 binds the first record.
        if (holder is HeaderHolder) {
            holder.bindInfo(distributionInfo)

        } else {
            holder.setData(mData[position - 1])
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> headerType
            else -> itemType
        }
    }

    override fun getItemCount(): Int {
        // One extra row for the header, so the header shows even when mData is empty.
        return mData.size + 1
    }

    fun setDistributionInfo(info: DistributionInfo?) {
        this.distributionInfo = info
        notifyDataSetChanged()
    }


    fun setUpgrade(upgrade: Boolean) {
        // No notify call here, so a new flag reaches the header only when it is next rebound, for
        // example after setDistributionInfo or setModify.
        this.upgrade = upgrade
    }

    fun setModify(modify: DistributionModify) {
        this.modify = modify
        notifyDataSetChanged()
    }

    class ProceedsRankingHolder(val itemView: ProceedsRankingItemView) : CleverV2Adapter.CleverHolder<Distribution>(itemView) {

        override fun setData(data: Distribution) {
            bindData(data)
        }

        /**
         * adapterPosition counts the header, so the first ranking row passes 1 to bind.
         */
        fun bindData(data: Distribution) {
            (itemView as ProceedsRankingItemView).bind(data, adapterPosition)
        }
    }

    /**
     * Inner so that bindInfo can read the adapter's upgrade and modify fields.
     */
    inner class HeaderHolder(view: ProceedsHeaderView) : CleverV2Adapter.CleverHolder<Distribution>(view) {

        val headerView: ProceedsHeaderView

        init {
            headerView = view
        }

        override fun setData(data: Distribution) {
            bindData(data)
        }

        /**
         * All three header inputs are set on each bind, so the view reflects the adapter's current
         * state.
         */
        fun bindInfo(info: DistributionInfo?) {
            headerView.setData(info)
            headerView.setUpgrade(upgrade)
            headerView.setDistributionModify(modify)
        }

        /**
         * The header has no list record, so this does nothing.
         */
        fun bindData(data: Distribution) {
        }
    }
}
