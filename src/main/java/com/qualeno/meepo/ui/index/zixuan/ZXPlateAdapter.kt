/*
 * Shows a list of plates with one footer row after them, using CleverV2Adapter's mData as the list
 * on screen. setPlates only keeps the plates in allPlates, and refreshPlates then copies them into
 * mData and redraws. sortByColumn reorders mData alone, so a later refreshPlates brings back the
 * kept order. Bound rows read the columns, group name and column type from updateColumns, and a
 * long press shows the shared edit pop-up for that row.
 */
package com.qualeno.meepo.ui.index.zixuan

import android.content.Context
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.zixuan.ZXColumn
import com.qualeno.meepo.fiance.business.sortPlates
import com.qualeno.meepo.ui.index.zixuan.view.ZXFooterView
import com.qualeno.meepo.ui.index.zixuan.view.ZXItemEditPopView
import com.qualeno.meepo.ui.index.zixuan.view.ZXPlateItemView
import com.qualeno.robin.Router

class ZXPlateAdapter(context: Context?) : CleverV2Adapter<CleverV2Adapter.CleverHolder<BasePlate>, BasePlate>(context) {

    private var columns: List<ZXColumn>? = null

    // plates held back until refreshPlates() puts them into the shown data
    private var allPlates: MutableList<BasePlate> = mutableListOf()
    private var columnType: Int = 0
    val normalViewType = 0
    val footerViewType = 1
    private var groupName: String = ""
    private var editPopView: ZXItemEditPopView? = null

    init {
        editPopView = ZXItemEditPopView(context, true)
    }

    /**
     * Replaces the pop-up used on long press; a listener set earlier through setOnItemEditListener
     * stays on the old pop-up, so set the listener after calling this.
     */
    fun setEditPopView(popView: ZXItemEditPopView?) {
        this.editPopView = popView
    }

    fun getEditPopView() = this.editPopView

    /**
     * Only stores the values and does not notify the list, so rows pick up the new columns and
     * group on their next bind.
     */
    fun updateColumns(columns: List<ZXColumn>, groupName: String, columnType: Int) {
        this.columns = columns
        this.groupName = groupName
        this.columnType = columnType
    }

    fun setPlates(plates: List<BasePlate>) {
        // Clears and refills its own list rather than keeping the caller's list, and nothing is
        // redrawn until refreshPlates.
        this.allPlates.clear()
        this.allPlates.addAll(plates)
    }

    fun refreshPlates() {
        mData.clear()
        mData.addAll(allPlates)
        notifyDataSetChanged()
    }

    fun sortByColumn(column: ZXColumn, ascending: Boolean) {
        sortPlates(mData, column, ascending)
        notifyDataSetChanged()
    }

    fun setOnItemEditListener(itemEditListener: ZXItemEditPopView.OnItemEditListener) {
        editPopView?.setItemEditListener(itemEditListener)
    }


    override fun onCreateHolder(parent: ViewGroup, i: Int): CleverV2Adapter.CleverHolder<BasePlate> {
        if (i == footerViewType) {
            return ZXFootHolder(ZXFooterView(context))
        }
        return ZXPlateHolder(ZXPlateItemView(context))
    }

    override fun onBindHolder(holder: CleverHolder<BasePlate>, position: Int) {
        // Position mData.size is the footer, matching getItemViewType; with 3 plates, positions 0
        // to 2 bind plates and 3 binds the footer, which is what makes both casts hold.
        if (position == mData.size) {
            (holder as ZXFootHolder).footerView.setGroup(true, groupName, columnType)
        } else {
            val plateHolder = holder as ZXPlateHolder
            plateHolder.setData(mData[position])
            // Both handlers read mData[position] when they fire, not when the row is bound.
            plateHolder.plateView.setOnClickListener { Router.open("https://xuangubao.cn/plates/${mData[position].uniqueId()}") }
            plateHolder.plateView.setOnLongClickListener {
                editPopView?.let { popView ->
                    popView.showAtAnchor(null, mData[position], it, position)
                }
                // Returning true consumes the long press, so the tap handler does not also run.
                return@setOnLongClickListener true
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == mData.size) footerViewType else normalViewType
    }

    inner class ZXPlateHolder(val plateView: ZXPlateItemView) : CleverV2Adapter.CleverHolder<BasePlate>(plateView) {

        override fun setData(data: BasePlate) {
            plateView.bindPlate(data, columns)
        }
    }

    inner class ZXFootHolder(val footerView: ZXFooterView) : CleverV2Adapter.CleverHolder<BasePlate>(footerView) {

        // the footer shows no plate data
        override fun setData(data: BasePlate) {}
    }


    // one extra row for the footer when there is any plate
    override fun getItemCount(): Int {
        return if (mData.size > 0) mData.size + 1 else 0
    }
}
