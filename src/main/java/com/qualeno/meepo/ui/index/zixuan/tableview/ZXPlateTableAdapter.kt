/*
 * Feeds a table whose column headers are sort buttons and whose row headers and rows each render
 * one BasePlate. Tapping a header cycles that button's sort type and calls sortByColumn with the
 * new type. updateSortState then stores the tapped position and type and rebinds all headers, so
 * only that header shows the sort state. With NONE, the current rows go back unchanged to both row
 * adapters. Otherwise a copy is refreshed through ZXPlatePolling, passed to putPlates, sorted and
 * pushed to both adapters. sortPosition and sortType are shared between the header holders and the
 * sort path.
 */
package com.qualeno.meepo.ui.index.zixuan.tableview

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.qualeno.framework.rx.bindTo
import com.qualeno.framework.widget.recycler.clever.ItemClickListener
import com.qualeno.framework.widget.text.SortButton
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter.CleverHolder
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.zixuan.ZXColumn
import com.qualeno.meepo.fiance.business.ZXPlatePolling
import com.qualeno.meepo.fiance.business.copyPlateFields
import com.qualeno.meepo.fiance.business.putPlates
import com.qualeno.meepo.fiance.business.sortPlatesByName
import io.reactivex.Flowable
import io.reactivex.rxkotlin.toFlowable
import org.jetbrains.anko.dip
import java.util.ArrayList

class ZXPlateTableAdapter(context: Context) : AbstractZXTableAdapter<ZXColumn, BasePlate, BasePlate>(context) {

    /**
     * The header at this position shows sortType and every other header binds NONE. For example,
     * after sorting header 1, tapping header 3 stores 3, so header 1 rebinds to NONE.
     */
    private var sortPosition = 0
    private var sortType = SortButton.SortType.NONE

    val adapterContext: Context

