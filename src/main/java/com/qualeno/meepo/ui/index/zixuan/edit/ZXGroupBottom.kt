/*
 * Bottom sheet that chooses which watchlist groups one or more stock symbols belong to, and saves
 * that choice. start passes the symbols as JSON and a batch flag through the intent, and initView
 * decodes them, sets up the actions, subscribes to EVENT_31003 and loads the groups. Groups are
 * reloaded on that bus event or after a new group is created through the adapter. The positive
 * action sends the symbols and the selected groups to ZXPresenter.regroupStocks, toasts the result
 * and closes; in batch mode a success also finishes the previous activity. onDestroy posts
 * EVENT_31003 only when a group was created and the negative action also ran.
 */
package com.qualeno.meepo.ui.index.zixuan.edit

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.business.EventID
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.app.AppManager
import com.qualeno.framework.app.toast
import com.qualeno.framework.data.parseList
import com.qualeno.framework.data.toJson
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.bindTo
import com.qualeno.framework.widget.ProgressDialogView
import com.qualeno.framework.widget.recycler.addDividerWithInsets
import com.qualeno.meepo.R
import com.qualeno.meepo.base.MBottomActivity
import com.qualeno.meepo.bean.zixuan.ZXGroup
import com.qualeno.meepo.business.zixuan.ZXPresenter
import com.qualeno.meepo.ui.index.zixuan.edit.adapter.ZXSelectedGroupAdapter
import com.qualeno.robin.annotation.RouterMap
import org.jetbrains.anko.dip
import unnamed.getColor

/**
 * 编辑自选股分组
 *
 */
@RouterMap("https://xuangubao.cn/zixuan/edit_group")
class ZXGroupBottom : MBottomActivity<ZXPresenter>(), ZXPresenter.IGroupsView {

    private var groupId = 0

    /**
     * Filled once from the intent in initView, returned as-is by getSymbols, and cleared in
     * onDestroy.
     */
    private val symbols = mutableListOf<String>()

    private val adapter by lazy {
        ZXSelectedGroupAdapter(this)
    }

    /**
     * Set only after createGroup reports success, and one of the two flags that gate the refresh
     * post in onDestroy.
     */
    private var edited = false

    /**
     * Set only by the negative action, not by loading.
     */
    private var loadFinished = false

    /**
     * Comes from extra_close_pre. It changes the toast wording and whether the previous activity
     * is finished on success.
     */
    private var batchMode = false

    companion object {
        fun start(context: Context, groupId: Int, symbols: List<String>, closePre: Boolean = false) {
            val itent = Intent()
            itent.setClass(context, ZXGroupBottom::class.java)
            itent.putExtra("extra_group_id", groupId)
            // The list travels as a JSON string, and initView turns it back into a list with
            // parseList.
            itent.putExtra("extra_symbols", toJson(symbols))
            itent.putExtra("extra_close_pre", closePre)


            context.startActivity(itent)
        }
    }

    override fun onCreatePresenter(): ZXPresenter? {
        return newPresenter()
    }

    override fun initView() {
        super.initView()

        findViewById<RecyclerView>(R.id.recyclerview).apply {
            this.adapter = this@ZXGroupBottom.adapter
        }

        //添加分组
        adapter.groupNameListener = {
            presenter?.createGroup(it) {
                this.edited = true
                loadGroups()
            }
        }

        findViewById<RecyclerView>(R.id.recyclerview).addDividerWithInsets(1, getColor(this, R.color.xgb_item_divider), insetStart = dip(20), insetEnd = dip(20))

        groupId = intent.getIntExtra("extra_group_id", 0)

        // If parseList returns null, for example when the extra is absent, the !! throws here.
        symbols.addAll(parseList(intent.getStringExtra("extra_symbols"), String::class.java)!!)
        batchMode = intent.getBooleanExtra("extra_close_pre", false)

        if (symbols.size == 0) {
            // dismiss does not stop initView: the actions, bus subscription and group load below
            // still run.
            dismiss()
        }
        setPositiveAction {
            // With nothing selected, only a toast is shown and the sheet stays open.
            if (adapter.getSelectedGroupIds().size == 0) {
                toast("请选择分组")
            } else {
                ProgressDialogView.showDialog(this, "编辑分组中...")

                // The progress dialog is closed in the callback on both success and failure before
                // any toast.
                ZXPresenter.regroupStocks(getSymbols(), adapter.getSelectedGroupMaps(), {
                    ProgressDialogView.dismissDialog()
                    if (batchMode) {
                        if (it) {
                            //关闭请求自选股的页面
                            AppManager.previousActivity?.finish()
                        }
                        toast(if (it) "批量导入成功" else "批量导入失败")

                    } else {
                        toast(if (it) "编辑分组成功" else "编辑分组失败")
                    }

                    // The sheet closes whether the regroup succeeded or failed.
                    dismiss()
                })

            }
        }
        setNegativeAction {
            loadFinished = true
        }
        val rxBus = RxBus.toObservable().subscribe {
            // The event is cast unconditionally, so any bus object that is not an RxBusEvent
            // throws ClassCastException here.
            if ((it as RxBusEvent).action == EventID.EVENT_31003) {
                loadGroups()
            }
        }
        rxBus.bindTo(this)
        loadGroups()
    }

    private fun loadGroups() {
        // The symbol is passed only when there is exactly one; for two or more symbols, groups
        // load without one.
        if (symbols.size == 1) {
            presenter?.loadGroupsByName(symbols[0])
        } else {
            presenter?.loadGroupsByName()
        }
    }

    override fun onDestroy() {
        symbols.clear()
        super.onDestroy()
        // Both flags are needed: creating a group and then saving through the positive action does
        // not post the event.
        if (edited && loadFinished) {
            //主行情自选股tab需要刷新接口
            RxBus.post(EventID.EVENT_31003)
        }

    }

    override fun getBottomTitle(): String {
        return "修改分组"
    }

    override fun getContentLayoutId(): Int {
        return R.layout.bottom_list_zx
    }

    override fun showResult(data: MutableList<ZXGroup>, nextMark: String) {
        // This is computed before the removal below, so the count still includes the entry at
        // index 1.
        adapter.hasAddItem = data.size < ZXGroup.MAX_GROUP_SIZE
        // Needs at least two entries, otherwise removeAt throws IndexOutOfBoundsException.
        data.removeAt(1)//从添加分组开始排除系统自选
        adapter.setData(data, true)
    }

    override fun shouldResetPadding(): Boolean {
        return false
    }

    fun newPresenter(): ZXPresenter? {
        return ZXPresenter(this)
    }

    /**
     * Returns the live mutable list, so callers see the clear in onDestroy.
     */
    fun getSymbols() = symbols

    override fun showPositiveButton(): Boolean {
        return true
    }

}
