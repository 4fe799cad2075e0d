/*
 * Hosts one edit page per watchlist group in a ViewPager with a tab strip, plus a bottom option
 * bar whose select-all, move-group and delete actions go to the page now shown. onViewCreated sets
 * up the tab views and the bar, creates the adapter and asks the presenter for the groups.
 * showResult then fills the adapter and binds the pager and tabs. currentPosition is the shared
 * state: it indexes childFragmentManager.fragments to find the active page. Child pages call
 * updateOptionBottom to sync the bar and the activity's title count.
 */
package com.qualeno.meepo.ui.index.zixuan.edit

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.widget.tab.SmartTabLayout
import com.qualeno.framework.widget.text.TintTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.zixuan.ZXGroup
import com.qualeno.meepo.business.zixuan.ZXPresenter
import com.qualeno.meepo.config.XGBTrack
import com.qualeno.meepo.ui.index.zixuan.BaseZXFragment
import com.qualeno.meepo.ui.index.zixuan.ZXHelper
import com.qualeno.meepo.ui.index.zixuan.ZXStockFragmentAdapter
import com.qualeno.taotie.fragment.ITaotieBlackListPV
import kotlinx.android.synthetic.main.fragment_zixuan_edit_stock_container.*
import org.jetbrains.anko.dip

class ZXEditStockContainerFragment : BaseZXFragment<ZXPresenter>(), ZXPresenter.IGroupsView, ITaotieBlackListPV {
    /**
     * Last loaded group list, kept so jump2Tab can map a groupId to a page index.
     */
    private var groups: List<ZXGroup>? = null
    private var adapter: ZXStockFragmentAdapter<ZXEditStockFragment>? = null
    /**
     * Index of the selected page, kept across reloads so setupViewPager can restore it.
     */
    private var currentPosition: Int = 0

