/*
 * Owns the data for a table's three parts, the column headers, the row headers and the cells, each
 * shown by its own child adapter. Each child adapter gets this object, so it can call back into
 * the ITableAdapter methods. Setting a list pushes it straight into the matching adapter.
 */
package com.qualeno.meepo.ui.index.zixuan.tableview

import android.content.Context

/**
 * Works just like a normal Adapter, but for the X and Y axis.
 */
abstract class AbstractZXTableAdapter<CH, RH, C>(context: Context) : ITableAdapter<CH, RH, C> {

    var columnHeaderItems: List<CH>? = ArrayList()
        /**
         * The private setter forwards every new list, so the list and its adapter cannot drift
         * apart.
         */
        private set(value) {
            field = value
            columnHeaderAdapter?.setData(value, true)
        }

    var rowHeaderItems: List<RH>? = ArrayList()
        private set(value) {
            field = value
            rowHeaderAdapter?.setData(value, true)
        }

    var rowItems: List<C>? = ArrayList()
        private set(value) {
            field = value
            rowAdapter?.setData(value, true)
        }

    var columnHeaderAdapter: ZXTableColumnHeaderAdapter<CH, RH, C>? = null
        private set
    var rowHeaderAdapter: ZXTableRowHeaderAdapter<CH, RH, C>? = null
        private set
    var rowAdapter: ZXTableRowAdapter<CH, RH, C>? = null
        private set
    private var tableView: ZXTableView? = null

    /**
     * The lists and adapter fields are declared above this block, so their initializers have
     * already run. The adapters therefore start with empty lists, and these assignments are not
     * overwritten.
     */
    init {
        columnHeaderAdapter = ZXTableColumnHeaderAdapter(context, this)
        columnHeaderAdapter?.setData(columnHeaderItems, true)
        rowHeaderAdapter = ZXTableRowHeaderAdapter(context, this)
        rowHeaderAdapter?.setData(rowHeaderItems, true)
        // 获取 Two Dimensional 的 cell adapter
        rowAdapter = ZXTableRowAdapter(context, this)
        rowAdapter?.setData(rowItems, true)
    }

    fun setTableView(tableView: ZXTableView) {
        this.tableView = tableView
    }

    /**
     * Each assignment goes through its setter, so all three adapters get their new data in this
     * order.
     */
    fun setItems(columnHeaderItems: List<CH>, rowHeaderItems: List<RH>, rowItems: List<C>) {
        this.columnHeaderItems = columnHeaderItems
        this.rowHeaderItems = rowHeaderItems
        this.rowItems = rowItems
    }

    fun notifyAllAdapters() {
        columnHeaderAdapter?.notifyDataSetChanged()
        rowHeaderAdapter?.notifyDataSetChanged()
        rowAdapter?.notifyDataSetChanged()
    }
}
