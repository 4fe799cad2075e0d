/*
 * Builds the Hong Kong market screen. A header shows three fixed index codes, and below it a tab
 * layout is linked to a view pager with four child pages: a stock-connect page, a main board
 * ranking, a GEM ranking and an AH premium-rate ranking. The pager adapter returns the instances
 * prebuilt in onViewCreated. Selecting a tab sends a tracking event that names that tab.
 */
package com.qualeno.meepo.ui.index.ding.hk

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
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.fragment_ding_hk.*

class DingHKFragment : BusinessFragment<IPresenterLifecycle>() {

    // Titles come from a string array resource. When the array is shorter than the page list, the
    // pager shows an empty title.
    private var tabTitles: Array<String>? = null
    private var fragments = arrayListOf<WSCNFragment>()


    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ding_hk, container, false)

    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        view_header_stocks.setStockCodes("HSI.HKEX", "CEI.HKEX", "CCI.HKEX", marketType = "HK")
        tabTitles = resources.getStringArray(R.array.ding_hk_stock_tab)
        // The page list outlives the view, so it is cleared here. Without this, a recreated view
        // would add a second set of four pages.
        fragments.clear()
        fragments.add(DingHKStockConnectFragment())
        fragments.add(DingDDCRankFragment.newInstance(marketType = "HK",
                stkType = DingDDCRankFragment.TYPE_HKMB))
        fragments.add(DingDDCRankFragment.newInstance(marketType = "HK",
                stkType = DingDDCRankFragment.TYPE_HKCYB))
        fragments.add(DingHKRankAHFragment.newInstance("AH", "premium_rate"))
        viewpager.setAdapter(MyViewPagerAdapter(childFragmentManager))
        tab.setupWithViewPager(viewpager)

        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {


            }

            // Position 0, the stock-connect page, and a null tab send no event.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab?.position) {
                    1 -> TrackMultiple.trackEventPairs("Ding_HK_TAB_Click", Pair("type", "MainBoard"))
                    2 -> TrackMultiple.trackEventPairs("Ding_HK_TAB_Click", Pair("type", "GEM"))
                    3 -> TrackMultiple.trackEventPairs("Ding_HK_TAB_Click", Pair("type", "AH"))
                }
            }
        })
    }

    inner class MyViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // The adapter hands back the instance already built at that index instead of making a
            // new one.
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Example: with three titles, position 3 gets "" instead of an index error.
            return if ((tabTitles?.size ?: 0) > position) {
                tabTitles?.get(position) ?: ""
            } else
                ""
        }

    }

}
