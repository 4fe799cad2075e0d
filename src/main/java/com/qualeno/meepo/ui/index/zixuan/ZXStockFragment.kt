/*
 * Shows one watchlist group either as a list of plates or as a list of stocks, chosen by a boolean
 * in the fragment arguments. newInstance packs the group id, name and that flag; onViewCreated
 * reads them back, builds the one adapter for the chosen mode and wires the sort bar and label
 * views. The presenter answers through showStocks, showPlates and showColumns, which fill the
 * adapter, toggle the empty view and copy leading column names into the global ZXStockQueue and
 * ZXPlateQueue lists. Only one adapter is ever created per instance, so null-safe calls on the
 * other one do nothing.
 */
package com.qualeno.meepo.ui.index.zixuan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.toast
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.framework.widget.text.SortButton.SortType
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.bean.zixuan.ZXColumn
import com.qualeno.meepo.bean.zixuan.ZXGroup
import com.qualeno.meepo.business.zixuan.ZXPresenter
import com.qualeno.meepo.config.XGBTrack
import com.qualeno.meepo.fiance.business.ZXLabelEngine
import com.qualeno.meepo.fiance.business.ZXPlateQueue
import com.qualeno.meepo.fiance.business.ZXStockQueue
import com.qualeno.meepo.ui.index.zixuan.edit.ZXGroupBottom
import com.qualeno.meepo.ui.index.zixuan.view.ZXEmptyView
import com.qualeno.meepo.ui.index.zixuan.view.ZXItemEditPopView
import com.qualeno.meepo.ui.index.zixuan.view.ZXLabelView
import com.qualeno.meepo.ui.index.zixuan.view.ZXSortBarView
import com.qualeno.robin.Router
import com.qualeno.taotie.annotation.TBindPage
import org.jetbrains.anko.bundleOf
import unnamed.dpToPx
import unnamed.getColor

/**
 * The "groupId" key named here matches the string copy of the group id that newInstance puts in
 * the arguments.
 */
