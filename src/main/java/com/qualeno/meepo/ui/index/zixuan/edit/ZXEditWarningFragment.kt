/*
 * Shows the stock alarms of one watchlist group in a list and lets the user clear all of them.
 * newInstance packs the group's id and name into the fragment arguments, and onViewCreated reads
 * them back and wires the adapter, gesture helper and divider onto the recycler view. Loading goes
 * through the presenter with groupId, and the presenter's showResult callback puts the alarms into
 * the adapter. The adapter's clear callback asks for confirmation before the presenter cleans that
 * group's alarms, and every load uses whatever groupId holds at that moment, which is 0 until the
 * arguments are read.
 */
package com.qualeno.meepo.ui.index.zixuan.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.widget.recycler.attachGestureHelper
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.stock.StockAlarm
import com.qualeno.meepo.bean.zixuan.ZXGroup
import com.qualeno.meepo.business.zixuan.ZXPresenter
import com.qualeno.meepo.ui.index.zixuan.BaseZXFragment
import com.qualeno.meepo.ui.index.zixuan.ZXAlert
import com.qualeno.meepo.ui.index.zixuan.edit.adapter.ZXEditWarningAdapter
import com.qualeno.track.TrackMultiple
import org.jetbrains.anko.bundleOf
import unnamed.getColor

class ZXEditWarningFragment : BaseZXFragment<ZXPresenter>(), ZXPresenter.IStockAlarmsListView {

    private var groupName = ""
    private var groupId = 0
    /**
     * The lazy value is also cached when it is null, so if the fragment has no context on first
     * access, every later adapter?. call does nothing for the fragment's lifetime.
     */
    private val adapter by lazy {
        context?.let {
            ZXEditWarningAdapter(it)
        }
    }

    companion object {
        fun newInstance(zxGroup: ZXGroup): ZXEditWarningFragment {
            val fragment = ZXEditWarningFragment()
            val args = bundleOf(
                    "extra_group_id" to zxGroup.groupId,
                    "extra_group_name" to zxGroup.groupName,
                    "extra_group_type" to zxGroup.checkPlate()
            )
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreatePresenter(): ZXPresenter? {
        return newPresenter()
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_zixuan_edit_warning, container, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        arguments?.let {
            // If the argument is missing, groupId stays 0, and alarms are loaded and cleared for
            // group 0.
            groupId = it.getInt("extra_group_id", 0)
            // The default text is used only when the key is absent or holds null.
            groupName = it.getString("extra_group_name", "未知错误")
        }

        requireView().findViewById<ObservableRecyclerView>(R.id.recyclerview).apply {
            // The qualified this is needed because inside apply the bare adapter name refers to
            // the RecyclerView's own adapter property.
            adapter = this@ZXEditWarningFragment.adapter
        }
        requireView().findViewById<ObservableRecyclerView>(R.id.recyclerview).attachGestureHelper()
        requireView().findViewById<ObservableRecyclerView>(R.id.recyclerview).addItemDecoration(
                HorizontalDividerItemDecoration.Builder(context!!)
                        .size(1).margin(0, 0).color(getColor(activity!!, R.color.xgb_item_divider))
                        .build())

        // The tracking event fires on every tap, but the clear request runs only if the user
        // confirms the dialog.
        adapter?.warningClickListener = {
            //新版分组编辑预警清除-event
            TrackMultiple.onEvent("Watchlist_Edit_Alertset_ClearSettings")

            ZXAlert.showConfirmDialog(context!!, "确定要清除本组所有预警?") {
                presenter?.cleanStockAlarms(groupId)
            }
        }
    }


    fun newPresenter(): ZXPresenter? {
        return ZXPresenter(this)
    }

    override fun showResult(data: MutableList<StockAlarm>, nextMark: String) {
        // nextMark is ignored, so the list is not paged and each result replaces the shown data in
        // one call.
        adapter?.setData(data, true)
    }


    private fun loadAlarms() {
        presenter?.loadStockAlarms(groupId)
    }

    override fun realResume() {
        super.realResume()
        // A reload on resume happens only for an empty list. If the adapter is null, null == 0 is
        // false, so nothing loads.
        if (adapter?.itemCount == 0) {
            loadAlarms()
        }
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        // Unlike realResume, this loads without checking whether the list is empty.
        loadAlarms()
    }

    /**
     * The qualified super picks BaseZXFragment's implementation from among the inherited ones. The
     * same applies to onApiError below.
     */
    override fun onError(throwable: Throwable) = super<BaseZXFragment>.onError(throwable)

    override fun onApiError(code: Int, msg: String) = super<BaseZXFragment>.onApiError(code, msg)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
