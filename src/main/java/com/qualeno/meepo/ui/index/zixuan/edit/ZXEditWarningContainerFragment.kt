/*
 * Loads the groups through ZXPresenter, turns them into warning pages, and rebuilds the pager and
 * its tab row on every result; jump2Tab then selects a page by group id.
 */
package com.qualeno.meepo.ui.index.zixuan.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.qualeno.framework.widget.tab.SmartTabLayout
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.zixuan.ZXGroup
import com.qualeno.meepo.business.zixuan.ZXPresenter
import com.qualeno.meepo.ui.index.zixuan.BaseZXFragment
import com.qualeno.meepo.ui.index.zixuan.ZXHelper
import com.qualeno.meepo.ui.index.zixuan.ZXStockFragmentAdapter

/**
 * The alarm page of the watchlist editor: one ZXEditWarningFragment a stock group (plate groups
 * have none), under a tab row.
 */
class ZXEditWarningContainerFragment : BaseZXFragment<ZXPresenter>(), ZXPresenter.IGroupsView {
    private var groups: List<ZXGroup>? = null
    private var adapter: ZXStockFragmentAdapter<ZXEditWarningFragment>? = null

    override fun onCreatePresenter(): ZXPresenter? = ZXPresenter(this)

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_zixuan_edit_warning_container, container, false)

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // Child fragment manager, since the pages live inside this fragment.
        adapter = ZXStockFragmentAdapter(childFragmentManager)
        presenter?.loadGroupsByName()
    }

    override fun showResult(data: MutableList<ZXGroup>, nextMark: String) {
        val pages = ZXHelper.toWarningPairs(data)
        // Kept in page order so jump2Tab can map a group id to its index.
        groups = pages.map { it.second }
        adapter?.setData(pages)
        val pager = requireView().findViewById<ViewPager>(R.id.viewpager)
        pager.adapter = adapter
        // Keeps every page alive, so 3 groups give a limit of 3; with no pages the limit stays at
        // 1, the ViewPager minimum.
        pager.offscreenPageLimit = maxOf(pages.size, 1)
        requireView().findViewById<SmartTabLayout>(R.id.tab_zixuan_group).setViewPager(pager)
    }

    fun jump2Tab(groupId: Int) {
        // Before any result, or for an unknown id, index is -1 and nothing changes; without a view
        // the call does nothing.
        val index = groups?.indexOfFirst { it.groupId == groupId } ?: -1
        if (index >= 0) view?.findViewById<ViewPager>(R.id.viewpager)?.currentItem = index
    }

    /**
     * Named explicitly because more than one supertype supplies these handlers; this keeps
     * BaseZXFragment's.
     */
    override fun onError(throwable: Throwable) = super<BaseZXFragment>.onError(throwable)

    override fun onApiError(code: Int, msg: String) = super<BaseZXFragment>.onApiError(code, msg)
}
