/*
 * Shows a table with a fixed column header, a fixed row header and a scrollable body, filled with
 * either plates or stocks. The layout is inflated once; each bind call creates a new table
 * adapter, gives it to the three recycler views, loads the items, registers this view as the
 * scroll listener on all four scrolling views, and then notifies the adapters. The callbacks pick
 * the view to follow by comparing the reporting view's tag with fixed strings. Vertical movement
 * is mirrored between the row header and the cells, and horizontal movement between the column
 * header and the content scroll view.
 */
package com.qualeno.meepo.ui.index.zixuan.tableview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.qualeno.framework.widget.recycler.addDivider
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.bean.zixuan.ZXColumn
import kotlinx.android.synthetic.main.view_zixuan_table.view.*
import org.jetbrains.anko.dip
import unnamed.getColorCompat

class ZXTableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), TableRecyclerView.OnTableScrollListener {

    /**
     * Each bind call replaces this field. The other adapter field keeps whatever it last held.
     */
    private var stockAdapter: ZXStockTableAdapter? = null
    private var plateAdapter: ZXPlateTableAdapter? = null

    init {
        View.inflate(getContext(), R.layout.view_zixuan_table, this)

        // Only the column header gets a horizontal layout manager here.
        column_header_recycler_view.layoutManager = LinearLayoutManager(getContext()).apply { orientation = LinearLayoutManager.HORIZONTAL }

        // Finishes the host only when the context is a FragmentActivity; otherwise the click does
        // nothing.
        tv_back.setOnClickListener {
            (context as? FragmentActivity)?.finish()
        }

        row_header_recycler_view.addDivider(getContext().dip(1), getContext().getColorCompat(R.color.xgb_item_divider))
        cell_recycler_view.addDivider(getContext().dip(1), getContext().getColorCompat(R.color.xgb_item_divider))

    }

    fun bindPlates(plates: List<BasePlate>, columns: List<ZXColumn>) {
        // A new adapter is created on every call, so earlier adapter state is not reused.
        plateAdapter = ZXPlateTableAdapter(context)

        column_header_recycler_view.adapter = plateAdapter?.columnHeaderAdapter

        row_header_recycler_view.adapter = plateAdapter?.rowHeaderAdapter

        cell_recycler_view.adapter = plateAdapter?.rowAdapter



        // The items are loaded before the listeners are registered and before the single notify at
        // the end.
        plateAdapter?.setItems(columns, plates, plates)

        bindScrollListeners()


        plateAdapter?.notifyAllAdapters()
    }

    fun bindStocks(stocks: List<Stock>, columns: List<ZXColumn>) {
        stockAdapter = ZXStockTableAdapter(context)

        column_header_recycler_view.adapter = stockAdapter?.columnHeaderAdapter

        row_header_recycler_view.adapter = stockAdapter?.rowHeaderAdapter

        cell_recycler_view.adapter = stockAdapter?.rowAdapter



        stockAdapter?.setItems(columns, stocks, stocks)

        bindScrollListeners()
        stockAdapter?.notifyAllAdapters()
    }

    private fun bindScrollListeners() {
        // Calling this again sets the same listener again.
        column_header_recycler_view.setOnTableScrollListener(this)
        row_header_recycler_view.setOnTableScrollListener(this)
        cell_recycler_view.setOnTableScrollListener(this)
        content_scrollview.setOnTableScrollListener(this)
    }

    //实现水平滑动分离同步滑动
    override fun onScrolledTotal(recyclerView: View, totalDx: Int, totalDy: Int, deltaDx: Int, deltaDy: Int) {
        // Header scrolling is disabled here, and the header is moved by the total minus the latest
        // delta. For example, totalDx 120 and deltaDx 20 give scrollBy(100, 0).
        column_header_recycler_view.setScrollEnabled(false)
        column_header_recycler_view.scrollBy(totalDx - deltaDx, 0)
    }

    override fun onTouchStateChanged(recyclerView: View, touched: Boolean) {
        // A tag that matches none of the strings does nothing. The touched flag is not read.
        val viewTag = recyclerView.tag
        when (viewTag) {
            "cell_recycler_view" -> row_header_recycler_view?.let {
                it.setScrollEnabled(false)
                it.stopScroll()
            }

            "row_header_recycler_view" -> cell_recycler_view?.let {
                it.setScrollEnabled(false)
                it.stopScroll()
            }

            "column_header_recycler_view" -> content_scrollview.setScrollEnabled(false)
        }
    }

    //实现对deltaX的控制
    override fun onScrolledDelta(isParent: View, deltaDx: Int, deltaDy: Int, totalDx: Int, totalDy: Int) {
        // The y step is totalDy minus the partner's scrolledY, so the partner reaches the same
        // absolute offset. For example, 300 - 280 moves it by 20.
        val viewTag = isParent.tag
        when (viewTag) {
            "cell_recycler_view" -> row_header_recycler_view?.let { it.scrollBy(deltaDx, totalDy - it.scrolledY) }

            "row_header_recycler_view" -> cell_recycler_view?.let { it.scrollBy(deltaDx, totalDy - it.scrolledY) }

            "column_header_recycler_view" -> content_scrollview.scrollBy(deltaDx, deltaDy)
        }
    }

    override fun onScrollIdle(isParent: View, scrollTotalY: Int) {
        // When scrolling goes idle, offsets are realigned: y for the two vertical lists, and x for
        // the content scroll view against the column header's scrolledX. Any exception is
        // swallowed.
        try {
            val viewTag = isParent.tag
            when (viewTag) {
                "cell_recycler_view" -> // 控制y
                    row_header_recycler_view.scrollBy(0, scrollTotalY - row_header_recycler_view.scrolledY)

                "row_header_recycler_view" -> // 控制y
                    cell_recycler_view?.let { it.scrollBy(0, scrollTotalY - cell_recycler_view.scrolledY) }

                "column_header_recycler_view" -> // 控制x
                    content_scrollview.let { it.scrollBy(it.column_header_recycler_view.scrolledX - it.scrollX, 0) }
            }
        } catch (e: Exception) {

        }

    }
}
