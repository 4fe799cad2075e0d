/*
 * Lists ZXGroup entries for editing and sends each user action to the presenter. Groups are
 * requested with loadGroupsByName, and results arrive in showResult, which replaces the adapter's
 * data. The add button is limited by ZXGroup.MAX_GROUP_SIZE and opens a name dialog that leads to
 * createGroup. The adapter's rename, delete and reorder callbacks map to renameGroup, updateGroup
 * and sortGroups.
 */
package com.qualeno.meepo.ui.index.zixuan.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qualeno.framework.app.showToast
import com.qualeno.framework.widget.recycler.addDivider
import com.qualeno.framework.widget.recycler.attachGestureHelper
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.zixuan.ZXGroup
import com.qualeno.meepo.business.zixuan.ZXPresenter
import com.qualeno.meepo.ui.index.zixuan.BaseZXFragment
import com.qualeno.meepo.ui.index.zixuan.ZXAlert
import com.qualeno.meepo.ui.index.zixuan.edit.adapter.ZXEditGroupAdapter
import kotlinx.android.synthetic.main.fragment_zixuan_edit_group.*
import unnamed.getColor

class ZXEditGroupFragment : BaseZXFragment<ZXPresenter>(), ZXPresenter.IGroupEditView, ZXPresenter.IGroupsView {


    /**
     * Lazily created; it is null if the context is missing at first access, so the count check
     * below treats a missing adapter as zero items.
     */
    private val adapter: ZXEditGroupAdapter? by lazy {
        context?.let {
            ZXEditGroupAdapter(it)
        }
    }


    override fun onCreatePresenter(): ZXPresenter = ZXPresenter(this)

    /**
     * Groups are also loaded in onViewCreated, so both paths can issue a request.
     */
    override fun onLazyLoad() {
        super.onLazyLoad()
        presenter?.loadGroupsByName()
    }


    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_zixuan_edit_group, container, false)


    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        recyclerview.adapter = adapter
        recyclerview.attachGestureHelper()
        recyclerview.addDivider(1, getColor(context!!, R.color.xgb_item_divider))

        presenter?.loadGroupsByName()
        view_add_group.setOnClickListener {
            // With >=, a list already at the maximum shows a toast instead of the dialog. For
            // example, with a limit of 10 and 10 rows, no dialog opens.
            if ((adapter?.itemCount ?: 0) >= ZXGroup.MAX_GROUP_SIZE) {
                showToast(context, "您的分组已达最大个数")
            } else {
                // The dialog starts with two empty strings, and the entered name goes straight to
                // createGroup.
                ZXAlert.showEditDialog(context!!, "", "") { name ->
                    presenter?.createGroup(name)
                }
            }

        }
        adapter?.onRenameCallback = { id, name ->
            presenter?.renameGroup(id, name)
        }
        // The adapter supplies the group id and its delete value, which pass unchanged to
        // updateGroup.
        adapter?.onDeleteCallback = { id, delete ->
            presenter?.updateGroup(id, delete)
        }
        // The adapter reports the reordered group ids, which go to sortGroups to save the new
        // order.
        adapter?.onGroupIdsChanged = {
            presenter?.sortGroups(it)
        }
    }

    override fun showResult(data: MutableList<ZXGroup>, nextMark: String) {
        adapter?.setData(data)
    }

    override fun onError(throwable: Throwable) = super<BaseZXFragment>.onError(throwable)

    override fun onApiError(code: Int, msg: String) = super<BaseZXFragment>.onApiError(code, msg)
}
