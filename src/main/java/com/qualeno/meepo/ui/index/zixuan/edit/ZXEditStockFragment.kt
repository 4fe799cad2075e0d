/*
 * Shows one watchlist group's stocks or plates as an editable, selectable list that supports
 * reordering by gesture, delete and move to another group. newInstance packs the group id, name
 * and plate flag into arguments, which onViewCreated reads back before wiring the adapter. The
 * adapter's callbacks report selection state to the parent container fragment and send additions
 * to the presenter. Every load goes through loadStocks, which picks plates or stocks by the plate
 * flag; the presenter answers through showResult or showPlates, which replace the adapter data.
 */
package com.qualeno.meepo.ui.index.zixuan.edit

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.growingio.android.sdk.autoburry.VdsAgent
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.widget.recycler.addDivider
import com.qualeno.framework.widget.recycler.attachGestureHelper
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.bean.zixuan.ZXGroup
import com.qualeno.meepo.business.zixuan.ZXPresenter
import com.qualeno.meepo.ui.index.zixuan.BaseZXFragment
import com.qualeno.meepo.ui.index.zixuan.ZXAlert
import com.qualeno.meepo.ui.index.zixuan.edit.adapter.ZXEditStockAdapter
import kotlinx.android.synthetic.main.fragment_zixuan_edit_stock.*
import unnamed.colorOf