@TBindPage(routes = ["https://stocks.example/zixuan"], pageInnerNameKey = "groupId")
class ZXStockFragment : BaseZXFragment<ZXPresenter>(), ZXPresenter.IPlatesView, ZXPresenter.IStockListView,
        ZXPresenter.IZXColumnsView {

    companion object {
        /**
         * The group id is stored twice: as an Int under extra_group_id, which onViewCreated reads,
         * and as a String under groupId; checkPlate() becomes the extra_group_type flag that
         * selects plate mode.
         */
        fun newInstance(zxGroup: ZXGroup): ZXStockFragment {
            val fragment = ZXStockFragment()
            fragment.arguments = bundleOf(
                    "extra_group_id" to zxGroup.groupId,
                    "extra_group_name" to zxGroup.groupName,
                    "extra_group_type" to zxGroup.checkPlate(),
                    "groupId" to  "${zxGroup.groupId}"
            )
            return fragment
        }
    }

    private var stockAdapter: ZXStockAdapter? = null
    private var plateAdapter: ZXPlateAdapter? = null
    private var plateMode = false
    /**
     * Stays 0 and groupName stays "未知错误" when the arguments lack these keys.
     */
    private var groupId = 0
    private var groupName = ""
    /**
     * Kept so refreshColumnQueues can rebuild the shared queues on resume; showColumns fills only
     * the list matching plateMode.
     */
    private var stockColumns: List<ZXColumn>? = null
    private var plateColumns: List<ZXColumn>? = null

    override fun onCreatePresenter(): ZXPresenter? {
        return ZXPresenter(this)
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_zixuan_child, container, false)

    /**
     * Arguments must be read before the setup call, because both setup methods branch on plateMode
     * and pass groupId to the presenter.
     */
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        arguments?.apply {
            groupId = getInt("extra_group_id", 0)
            groupName = getString("extra_group_name", "未知错误")
            plateMode = getBoolean("extra_group_type", false)
        }

        if (plateMode) {
            setupPlateMode()
        } else {
            setupStockMode()
        }

        requireView().findViewById<ObservableRecyclerView>(R.id.recycler_view)?.apply {
            // A 1dp divider between rows, inset 20dp on both sides.
            addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                    .size(dpToPx(context, 1f).toInt())
                    .margin(dpToPx(context, 20f).toInt(), dpToPx(context, 20f).toInt())
                    .color(getColor(context, R.color.xgb_item_divider)).build()
            )
        }

        requireView().findViewById<ZXEmptyView>(R.id.view_empty).setGroup(groupId, groupName)
        requireView().findViewById<ZXEmptyView>(R.id.view_empty).refresh(plateMode)
        // SortType.NONE restores the unsorted order (refreshPlates for plates, resetSort for
        // stocks); otherwise the ascending flag is true only for ASC, so DESC sorts descending.
        requireView().findViewById<ZXSortBarView>(R.id.sort_bar).setZXOrderByChangeListener(object : ZXSortBarView.ZXOrderByChangeListener {
            override fun onOrderByChanged(column: ZXColumn, sortType: SortType) {
                if (plateMode) {
                    plateAdapter?.apply {
                        if (sortType == SortType.NONE) {
                            refreshPlates()
                        } else {
                            sortByColumn(column, sortType == SortType.ASC)
                        }
                    }
                } else {
                    stockAdapter?.apply {
                        if (sortType == SortType.NONE) {
                            resetSort()
                        } else {
                            sortBy(column, sortType == SortType.ASC)
                        }
                    }
                }
            }
        })

        requireView().findViewById<ZXLabelView>(R.id.label_saolei).setOnClickListener {
            Router.open("https://stocks.example/zixuan/saolei")
        }

        // label_abnormal gets type 1 and label_saolei type 2; onResume later calls refreshAbnormal
        // and refreshRisk on them respectively.
        requireView().findViewById<ZXLabelView>(R.id.label_abnormal).setType(1)
        requireView().findViewById<ZXLabelView>(R.id.label_saolei).setType(2)
    }

    /**
     * Plate mode hides the label row and removes the header's CoordinatorLayout behavior, so the
     * header no longer reacts to scrolling.
     */
    private fun setupPlateMode() {
        requireView().findViewById<LinearLayout>(R.id.layout_label).visibility = View.GONE
        (requireView().findViewById<LinearLayout>(R.id.staock_header).layoutParams as CoordinatorLayout.LayoutParams).behavior = null

        plateAdapter = ZXPlateAdapter(context)
        plateAdapter?.setOnItemEditListener(object : ZXItemEditPopView.OnItemEditListener {
            // Mutates the adapter's own list in place, moving the item at position to index 0,
            // then sends every id in the new order; e.g. [A, B, C] with position 2 becomes [C, A,
            // B] and addPlates receives ids in that order.
            override fun onSetTop(stock: Stock?, plate: BasePlate?, position: Int) {
                if (plate != null) {
                    val newData = plateAdapter?.mData
                    newData?.removeAt(position)
                    newData?.add(0, plate)
                    val ids = arrayListOf<String>()
                    newData?.forEach {
                        ids.add(it.uniqueId())
                    }
                    presenter?.addPlates(ids)
                }
            }

            override fun onSetGroup(stock: Stock?, plate: BasePlate?) {
                // 不支持移动
            }

            // Opens the edit page for this group with extra_item_long_click set to true.
            override fun onEdit(stock: Stock?, plate: BasePlate?) {
                Router.build("https://stocks.example/zixuan/edit")
                        .putInt("extra_group_id", groupId)
                        .putSerializable("extra_item_long_click", true)
                        .open()
            }

            // Nothing is sent or shown when plate is null; otherwise a one-element id list goes to
            // deletePlates.
            override fun onDelete(stock: Stock?, plate: BasePlate?, position: Int) {
                val deletedPlateIds = arrayListOf<String>()
                if (plate != null) {
                    deletedPlateIds.add(plate.uniqueId())
                    presenter?.deletePlates(deletedPlateIds)
                    toast(context, "已移出\"板块集\"")
                }
            }
        })
        requireView().findViewById<ObservableRecyclerView>(R.id.recycler_view)?.adapter = plateAdapter
        requestColumns()
        refreshContent()
    }

    private fun setupStockMode() {
        requireView().findViewById<LinearLayout>(R.id.layout_label).visibility = View.VISIBLE
        stockAdapter = ZXStockAdapter(context)
        stockAdapter?.setOnItemEditListener(object : ZXItemEditPopView.OnItemEditListener {
            // Same move-to-front as the plate branch, but ids come from uniqueCode() and are saved
            // under groupId.
            override fun onSetTop(stock: Stock?, plate: BasePlate?, position: Int) {
                XGBTrack.trackWithParams("Watchlist_Stock_Longpress_Menu", mutableMapOf("value" to "置顶"))

                if (stock != null) {
                    val newData = stockAdapter?.mData
                    newData?.removeAt(position)
                    newData?.add(0, stock)
                    val ids = arrayListOf<String>()
                    newData?.forEach {
                        ids.add(it.uniqueCode())
                    }
                    presenter?.addStocks(groupId, ids)
                }
            }

            override fun onSetGroup(stock: Stock?, plate: BasePlate?) {
                XGBTrack.trackWithParams("Watchlist_Stock_Longpress_Menu", mutableMapOf("value" to "修改分组"))
                // context!! throws if the fragment is no longer attached when the menu item is
                // chosen.
                ZXGroupBottom.start(context!!, groupId, arrayListOf(stock?.uniqueCode().toString()))
            }

            override fun onEdit(stock: Stock?, plate: BasePlate?) {
                XGBTrack.trackWithParams("Watchlist_Stock_Longpress_Menu", mutableMapOf("value" to "预警"))
                Router.build("https://stocks.example/zixuan/warning/detail/")
                        .putString("symbol", stock?.uniqueCode())
                        .putString("name", stock?.uniqueName())
                        .open()
            }

            override fun onDelete(stock: Stock?, plate: BasePlate?, position: Int) {
                XGBTrack.trackWithParams("Watchlist_Stock_Longpress_Menu", mutableMapOf("value" to "删除"))
                // The toast names the current group, unlike the fixed text used for plates.
                presenter?.deleteStocks(groupId, arrayListOf(stock?.uniqueCode().toString()), false)
                toast(context, "已移出\"${groupName}\"")
            }
        })
        requireView().findViewById<ObservableRecyclerView>(R.id.recycler_view)?.adapter = stockAdapter
        requestColumns()
        refreshContent()
    }

    /**
     * Loads data for the current mode, then clears the sort bar so no earlier sort state is shown
     * over freshly loaded, unsorted data.
     */
    private fun refreshContent() {
        if (plateMode) {
            presenter?.loadPlates()
        } else {
            presenter?.loadStockList(groupId)
        }
        requireView().findViewById<ZXSortBarView>(R.id.sort_bar).resetSortTypes()
    }

    // column type: 2 for plates, 1 for stocks
    private fun requestColumns() {
        // The second argument is true for both column types.
        if (plateMode) {
            presenter?.loadColumnItems(2, true)
        } else {
            presenter?.loadColumnItems(1, true)
        }
    }

    /**
     * The same list instance is passed as both the displayed data and the source data; an empty
     * list shows the empty view and hides the sort bar, a non-empty one does the reverse.
     */
    override fun showStocks(stocks: MutableList<Stock>) {
        stockAdapter?.setData(stocks, true)
        stockAdapter?.setSourceData(stocks)
        requireView().findViewById<ZXEmptyView>(R.id.view_empty).visibility = if (stocks.isEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<ZXSortBarView>(R.id.sort_bar).visibility = if (stocks.isEmpty()) View.GONE else View.VISIBLE
        showContent()
    }

    /**
     * Mirrors showStocks for plates, with setPlates taking the same list instance as setData.
     */
    override fun showPlates(plates: MutableList<BasePlate>) {
        plateAdapter?.setData(plates, true)
        plateAdapter?.setPlates(plates)
        requireView().findViewById<ZXEmptyView>(R.id.view_empty).visibility = if (plates.isEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<ZXSortBarView>(R.id.sort_bar).visibility = if (plates.isEmpty()) View.GONE else View.VISIBLE
        showContent()
    }

    override fun showColumns(columns: MutableList<ZXColumn>) {
        // The sort bar is bound before the adapter gets the columns, and receives groupId and
        // plateMode with them.
        requireView().findViewById<ZXSortBarView>(R.id.sort_bar).bindColumns(columns, groupId, plateMode)
        if (plateMode) {
            applyPlateColumns(columns)
        } else {
            applyStockColumns(columns)
        }
    }

    private fun applyPlateColumns(columns: List<ZXColumn>) {
        // Stored before refreshColumnQueues runs so the queues are built from this new list rather
        // than the previous one.
        plateColumns = columns
        refreshColumnQueues()
        plateAdapter?.updateColumns(columns, groupName, groupId)
    }

    private fun applyStockColumns(columns: List<ZXColumn>) {
        stockColumns = columns
        refreshColumnQueues()
        stockAdapter?.setColumns(columns, groupName, groupId)
    }

    // Keeps the names of the first three columns in the shared queues
    private fun refreshColumnQueues() {
        stockColumns?.apply {
            ZXStockQueue.fields.clear()
            forEachIndexed { index, column ->
                if (index <= 2 && column.is_display) {
                    ZXStockQueue.fields.add(column.name)
                }
            }
        }

        plateColumns?.apply {
            ZXPlateQueue.fields.clear()
            forEachIndexed { index, column ->
                if (index <= 2) {
                    ZXPlateQueue.fields.add(column.name)
                }
            }
        }
    }

    /**
     * A logged-in user sees the error view; otherwise the empty view is shown with the content
     * instead of an error.
     */
    override fun onError(throwable: Throwable): Boolean {
        if (AccountAdmin.isLoggedIn()) {
            showError()
        } else {
            requireView().findViewById<ZXEmptyView>(R.id.view_empty).visibility = View.VISIBLE
            showContent()
        }
        return false
    }

    /**
     * Shows the loading state, then reloads only the data, not the columns.
     */
    override fun onErrorRetry() {
        showLoading()
        refreshContent()
    }

    override fun onResume() {
        super.onResume()
        // The queues are reached through their type names and so are global; another group's
        // instance may have overwritten them, and this restores this group's column names.
        refreshColumnQueues()
        requireView().findViewById<ZXLabelView>(R.id.label_abnormal).refreshAbnormal()
        requireView().findViewById<ZXLabelView>(R.id.label_saolei).refreshRisk()
    }

    /**
     * Reloads whether the fragment is being hidden or shown, because hidden is not checked, and
     * refreshes ZXLabelEngine each time.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        refreshContent()
        ZXLabelEngine.refresh()
    }

    /**
     * Reloads on every visibility change, whatever the value passed in.
     */
    override fun onVisibleChanged(isVisibleNot: Boolean) {
        super.onVisibleChanged(isVisibleNot)
        refreshContent()
    }

    /**
     * Adds a column reload after whatever the base class's refresh does.
     */
    override fun onRefresh() {
        super.onRefresh()
        requestColumns()
    }

    /**
     * Reports the mode read from the arguments in onViewCreated.
     */
    override fun isPlateMode(): Boolean {
        return plateMode
    }
}