    init {
        this.adapterContext = context
        columnHeaderAdapter?.setItemClickListener(object : ItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                this@ZXPlateTableAdapter.columnHeaderAdapter?.getItem(position)?.let {
                    // click then sort
                    val sortButton = view as SortButton
                    val columnSortType = sortButton.cycleSortType()
                    val columnName = it.name
                    sortByColumn(columnName, columnSortType)

                    // update sort state and notify data set changed
                    updateSortState(position, columnSortType)
                }
            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        })
    }

    override fun onCreateColumnHeaderViewHolder(parent: ViewGroup, viewType: Int): CleverHolder<ZXColumn> {
        val sortButton = SortButton(adapterContext)
        val width = sortButton.context.dip(96)
        val height = sortButton.context.dip(40)
        sortButton.layoutParams = ViewGroup.LayoutParams(width, height)
        sortButton.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        sortButton.setPadding(0, 0, sortButton.context.dip(14), 0)

        return ZXPlateColumnHeaderHolder(sortButton)
    }

    override fun onCreateRowHeaderViewHolder(parent: ViewGroup, viewType: Int): CleverHolder<BasePlate> {
        val rowHeaderView = ZXPlateTableRowHeaderView(adapterContext)
        // Row headers and rows both use a 52dp height, so the two sides of the table line up row
        // for row.
        rowHeaderView.layoutParams = RelativeLayout.LayoutParams(adapterContext.dip(100), adapterContext.dip(52))

        return ZXPlateRowHeaderHolder(rowHeaderView)
    }

    override fun onCreateCellViewHolder(parent: ViewGroup, viewType: Int): CleverHolder<BasePlate> {
        var rowView = ZXPlateTableRowView(adapterContext)
        rowView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, adapterContext.dip(52))

        return ZXPlateRowHolder(rowView)
    }

    inner class ZXPlateColumnHeaderHolder(val sortButton: SortButton) : CleverHolder<ZXColumn>(sortButton) {

        override fun setData(data: ZXColumn) {
            sortButton.text = data.columnShowtitle
            if (sortPosition == adapterPosition) {
                sortButton.setSortType(sortType)
            } else {
                sortButton.setSortType(SortButton.SortType.NONE)
            }
        }
    }

    inner class ZXPlateRowHeaderHolder(val rowHeaderView: ZXPlateTableRowHeaderView) : CleverHolder<BasePlate>(rowHeaderView) {

        override fun setData(data: BasePlate) {
            rowHeaderView.setData(data)
        }
    }

    /**
     * There is one holder per row: onBindCellViewHolder ignores columnPosition, and bindColumns
     * receives the whole column header list, so a single ZXPlateTableRowView draws every column of
     * a plate.
     */
    inner class ZXPlateRowHolder(val rowView: ZXPlateTableRowView) : CleverHolder<BasePlate>(rowView) {

        override fun setData(data: BasePlate) {
            rowView.bindColumns(data, columnHeaderItems as MutableList<ZXColumn>)
        }
    }

    override fun onBindColumnHeaderViewHolder(holder: CleverHolder<ZXColumn>, columnHeaderItemModel: ZXColumn, position: Int) {
        holder.setData(columnHeaderItemModel)
    }

    override fun onBindRowHeaderViewHolder(holder: CleverHolder<BasePlate>, rowHeaderItemModel: BasePlate, position: Int) {
        holder.setData(rowHeaderItemModel)
    }

    override fun onBindCellViewHolder(holder: CleverHolder<BasePlate>, rowItemModel: BasePlate, columnPosition: Int) {
        holder.setData(rowItemModel)
    }

    override fun getColumnHeaderItemViewType(position: Int): Int {
        return 0
    }

    override fun getRowHeaderItemViewType(position: Int): Int {
        return 0
    }

    override fun getCellItemViewType(position: Int): Int {
        return 0
    }

    fun updateSortState(position: Int, sortType: SortButton.SortType) {
        this.sortPosition = position
        this.sortType = sortType

        columnHeaderAdapter?.notifyDataSetChanged()
    }

    /**
     * Sets sortType before the click handler calls updateSortState, and the fetch below reads this
     * field again when its result arrives.
     */
    fun sortByColumn(columnName: String, sortType: SortButton.SortType) {
        this.sortType = sortType

        // Snapshot of the current rows; with NONE it is handed as it is, possibly null, to both
        // adapters.
        val rowItems = rowItems

        if (sortType == SortButton.SortType.NONE) {
            rowHeaderAdapter?.setData(rowItems, true)
            rowAdapter?.setData(rowItems, true)
        } else {
            // sort a copy of the current rows
            val plates = ArrayList<BasePlate>()
            // The copy holds the same BasePlate objects, so field updates below reach them, but
            // sorting the copy does not reorder rowItems itself.
            rowItems?.forEach { plates.add(it) }
            val asc = sortType == SortButton.SortType.ASC
            sortByColumnType(plates, columnName, asc)
        }
    }

    private fun sortByColumnType(originArr: MutableList<BasePlate>, columnName: String, asc: Boolean) {
        // Emits the copied plates one by one and gathers them back into a list. It turns that list
        // into ids via uniqueId().toInt(), then asks ZXPlatePolling for a map of fresh plates for
        // those ids.
        val disposable = originArr
                .toFlowable()
                .flatMap {
                    Flowable.just(it)
                }.toList().toFlowable()
                .flatMap {
                    val idsArr = mutableListOf<Int>()
                    it.forEach {
                        idsArr.add(it.uniqueId().toInt())
                    }
                    Flowable.just(idsArr)
                }
                .flatMap {
                    return@flatMap ZXPlatePolling().fetchPlateMap(it)
                }.map {
                    // map old stock to pulled new stock
                    Log.d("initZX", "origin size: ${originArr.size} , map size: ${it.size}")

                    for (index in 0..originArr.size - 1) {
                        // The map is looked up with uniqueId() itself. A row with no entry is left
                        // as it is, so if 2 of 20 ids are missing, those 2 rows keep their old
                        // fields.
                        it[originArr[index].uniqueId()]?.let {
                            copyPlateFields(originArr[index], it)
                        }
                    }

                    return@map originArr
                }
                .subscribe({ result ->
                    result?.let {
                        // Runs only when a result arrives. A failed fetch goes to the empty error
                        // handler, and both adapters keep their previous rows.
                        putPlates(result)
                        // The direction comes from the sortType field at delivery time, not from
                        // the asc argument, so a newer tap that changed sortType before the fetch
                        // returned decides the order.
                        sortPlatesByName(originArr, columnName, sortType == SortButton.SortType.ASC)
                        rowHeaderAdapter?.setData(originArr, true)
                        rowAdapter?.setData(originArr, true)
                    }
                }, { error ->
                    // Nothing
                })

        bindTo(disposable, this)
    }
}
