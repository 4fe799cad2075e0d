/*
 * Shows six stock-ranking pages in a tabbed pager under a collapsing app bar and header, each page
 * a DingStockFragment keyed by a type string. Selecting a page updates the label view to that
 * type, stores currentIndex for onTabClickRefresh and records a tracking event. While a finger is
 * down on the coordinator layout DingStockQueue is enabled, and it is disabled on up or cancel.
 * DingPageEngine starts in realResume and is disposed, together with this fragment's Rx
 * subscriptions, in both realPause and onDestroyView.
 */
package com.qualeno.meepo.ui.index.ding

import android.os.Bundle
import android.util.Log
import android.util.Pair
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.rx.Disposables
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.addTo
import com.qualeno.framework.widget.ViewPagerCompat
import com.qualeno.meepo.R
import com.qualeno.meepo.fiance.business.DingPageEngine
import com.qualeno.meepo.fiance.business.DingStockQueue
import com.qualeno.meepo.ui.index.ITabClickRefresh
import com.qualeno.track.TrackMultiple

class DingV2Fragment : BusinessFragment<IPresenterLifecycle>(), ITabClickRefresh {
    private var tabTitles: Array<String>? = null

    /**
     * Index of the selected page, starting at 0 to match the first page; only onPageSelected
     * changes it.
     */
    private var currentIndex = 0

    /**
     * Shared with the adapter: its order is the tab order and lines up with the title array by
     * position.
     */
    private var stockFragments: ArrayList<DingStockFragment> = arrayListOf()

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ding_fiance_coordinator_v2, container, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        requireView().findViewById<AppBarLayout>(R.id.appbar_layout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            Log.d("DingV2Fragment", "verticalOffset: $verticalOffset")
        })
        tabTitles = resources.getStringArray(R.array.ding_stock_tab)

        // Clearing first means a recreated view rebuilds exactly six pages instead of appending
        // duplicates.
        stockFragments.clear()
        stockFragments.add(DingStockFragment.newInstance("change_percent_up"))
        stockFragments.add(DingStockFragment.newInstance("change_percent_down"))
        stockFragments.add(DingStockFragment.newInstance("mtm"))
        stockFragments.add(DingStockFragment.newInstance("turnover_value"))
        stockFragments.add(DingStockFragment.newInstance("turnover_ratio"))
        stockFragments.add(DingStockFragment.newInstance("volume_bias_ratio"))

        requireView().findViewById<ViewPagerCompat>(R.id.viewpager).adapter = MyViewPagerAdapter(childFragmentManager)

        // With six pages, a limit of 6 keeps every page within range of any selected one, so none
        // is torn down while swiping.
        requireView().findViewById<ViewPagerCompat>(R.id.viewpager).offscreenPageLimit = 6
        // The page listener below only reacts to later selections, so the label starts with page
        // 0's type here.
        requireView().findViewById<DingStockTableView>(R.id.ding_stock_label).setLabelType("change_percent_up")
        requireView().findViewById<ViewPagerCompat>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // The position indexes stockFragments directly, which holds because the adapter's
                // count is the list size.
                requireView().findViewById<DingStockTableView>(R.id.ding_stock_label).setLabelType(stockFragments[position].type)
                currentIndex = position
                TrackMultiple.trackEventPairs("Ding_AShare_TAB_Click", Pair("value", stockFragments[position].type))

            }

        })
        // The tab titles come from the adapter's getPageTitle, so this must run after the adapter
        // is set.
        requireView().findViewById<TabLayout>(R.id.tab).setupWithViewPager(requireView().findViewById(R.id.viewpager))

        // The subscription is tied to this fragment and is released by Disposables.dispose(this)
        // in realPause and onDestroyView.
        RxBus.toObservable().subscribe({ it.action }).addTo(this)

        // Returning false leaves the event unconsumed, so the layout's normal touch handling still
        // runs.
        requireView().findViewById<CoordinatorLayout>(R.id.coordinator_layout).setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    DingStockQueue.setEnabled(true)
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    DingStockQueue.setEnabled(false)
                }
            }
            false
        }

    }


    // Expands the app bar when true, otherwise scrolls it fully out of view
    private fun resetAppBarOffset(expanded: Boolean) {
        val appBarLayout = requireView().findViewById<AppBarLayout>(R.id.appbar_layout)
        val layoutParams = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior
        if (behavior is AppBarLayout.Behavior) {
            if (expanded) {
                behavior.setTopAndBottomOffset(0)
            } else {
                behavior.setTopAndBottomOffset(-requireView().findViewById<AppBarLayout>(R.id.appbar_layout).height)
            }

        }
    }


    override fun onTabClickRefresh() {
        // Guards the list lookup so a refresh does nothing to pages when the index is outside the
        // list.
        if (currentIndex < stockFragments.size) {
            stockFragments[currentIndex].refresh()
        }
        DingPageEngine.refreshAll()
        // Also scrolls the app bar back to fully expanded, so the refreshed page is seen from the
        // top.
        resetAppBarOffset(true)
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        requireView().findViewById<DingHeaderView>(R.id.ding_header_view).findViewById<DingFianceView>(R.id.ding_header).initData()
    }

    override fun realPause() {
        // Both pausing and view teardown stop the engine, and realResume starts it again.
        DingPageEngine.dispose()
        Disposables.dispose(this)
        super.realPause()
    }

    override fun onDestroyView() {
        DingPageEngine.dispose()
        Disposables.dispose(this)
        super.onDestroyView()
    }

    override fun realResume() {
        super.realResume()
        DingPageEngine.start()
    }


    /**
     * Items and count read the outer stockFragments list directly, so the pager always follows
     * that list.
     */
    inner class MyViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return stockFragments[position]
        }

        override fun getCount(): Int {
            return stockFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // A position with no title gets an empty string; for example, with five titles,
            // position 5 shows "".
            return if ((tabTitles?.size ?: 0) > position) tabTitles?.get(position) ?: "" else ""
        }

    }
}
