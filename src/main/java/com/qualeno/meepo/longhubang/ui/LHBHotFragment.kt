/*
 * Shows one tab of a hot list, chosen by the "tab" argument, in a pull-to-refresh list.
 * onViewCreated reads the tab, picks one of three adapters and wires the sort bar. onLazyLoad,
 * onRefresh and the sort callbacks ask LHBPresenter for data, and the presenter answers through
 * showHot. The "dept" tab pages and sorts on the server using cursor, sortField and ascending.
 * Every other tab sorts its rows inside the adapter. onViewCreated must run first, because every
 * load reads tab.
 */
package com.qualeno.meepo.longhubang.ui

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.PullToRefreshBusinessFragment2
import com.qualeno.framework.app.toast
import com.qualeno.framework.widget.text.SortButton
import com.qualeno.meepo.longhubang.adapter.LHBHotAdapter
import com.qualeno.meepo.longhubang.adapter.LHBHotDeptAdapter
import com.qualeno.meepo.longhubang.adapter.LHBHotWinretailAdapter
import com.qualeno.meepo.longhubang.api.LHBPresenter
import com.qualeno.meepo.longhubang.bean.LHBHotList
import com.qualeno.meepo.longhubang.ui.view.LHBHotSortBarView
import com.qualeno.track.TrackMultiple
import com.qualeno.meepo.market.R
import kotlinx.android.synthetic.main.fragment_lhb_hot.*
import unnamed.getColor
import java.util.Date

class LHBHotFragment : PullToRefreshBusinessFragment2<LHBPresenter>(), LHBPresenter.ILHBHotView {

    /**
     * Only the adapter that matches tab is created, so the other two stay null and calls on them
     * through ?. do nothing.
     */
    private var hotAdapter: LHBHotAdapter? = null
    private var deptAdapter: LHBHotDeptAdapter? = null
    private var winretailAdapter: LHBHotWinretailAdapter? = null

    /**
     * Selects both the adapter and the presenter call. Any value other than "winretail" or "dept"
     * falls to LHBHotAdapter and loadHot.
     */
    private var tab: String = ""
    /**
     * An empty cursor means the first page. Adapters receive cursor == "" as their first-page
     * flag, so it must be reset before a fresh load.
     */
    private var cursor: String = ""
    /**
     * Stays empty until refreshByDate sets it to epoch seconds as a string.
     */
    private var date: String = ""
    /**
     * sortField and ascending reach the server only through loadHotDept. Other tabs pass them to
     * the adapter directly.
     */
    private var sortField: String = ""
    private var ascending = false

    companion object {
        /**
         * The tab goes into the arguments bundle, so it is read back in onViewCreated rather than
         * set on a field here.
         */
        fun newInstance(tab: String): LHBHotFragment {
            val lhbHotFragment = LHBHotFragment()
            lhbHotFragment.arguments = bundleOf("tab" to tab)
            return lhbHotFragment
        }
    }

    override fun onCreatePresenter(): LHBPresenter {
        return createPresenter()
    }

