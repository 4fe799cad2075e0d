/*
 * Shows the saved ZXColumn entries as a reorderable list and saves each new order back through the
 * presenter. On view creation, the RecyclerView gets the adapter, a gesture helper and a one-unit
 * divider. The adapter's change callback is wired to saveColumns, and only then is loadColumns
 * called. The presenter answers through showResult, which replaces the adapter's data.
 */
package com.qualeno.meepo.ui.index.zixuan.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qualeno.framework.widget.recycler.addDivider
import com.qualeno.framework.widget.recycler.attachGestureHelper
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.zixuan.ZXColumn
import com.qualeno.meepo.business.zixuan.ZXPresenter
import com.qualeno.meepo.ui.index.zixuan.BaseZXFragment
import com.qualeno.meepo.ui.index.zixuan.edit.adapter.ZXEditColumnAdapter
import kotlinx.android.synthetic.main.fragment_zixuan_edit_column.*
import unnamed.getColor

class ZXEditColumnFragment : BaseZXFragment<ZXPresenter>(), ZXPresenter.IColumnEditView, ZXPresenter.IColumnsView {


    /**
     * Built on first access from the current context, so it stays null if that access happens
     * while detached; every use is therefore null-safe.
     */
    private val adapter: ZXEditColumnAdapter? by lazy {
        context?.let {
            ZXEditColumnAdapter(it)
        }
    }

    override fun onCreatePresenter(): ZXPresenter? = ZXPresenter(this)


    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_zixuan_edit_column, container, false)


    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        recyclerview.adapter = adapter
        recyclerview.attachGestureHelper()
        // context!! throws if the fragment has no context here.
        recyclerview.addDivider(1, getColor(context!!, R.color.xgb_item_divider))
        adapter?.apply {
            // Persist the column order whenever the user changes it
            columnsChangedCallback = {
                presenter?.saveColumns(it)
            }
        }

        presenter?.loadColumns()

    }

    /**
     * The whole list is replaced on each result; nextMark is not used.
     */
    override fun showResult(data: MutableList<ZXColumn>, nextMark: String) {
        adapter?.setData(data)
    }

    override fun onError(throwable: Throwable) = super<BaseZXFragment>.onError(throwable)

    override fun onApiError(code: Int, msg: String) = super<BaseZXFragment>.onApiError(code, msg)

}
