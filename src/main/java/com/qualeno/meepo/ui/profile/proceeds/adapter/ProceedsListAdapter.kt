/*
 * Backs a proceeds list in which position 0 is always a header and each later position shows the
 * record at mData[position - 1]. getItemViewType picks a view type from each record's modifyType
 * and outType, and createItemHolder maps that type to one of four holder classes. onBindHolder
 * either fills the header from headerMode and recsList or passes the record to the holder's
 * setData. updateHeader sets both header fields together and then redraws the list, so header
 * content changes through it rather than through the holders.
 */
package com.qualeno.meepo.ui.profile.proceeds.adapter

import android.content.Context
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.account.getUserInfo
import com.qualeno.meepo.bean.proceeds.DistributionModify
import com.qualeno.meepo.bean.proceeds.DistributionModifyRecsList
import com.qualeno.meepo.ui.profile.proceeds.view.ProceedsItemAliView
import com.qualeno.meepo.ui.profile.proceeds.view.ProceedsItemBaobiView
import com.qualeno.meepo.ui.profile.proceeds.view.ProceedsItemEarnView
import com.qualeno.meepo.ui.profile.proceeds.view.ProceedsItemHeadView

class ProceedsListAdapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<*>, DistributionModify>(context) {

    /**
     * View-type codes returned by getItemViewType and switched on in createItemHolder; the two
     * methods must use the same numbering.
     */
    private val headerType = 0
    private val aliType = 1
    private val baobiType = 2
    private val earnType = 3

    /**
     * Selects the header content: 1 shows the signed-in user's total balance, and any other value
     * shows the transfer totals from recsList.
     */
    var headerMode: Int = 0
    /**
     * Source of the transfer totals for header modes other than 1; while it is null, the header is
     * left unfilled in those modes.
     */
    var recsList: DistributionModifyRecsList? = null

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        // The unchecked cast holds because createItemHolder only returns CleverHolder subclasses.
        bindHolder(holder as CleverV2Adapter.CleverHolder<DistributionModify>, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createItemHolder(parent, viewType)
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): CleverV2Adapter.CleverHolder<DistributionModify> {
        return when (viewType) {

            headerType ->
                ProceedsHeaderHolder(ProceedsItemHeadView(context))

            aliType ->
                ProceedsAliHolder(ProceedsItemAliView(context))

            baobiType ->
                ProceedsBaobiHolder(ProceedsItemBaobiView(context))

            earnType ->
                ProceedsEarnHolder(ProceedsItemEarnView(context))

            else ->
                ProceedsEarnHolder(ProceedsItemEarnView(context))
        }
    }

    fun bindHolder(holder: CleverV2Adapter.CleverHolder<DistributionModify>, position: Int) {
        // Position 0 is the header slot; the safe cast skips binding if a non-header holder ever
        // sits there, rather than throwing.
        if (position == 0) {
            val headerHolder = holder as? ProceedsHeaderHolder
            headerHolder?.bindHeader(headerMode, recsList)

        } else {
            // The index is shifted by one because the header takes position 0, e.g. position 3
            // binds mData[2].
            holder.setData(mData[position - 1])
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return headerType
        }
        // modifyType is checked before outType, so a record with modifyType 1 and outType 2 still
        // renders as earnType; outType 1 gives the baobi view, outType 2 the ali view, and
        // anything else, including a null record, the earn view.
        val modify = mData[position - 1] as DistributionModify?
        return when {
            modify?.modifyType == 1 ->
                earnType

            modify?.outType == 1 ->
                baobiType

            modify?.outType == 2 ->
                aliType

            else ->
                earnType
        }
    }

    override fun getItemCount(): Int {
        // One extra row for the header, so an empty mData still shows the header.
        return mData.size + 1
    }

    class ProceedsHeaderHolder(val view: ProceedsItemHeadView) : CleverV2Adapter.CleverHolder<DistributionModify>(view) {

        /**
         * Header rows carry no record; bindHeader fills them instead, so this path does nothing.
         */
        override fun setData(data: DistributionModify) {
            bindData(data)
        }

        fun bindHeader(type: Int, list: DistributionModifyRecsList?) {

            if (type == 1) {
                // Mode 1 reads the balance from the stored user info and leaves the header
                // unchanged when no user info is available.
                val info = getUserInfo()
                info?.let {
                    view.setData(it.distribution_info.totalBalance)
                }
            } else {
                list?.let {
                    view.setTotals(it.totalTransferCash, it.totalTransferYuanbao)
                }
            }
        }

        fun bindData(data: DistributionModify) {

        }
    }

    class ProceedsEarnHolder(val view: ProceedsItemEarnView) : CleverV2Adapter.CleverHolder<DistributionModify>(view) {

        override fun setData(data: DistributionModify) {
            bindData(data)
        }

        fun bindData(data: DistributionModify) {
            view.setData(data)
        }
    }

    class ProceedsAliHolder(val view: ProceedsItemAliView) : CleverV2Adapter.CleverHolder<DistributionModify>(view) {

        override fun setData(data: DistributionModify) {
            bindData(data)
        }

        fun bindData(data: DistributionModify) {
            view.setData(data)
        }
    }

    class ProceedsBaobiHolder(val view: ProceedsItemBaobiView) : CleverV2Adapter.CleverHolder<DistributionModify>(view) {

        override fun setData(data: DistributionModify) {
            bindData(data)
        }

        fun bindData(data: DistributionModify) {
            view.setData(data)
        }
    }

    fun updateHeader(mode: Int, list: DistributionModifyRecsList) {
        headerMode = mode
        recsList = list
        // Rebinds every row, although only position 0 depends on the header fields.
        notifyDataSetChanged()
    }
}