class ZXEditStockFragment : BaseZXFragment<ZXPresenter>(), ZXPresenter.IPlatesView, ZXPresenter.IStocksView {
    override fun onCreatePresenter(): ZXPresenter? {
        return createPresenter()

    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_zixuan_edit_stock, container, false)
    }


    /**
     * Stays 0 when the fragment has no arguments.
     */
    private var groupId: Int = 0
    private var plateGroup = false
    private var groupName = ""


    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // These keys must match the ones written in newInstance, or the defaults are used.
        arguments?.run {
            groupId = getInt("extra_group_id", 0)
            groupName = getString("extra_group_name", "未知错误")
            plateGroup = getBoolean("extra_group_type", false)
        }
        // Plate groups set adapter mode 2 before the adapter is attached to the list.
        if (plateGroup) {
            adapter?.mode = 2
        }
        recyclerview.adapter = adapter
        recyclerview.attachGestureHelper()
        recyclerview.addDivider(1, context!!.colorOf(R.color.xgb_item_divider))
        adapter?.apply {
            // Shows the empty text or the list container, never both; exceptions are swallowed,
            // for example when the synthetic views are already gone.
            listEmptyAction = { empty ->
                try {
                    val visibility = if (empty) View.VISIBLE else View.GONE
                    tv_empty.visibility = visibility
                    VdsAgent.onSetViewVisibility(tv_empty, visibility)
                    container_layout.visibility = if (empty) View.GONE else View.VISIBLE
                } catch (e: Exception) {
                }
            }
            // Each of these callbacks passes three flags plus the current selected count to
            // notifyContainer, which forwards them to the container's bottom options.
            emptyAction = {
                notifyContainer(false, false, true, selectedKeys().size)
            }
            noSelectionAction = {
                notifyContainer(true, false, false, selectedKeys().size)
            }
            selectionAction = {
                notifyContainer(false, it, false, selectedKeys().size)
            }
            // Plate ids go to addPlates with no group, while stock ids go to addStocks with this
            // groupId and the related flag.
            selectionCallback = { ids, isPlate, related ->
                if (isPlate) {
                    presenter?.addPlates(ids)
                } else {
                    presenter?.addStocks(groupId, ids, related)
                }
            }
        }
    }

    fun createPresenter(): ZXPresenter? {
        return ZXPresenter(this)
    }

    //lazyload
    override fun onLazyLoad() {
        super.onLazyLoad()
        loadStocks()
    }

    override fun realResume() {
        super.realResume()
        // After 500 ms, reloads only if the list is empty; a null adapter gives null == 0, which
        // is false, so nothing loads.
        Handler(Looper.getMainLooper()).postDelayed({
            val first = this.adapter?.itemCount == 0
            if (first)
                loadStocks()
        }, 500)
    }

    override fun onVisibleChanged(visible: Boolean) {
        super.onVisibleChanged(visible)
        // The reload runs only when visible is false.
        if (visible) return
        Log.d("@@@@@", "reloadStocks groupName: ${groupName} , adapter status: ${adapter == null}")
        loadStocks()
    }

    fun onPageVisibleChanged(visible: Boolean) {
        if (visible) return
        presenter?.loadPlatesWithoutFinance()
    }

    private fun loadStocks() {
        // Plate groups ignore groupId and load plates; all other groups load stocks by groupId.
        if (plateGroup) {
            presenter?.loadPlatesWithoutFinance()
        } else {
            presenter?.loadStocks(groupId)
        }
    }

    override fun showResult(stocks: MutableList<Stock>, nextMark: String) {
        // Copies into a new ArrayList and then refreshes the whole list; showPlates does not call
        // notifyDataSetChanged itself.
        adapter?.setData(ArrayList<Any>(stocks))
        adapter?.notifyDataSetChanged()

    }

    override fun showPlates(plates: MutableList<BasePlate>) {
        adapter?.setData(ArrayList<Any>(plates))
    }

    private fun notifyContainer(option1: Boolean, option2: Boolean, option3: Boolean, size: Int) {
        // Needs the parent to be a ZXEditStockContainerFragment; any other parent throws, the
        // exception is swallowed, and nothing updates.
        try {
            (parentFragment as ZXEditStockContainerFragment).updateOptionBottom(option1, option2, option3, size, plateGroup)
        } catch (e: Exception) {
        }
    }


    /**
     * Lazy with a nullable result, so if the first read happens without a context, null is cached
     * and the adapter stays null for the fragment's life.
     */
    private val adapter: ZXEditStockAdapter? by lazy {
        context?.let { ZXEditStockAdapter(it) }
    }

    /*设置全选*/
    fun setSelectAll(isSelect: Boolean) {
        adapter?.selectAll(isSelect)
    }


    /*移动到其他分组*/
    fun showGroupMoveDialog() {
        // Does nothing when there is no adapter.
        adapter ?: return
        ZXGroupBottom.start(context!!, groupId, adapter!!.selectedKeys())
    }


    fun deleteSelected() {
        // With no adapter, no dialog is shown.
        val list = adapter?.selectedKeys() ?: return
        if (plateGroup) {
            ZXAlert.showConfirmDialog(context!!, "您确定要删除所选的${list.size}只板块？") {
                presenter?.deletePlates(list)
            }
        } else {
            // The dialog's extra option becomes removeElsewhere, so the stocks are also deleted
            // from other groups when it is chosen.
            ZXAlert.showConfirmDialog(context!!, "您确定要删除所选的${list.size}只股票？", "所选股票在其他分组内同时删除") { removeElsewhere ->
                presenter?.deleteStocks(groupId, list, removeElsewhere)
            }
        }
    }

    fun exitSelectMode() {
        adapter?.selectAll(false)
    }

    fun isPlateGroup(): Boolean {
        return plateGroup
    }

    override fun onError(throwable: Throwable) = super<BaseZXFragment>.onError(throwable)

    override fun onApiError(code: Int, msg: String) = super<BaseZXFragment>.onApiError(code, msg)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun resetSelection() {
        adapter?.selectAll(false)
    }

    /**
     * Returns 0 when the adapter is null.
     */
    fun getStockCount() = adapter?.itemCount ?: 0

    companion object {
        fun newInstance(zxGroup: ZXGroup): ZXEditStockFragment {
            val fragment = ZXEditStockFragment()
            val args = Bundle()
            args.putInt("extra_group_id", zxGroup.groupId)
            args.putString("extra_group_name", zxGroup.groupName)
            // checkPlate decides the plate flag that later selects plate or stock loading, dialogs
            // and adapter mode.
            args.putBoolean("extra_group_type", zxGroup.checkPlate())
            fragment.arguments = args
            return fragment
        }
    }
}
