/*
 * Drives a watchlist table whose column headers are sort buttons and whose row headers and rows
 * each bind a Stock. A tap on a header cycles that button's sort type. The tap records the column
 * position and type in sortPosition and sortType, which the header holders read whenever they
 * rebind. With NONE, rowItems go to both row adapters as they are. With ASC or DESC, fresh quotes
 * are fetched, merged into a copy of the list, sorted and pushed to both row adapters once the
 * asynchronous fetch completes.
 */
package com.qualeno.meepo.ui.index.zixuan.tableview

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.qualeno.framework.rx.bindTo
import com.qualeno.framework.widget.recycler.clever.ItemClickListener
import com.qualeno.framework.widget.text.SortButton
import com.qualeno.framework.widget.text.SortButton.SortType
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter.CleverHolder
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.bean.stock.ZXStock
import com.qualeno.meepo.bean.zixuan.ZXColumn
import com.qualeno.meepo.fiance.business.ZXStockPolling
import com.qualeno.meepo.fiance.business.copyStockFields
import com.qualeno.meepo.fiance.business.putStocks
import com.qualeno.meepo.fiance.business.sortStocksByName
import io.reactivex.Flowable
import io.reactivex.rxkotlin.toFlowable
import org.jetbrains.anko.dip

/**
 * Table adapter for watchlist stocks, with sortable column headers, stock row headers and stock rows.
 */
class ZXStockTableAdapter(val context: Context) : AbstractZXTableAdapter<ZXColumn, Stock, Stock>(context) {
    /** Position and sort type of the currently sorted column */
    private var sortPosition: Int = 0
    /**
     * Together with sortPosition this decides which header shows an indicator; starting at NONE
     * means no column looks sorted at first.
     */
    private var sortType: SortType = SortType.NONE

    init {
        // Set listener to handle sort button clicks in column headers
        columnHeaderAdapter?.apply {
            setItemClickListener(object : ItemClickListener {
                override fun onItemClick(view: View, pos: Int) {
                    getItem(pos)?.let {
                        // The cast holds because onCreateColumnHeaderViewHolder only creates
                        // SortButton views; the returned type drives both the data sort and the
                        // header state.
                        val newType = (view as SortButton).cycleSortType()
                        sortByColumn(it.name, newType)
                        // sortByColumn may return before its quote fetch finishes, so the
                        // indicator updates here without waiting for the data.
                        applySortState(pos, newType)
                    }
                }

                override fun onItemLongClick(view: View, pos: Int) {
                    // No long click behavior
                }
            })
        }
    }

    override fun onCreateColumnHeaderViewHolder(parent: ViewGroup, viewType: Int): CleverHolder<ZXColumn> {
        val view = SortButton(context)
        view.setGravity(Gravity.RIGHT or Gravity.CENTER_VERTICAL)
        // Every column header is a fixed 96dp by 40dp, with its text right-aligned and 14dp of end
        // padding.
        view.layoutParams = ViewGroup.LayoutParams(view.context.dip(96), view.context.dip(40))
        view.setPadding(0,0,view.context.dip(14),0)
        return ZXTableColumnHeaderHolder(view)
    }

    override fun onCreateRowHeaderViewHolder(parent: ViewGroup, viewType: Int): CleverHolder<Stock> {
        val rowHeaderView = ZXStockTableRowHeaderView(context)
        // Row headers are 110dp wide and 60dp tall, matching the 60dp height of the cells so the
        // two sides line up.
        rowHeaderView.layoutParams = RelativeLayout.LayoutParams(parent.context.dip(110), parent.context.dip(60))

        return ZXStockTableRowHeaderHolder(rowHeaderView)
    }