    override fun onCreatePresenter(): ZXPresenter? = createPresenter()

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_zixuan_edit_stock_container, container, false)

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        val ctx = context
        if (ctx != null) {
            tab_zixuan_group.setCustomTabView(object : SmartTabLayout.TabProvider {
                override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter?): View {
                    val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val view = inflater.inflate(R.layout.custom_tint_tab, null) as TintTextView
                    // This height only seeds the params; it is replaced by a fixed 40dp two lines
                    // below.
                    val height = container.layoutParams.height
                    val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height)
                    val spacing = ctx.dip(10)

                    // Only the first tab gets a left margin, so the strip starts 10dp in; every
                    // tab gets 10dp padding on both sides.
                    if (position == 0) params!!.leftMargin = spacing
                    params!!.height = ctx.dip(40)
                    view.setPadding(spacing, 0, spacing, 0)
                    view.setTintResources(R.color.grey_hint, R.color.black_main)
                    view.layoutParams = params
                    view.text = adapter?.getPageTitle(position)
                    return view
                }
            })
        }

        option_bottom.let {
            it.setOptionTexts("\ue604 修改分组", "\ue618 删除自选")
            it.setSelectAction { isSelectAll ->
                findCurrentFragment()?.setSelectAll(isSelectAll)
                XGBTrack.trackWithParams("Watchlist_Edit_Stocksetting", mutableMapOf("value" to "全选"))
            }
            it.setFun1 {
                // 批量修改分组
                findCurrentFragment()?.showGroupMoveDialog()
                XGBTrack.trackWithParams("Watchlist_Edit_Stocksetting", mutableMapOf("value" to "修改分组"))
            }
            it.setFun2 {
                // 批量删除自选
                findCurrentFragment()?.deleteSelected()
                XGBTrack.trackWithParams("Watchlist_Edit_Stocksetting", mutableMapOf("value" to "删除自选"))
            }
        }

        adapter = ZXStockFragmentAdapter(childFragmentManager)

        presenter?.loadGroupsByName()
    }

    /**
     * Finds the active page by indexing the child fragment list with currentPosition, so list
     * order must match pager order. It returns null when no entry exists at that index, e.g. 3
     * fragments and currentPosition 3.
     */
    private fun findCurrentFragment(): ZXEditStockFragment? {
        val lastFragment = childFragmentManager.fragments
        if (lastFragment.size != 0 && lastFragment.size > currentPosition) {
            return lastFragment[currentPosition] as ZXEditStockFragment
        }

        return null
    }

    private fun setupViewPager() {
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // exitSelectMode runs before currentPosition changes, so it reaches the page being
            // left. The bar is then reset to select-all-only for the new page.
            override fun onPageSelected(position: Int) {
                if (position != currentPosition) {
                    findCurrentFragment()?.exitSelectMode()
                }
                currentPosition = position

                findCurrentFragment()?.let {
                    updateOptionBottom(true, false, it.getStockCount() == 0, getStockCount = it.getStockCount(), isPlate = it.isPlateGroup())
                }
            }
        })

        // Uses 2 when the adapter is null. Setting offscreenPageLimit to the group count keeps
        // every page created, which jump2Tab's size check depends on.
        val groupCount = adapter?.count ?: 2
        viewpager.adapter = adapter
        viewpager.offscreenPageLimit = groupCount
        // Clamps a stale position after a reload, e.g. currentPosition 4 with 3 groups selects
        // page 2 without animation.
        if (currentPosition >= groupCount) {
            viewpager.setCurrentItem(groupCount - 1, false)
        } else {
            viewpager.setCurrentItem(currentPosition, false)
        }
        tab_zixuan_group.setViewPager(viewpager)
    }

    override fun realResume() {
        super.realResume()
        // Clears any selection on the visible page when the screen resumes.
        findCurrentFragment()?.resetSelection()
    }

    /**
     * isEmpty wins over selectAllOnly. An empty group locks the bar even if selectAllOnly is true,
     * and both cases report a count of 0 to the activity.
     */
    fun updateOptionBottom(selectAllOnly: Boolean, allSelected: Boolean, isEmpty: Boolean, getStockCount: Int, isPlate: Boolean) {
        option_bottom.let {
            if (isEmpty) {
                // 当前分组空
                notifyActivityTab(0)
                it.setStateLockedUnselected()
            } else if (selectAllOnly) {
                // 没选择任何股票
                notifyActivityTab(0)
                it.setStateSelectAllOnly()
            } else {
                // Everything is disabled first, so only the options re-enabled below stay usable;
                // plate groups keep option 1 off.
                it.setStateAllDisabled()
                notifyActivityTab(getStockCount)

                // Option 2 is always re-enabled; option 1 only for non-plate groups.
                it.setOption2Enabled(true)
                if (!isPlate) {
                    it.setOption1Enabled(true)
                }

                if (allSelected) {
                    it.selectAll()
                } else {
                    it.deselectAll()
                }
            }
        }
    }

    /**
     * Skipped while detached; otherwise the host activity is cast to ZXEditActivity to update its
     * count title.
     */
    private fun notifyActivityTab(tabCount: Int) {
        if (activity != null) {
            (activity as ZXEditActivity).setSelectedCountTitle(tabCount)
        }
    }

    /**
     * nextMark is not used; each result replaces groups and rebuilds the pager binding.
     */
    override fun showResult(data: MutableList<ZXGroup>, nextMark: String) {
        groups = data
        adapter?.setData(ZXHelper.toEditStockPairs(data))
        setupViewPager()
    }

    fun createPresenter(): ZXPresenter? {
        return ZXPresenter(this)
    }

    override fun refreshData() {
        super.refreshData()
        presenter?.loadGroupsByName()
    }

    override fun onError(throwable: Throwable) = super<BaseZXFragment>.onError(throwable)

    override fun onApiError(code: Int, msg: String) = super<BaseZXFragment>.onApiError(code, msg)

    /**
     * Runs 300 ms later on the main thread. It stops if groups are not loaded or the fragment
     * count differs from the group count. Otherwise it animates to the first page whose groupId
     * matches, and leaves the page unchanged when none does.
     */
    fun jump2Tab(groupId: Int) {
        Handler(Looper.getMainLooper()).postDelayed({
            val myGroups = groups ?: return@postDelayed
            if (childFragmentManager.fragments.size != myGroups.size) return@postDelayed

            for (i in 0 until myGroups.size) {
                if (myGroups[i].groupId == groupId) {
                    viewpager.setCurrentItem(i)
                    return@postDelayed
                }
            }
        }, 300)
    }
}
