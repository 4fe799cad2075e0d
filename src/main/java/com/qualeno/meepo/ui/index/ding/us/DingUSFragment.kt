/*
 * Builds the US stocks ranking screen: a header of three index quotes, then a ViewPager with four
 * DingDDCRankFragment pages for market "US", linked to a TabLayout. The pages are kept in the
 * fragments list, which the inner MyViewPagerAdapter reads for both its items and its count. Page
 * titles come from a string array that is read before the adapter is attached. Each tab selection
 * is logged with a type chosen by its position.
 */
package com.qualeno.meepo.ui.index.ding.us

import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.google.android.material.tabs.TabLayout
import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.app.fragment.WSCNFragment
import com.qualeno.meepo.R
import com.qualeno.meepo.ui.index.ding.hk.DingDDCRankFragment
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.fragment_ding_us.*

/**
 * 排行榜 -> 美股
 */
class DingUSFragment : BusinessFragment<IPresenterLifecycle>() {

    private var fragments = ArrayList<WSCNFragment>()
    private var tabTitles: Array<String>? = null

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ding_us, container, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        //1.设置指数信息
        view_header_stocks.setStockCodes("US30.OTC", "USTEC100.OTC", "US500.OTC", "US")

        // Loaded before the adapter is set so that getPageTitle already has titles when
        // setupWithViewPager builds the tabs.
        tabTitles = resources.getStringArray(R.array.ding_us_stock_tab)
        //2.添加Fragment
        fragments.clear()
        fragments.add(DingDDCRankFragment.newInstance("US", "china"))
        fragments.add(DingDDCRankFragment.newInstance("US", "star"))
        fragments.add(DingDDCRankFragment.newInstance("US", "stock"))
        fragments.add(DingDDCRankFragment.newInstance("US", "etf"))

        // This runs on every onViewCreated and adds to fragments, which lives as long as the
        // fragment, so the list is cleared before the pages are added.
        viewpager.adapter = MyViewPagerAdapter(childFragmentManager)
        // setupWithViewPager creates one tab per adapter page, titled by getPageTitle, so the tab
        // order matches the order of the fragments list.
        tab.setupWithViewPager(viewpager)
        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when(tab?.position){
                    0 ->TrackMultiple.trackEventPairs("Ding_US_TAB_Click",Pair("type","CC"))
                    1 -> TrackMultiple.trackEventPairs("Ding_US_TAB_Click",Pair("type","Star"))
                    2 -> TrackMultiple.trackEventPairs("Ding_US_TAB_Click",Pair("type","Top"))
                    3 -> TrackMultiple.trackEventPairs("Ding_US_TAB_Click",Pair("type","ETF"))
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })


    }

    // Serves pages straight from the outer fragments list, so the list order is the tab order and
    // the list size is the page count.
    inner class MyViewPagerAdapter : FragmentStatePagerAdapter {
        constructor(fm: FragmentManager) : super(fm)

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // A null tabTitles counts as size 0, so every position gets an empty title; with 4
            // titles, position 3 gets the last one and position 4 or more gets an empty title.
            return if (tabTitles?.size ?: 0 > position) tabTitles?.get(position) ?: "" else ""
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
