/*
 * Shows the Hong Kong stock connect ranking screen: a tab strip whose titles come from a string
 * array, and a container below it where a FragmentNavigator swaps in one DingDDCRankFragment per
 * tab. onViewCreated builds the navigator over the inline adapter, registers this fragment as the
 * tab listener and shows page 0. Each later tab selection is passed to the navigator by position
 * and, for tabs 1 and 2, logged as a tracking event.
 */
package com.qualeno.meepo.ui.index.ding.hk

import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.flyco.tablayout.listener.OnTabSelectListener
import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.widget.navigator.FragmentNavigator
import com.qualeno.framework.widget.navigator.FragmentNavigatorAdapter
import com.qualeno.meepo.R
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.fragment_ding_hk_stock_connect.*

/**
 * 排行榜 - 港股通
 */
class DingHKStockConnectFragment : BusinessFragment<IPresenterLifecycle>(), OnTabSelectListener {
    private var navigator: FragmentNavigator? = null
    private var tabTitles: Array<String>? = null

    // Maps each of its 3 positions to a rank fragment for market "HK" and a sub-type, and tags it
    // with the matching titles entry; positions outside 0..2 fall back to the "ggt" page.
    private val adapter: FragmentNavigatorAdapter = object : FragmentNavigatorAdapter {

        private var titles = arrayOf("hk_rank_ggt", "hk_rank_ggtsh", "hk_rank_ggtsz")

        fun setTitles(title: Array<String>) {
            this.titles = title
        }

        fun getTitles(): Array<String> = this.titles

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> DingDDCRankFragment.newInstance("HK", "ggt")
                1 -> DingDDCRankFragment.newInstance("HK", "ggtsh")
                2 -> DingDDCRankFragment.newInstance("HK", "ggtsz")
                else -> DingDDCRankFragment.newInstance("HK", "ggt")
            }
        }

        // Indexes titles directly, so a position of 3 or more would throw; getCount keeps
        // positions to 0..2.
        override fun getTag(position: Int): String {
            return titles[position]
        }

        override fun getCount(): Int = 3
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ding_hk_stock_connect, container, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // Created here rather than at construction because it needs childFragmentManager and the
        // fragment_container view of the freshly inflated layout.
        navigator = FragmentNavigator(childFragmentManager, adapter, R.id.fragment_container)
        tabTitles = resources.getStringArray(R.array.ding_hk_rank_connect_tab)
        child_tab.setOnTabSelectListener(this)
        child_tab.setTabData(tabTitles)
        navigator?.showFragment(0)
    }

    override fun onTabSelect(position: Int) {
        navigator?.showFragment(position)
        if (position == 1) {
            TrackMultiple.trackEventPairs("Ding_HK_TAB_Click",Pair("type","HKtoSH"))
        }else if (position == 2){
            TrackMultiple.trackEventPairs("Ding_HK_TAB_Click",Pair("type","HKtoSZ"))
        }
    }

    override fun onTabReselect(position: Int) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