    override fun onCreateCellViewHolder(parent: ViewGroup, viewType: Int): CleverHolder<Stock> {
        val rowView = ZXStockTableRowView(context)
        rowView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, parent.context.dip(60))
        return ZXStockTableRowHolder(rowView)
    }

    override fun onBindColumnHeaderViewHolder(holder: CleverHolder<ZXColumn>, columnHeaderItemModel: ZXColumn, columnPosition: Int) {
        holder.setData(columnHeaderItemModel)
    }

    override fun onBindRowHeaderViewHolder(holder: CleverHolder<Stock>, rowHeaderItemModel: Stock, rowPosition: Int) {
        holder.setData(rowHeaderItemModel)
    }

    override fun onBindCellViewHolder(holder: CleverHolder<Stock>, rowItemModel: Stock, columnPosition: Int) {
        holder.setData(rowItemModel)
    }

    override fun getColumnHeaderItemViewType(position: Int): Int {
        // All three sections use a single view type, so each creates one kind of holder.
        return 0
    }

    override fun getRowHeaderItemViewType(position: Int): Int {
        return 0
    }

    override fun getCellItemViewType(columnPosition: Int): Int {
        return 0
    }

    /** ViewHolder for the column header */
    inner class ZXTableColumnHeaderHolder(val view: SortButton) : CleverHolder<ZXColumn>(view) {

        override fun setData(data: ZXColumn) {
            view.text = data.columnShowtitle
            // Only the header whose adapter position equals sortPosition shows the stored sort
            // type; every other header is reset to NONE on rebind.
            if (sortPosition == adapterPosition) {
                view.sortType = sortType
            } else {
                view.sortType = SortType.NONE
            }
        }
    }

    /** ViewHolder for a row header */
    inner class ZXStockTableRowHeaderHolder(val view: ZXStockTableRowHeaderView) : CleverHolder<Stock>(view) {

        override fun setData(data: Stock) {
            view.setData(data)
        }
    }

    /** ViewHolder for a row */
    inner class ZXStockTableRowHolder(val view: ZXStockTableRowView) : CleverHolder<Stock>(view) {

        override fun setData(data: Stock) {
            // The row receives the whole column list so it can render one value per column for
            // this stock; the cast expects columnHeaderItems to be a MutableList.
            view.bindColumns(data, columnHeaderItems as MutableList<ZXColumn>)
        }
    }

    /**
     * Immediately updates sort UI state (column header sort indicator)
     * before async data fetching completes.
     */
    fun applySortState(pos: Int, sortType: SortType) {
        sortPosition = pos
        this.sortType = sortType
        // Rebinding every header is what clears the indicator from the previously sorted column.
        columnHeaderAdapter?.notifyDataSetChanged()
    }

    /**
     * Sorts stocks by the given column. NONE restores the original order without fetching;
     * ASC/DESC fetch fresh quotes before sorting.
     */
    fun sortByColumn(columnName: String, sortType: SortType) {
        // The field is updated here as well as in applySortState, so it already holds the new type
        // when the asynchronous result arrives.
        this.sortType = sortType
        val originalStocks = rowItems

        if (sortType == SortType.NONE) {
            // NONE reloads both row adapters straight from rowItems and makes no network call.
            rowHeaderAdapter?.setData(originalStocks, true)
            rowAdapter?.setData(originalStocks, true)
        } else {
            // Sort a copy of the stock list
            val stocksForSort = ArrayList<Stock>()
            // Only the list is copied: the Stock objects are shared, so the later merge updates
            // the same objects that rowItems holds.
            originalStocks?.forEach { stocksForSort.add(it) }
            sortByColumnType(stocksForSort, columnName, sortType == SortType.ASC)
        }
    }

    /**
     * Fetches fresh prices for all stocks, merges them into the given list,
     * sorts it by the column and shows it.
     */
    private fun sortByColumnType(stocks: MutableList<Stock>, columnName: String, asc: Boolean) {
        // The list is flattened and then collected back into one list, so the steps below run once
        // on the whole batch rather than once per stock.
        val disposable = stocks
            .toFlowable()
            .flatMap { Flowable.just(it) }
            .toList().toFlowable()
            .flatMap {
                // Map to ZXStock with history fields for the quote query
                val zxStocks = ArrayList<ZXStock>()
                it.forEach { stock ->
                    zxStocks.add(ZXStock(stock.uniqueCode(), stock.history_price, stock.history_adjusting_factor, stock.history_adjusting_const))
                }
                Flowable.just(zxStocks)
            }
            .flatMap { ZXStockPolling().fetchStockMap(it) }
            .map {
                // Merge fresh quotes back into the original stocks
                for (index in 0 until stocks.size) {
                    // The returned map is keyed by uniqueCode; a stock missing from it keeps its
                    // existing fields.
                    val newStock = it[stocks[index].uniqueCode()]
                    newStock?.let { fresh ->
                        copyStockFields(stocks[index], fresh)
                    }
                }
                stocks
            }
            .subscribe({ result ->
                result?.let {
                    // The merged quotes are stored before sorting, so the stored data does not
                    // depend on the display order.
                    putStocks(it)
                    sortStocksByName(stocks, columnName, sortType == SortType.ASC)
                    // Both adapters get the same sorted list, which keeps each row header aligned
                    // with its row.
                    rowHeaderAdapter?.setData(stocks, true)
                    rowAdapter?.setData(stocks, true)
                }
            }, {
                // Errors are ignored
            })

        // bindTo ties the subscription's disposal to this adapter.
        disposable.bindTo(this)
    }
}