    override fun inflaterView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_lhb_hot, container, false)
        return view
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        arguments?.let {
            // A missing "tab" key falls back to "org", which takes the else branch.
            tab = it.getString("tab", "org")
            when (tab) {
                "winretail" -> {
                    winretailAdapter = LHBHotWinretailAdapter(context)
                    recyclerview_lhb_hot.adapter = winretailAdapter
                }
                "dept" -> {
                    deptAdapter = LHBHotDeptAdapter(context)
                    recyclerview_lhb_hot.adapter = deptAdapter
                }
                else -> {
                    hotAdapter = LHBHotAdapter(context)
                    hotAdapter?.sortType = tab
                    recyclerview_lhb_hot.adapter = hotAdapter
                }
            }
        }

        // Only the "dept" tab requests another page. For the other tabs the listener does nothing.
        recyclerview_lhb_hot.useDefaultLoadMoreView().setLoadMoreListener {
            if (tab == "dept") {
                presenter?.loadHotDept(date, cursor, sortField, ascending)
            }
        }
        lhb_hot_sortbar.bindSortButtons(true)
        lhb_hot_sortbar.setType(tab)
        lhb_hot_sortbar.setOnLHBHotSortListener(object : LHBHotSortBarView.OnLHBHotSortListener {
            override fun onTypeToggled(expanded: Boolean, type: String) {
                when (type) {
                    "winretail" -> {
                        TrackMultiple.trackEvent("Longhubang_HotList_HotMoney_Button_Click",
                            Pair("type", if (expanded) "on" else "off"),
                            Pair("position", "hotlistpage"))
                    }
                    "dept" -> {
                        TrackMultiple.trackEvent("Longhubang_HotList_HotSeat_Button_Click",
                            Pair("type", if (expanded) "on" else "off"),
                            Pair("position", "hotlistpage"))
                    }
                }

                // Both adapters are set, but only the one that exists for this tab takes the
                // value.
                deptAdapter?.expanded = expanded
                winretailAdapter?.expanded = expanded
            }

            override fun onSortByKey(type: String, sort: SortButton.SortType) {
                TrackMultiple.trackEvent("Longhubang_HotListPage_Sort_Click")
                sortField = type
                // True only for ASC. Both DESC and NONE give false.
                ascending = sort == SortButton.SortType.ASC
                when (tab) {
                    "winretail" -> {
                        // NONE restores the adapter's sortByPcp order instead of a keyed sort.
                        if (sort == SortButton.SortType.NONE) {
                            winretailAdapter?.sortByPcp()
                        } else {
                            winretailAdapter?.sortData(type, ascending)
                        }
                    }
                    "dept" -> {
                        if (sort == SortButton.SortType.NONE) {
                            // Clearing sortField lets the server use its default order. The cursor
                            // is then reset so results restart from page one in the new order.
                            sortField = ""
                        }
                        cursor = ""
                        presenter?.loadHotDept(date, cursor, sortField, ascending)
                    }
                    else -> {
                        if (sort == SortButton.SortType.NONE) {
                            hotAdapter?.sortByPcp()
                        } else {
                            hotAdapter?.sortData(type, ascending)
                        }
                    }
                }
            }
        })

    }

    override fun onRefresh() {
        super.onRefresh()

        // Paging and sort state are cleared, and resetSortTypes keeps the sort bar in step with
        // that cleared state.
        cursor = ""
        sortField = ""
        ascending = false
        lhb_hot_sortbar.resetSortTypes()
        showLoading()
        if (tab == "dept") {
            presenter?.loadHotDept(date, cursor, sortField, ascending)
        } else {
            presenter?.loadHot(tab, date, cursor)
        }
    }

    fun createPresenter(): LHBPresenter {
        return LHBPresenter(this)
    }

    /**
     * Unlike onRefresh, this loads with whatever cursor, date and sort are already held and does
     * not reset them.
     */
    override fun onLazyLoad() {
        super.onLazyLoad()
        showLoading()
        if (tab == "dept") {
            presenter?.loadHotDept(date, cursor, sortField, ascending)
        } else {
            presenter?.loadHot(tab, date, cursor)
        }

    }

    override fun getTarget(): View? = recyclerview_lhb_hot

    override fun emptyActionStyle(tipView: TextView, actionButton: TextView): Boolean {
        tipView.visibility = View.INVISIBLE

        actionButton.let {
            it.text = "今日暂无数据"
            it.setTextColor(getColor(activity as Context, R.color.xgb_txt_80))
            it.background = null
        }
        return super.emptyActionStyle(tipView, actionButton)
    }

    fun refreshByDate(data: Date) {
        // Milliseconds become whole seconds; for example, 1700000000123 ms becomes "1700000000".
        // onRefresh then reloads from the first page.
        date = (data.time / 1000).toString()
        onRefresh()
    }


    override fun showHot(data: LHBHotList) {
        stopRefresh()

        // A total_count of 0 shows the empty view and returns before any adapter is touched. A
        // missing tab entry gives null, which is not 0, so content is shown.
        if (data.tabs.get(tab)?.total_count == 0) {
            showEmpty()
            return
        } else {
            showContent()
        }

        when (tab) {
            "winretail" -> {
                // The adapter is set again on each response before its data is passed in.
                recyclerview_lhb_hot.adapter = winretailAdapter
                winretailAdapter?.setData(data.tabs.get(tab)?.stocks, cursor == "")
            }
            "dept" -> {
                recyclerview_lhb_hot.adapter = deptAdapter
                deptAdapter?.setData(data.tabs.get(tab)?.departments, cursor == "")
            }
            else -> {
                recyclerview_lhb_hot.adapter = hotAdapter
                hotAdapter?.initData(data.tabs.get(tab)?.stocks, cursor == "")
            }
        }

        // An empty or "0" cursor marks the last page
        if (data.tabs.get(tab)?.next_cursor != "" && data.tabs.get(tab)?.next_cursor != "0") {
            recyclerview_lhb_hot.setLoadMoreEnabled(false)
            // The next_cursor is kept so the following loadHotDept continues from it. The ?: ""
            // covers a missing tab entry.
            cursor = data.tabs.get(tab)?.next_cursor ?: ""
        } else {
            recyclerview_lhb_hot.setLoadMoreEnabled(true)
            if (tab == "dept") {
                // The toast appears only on the server-paged "dept" tab.
                toast("已加载全部数据!")
            }
        }
    }

    // Lifecycle

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
