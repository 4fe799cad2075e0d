/*
 * Hosts four market pages in a ViewPager with a tab strip bound to it, and builds the page
 * fragments fresh each time the view is created. The adapter reads pages from the fragments list
 * and titles from pageTitles by the same index, so the two must keep the same order and length. A
 * tab re-click is passed on to every page that supports refresh.
 */
package com.qualeno.meepo.ui.index.ding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.app.fragment.WSCNFragment
import com.qualeno.meepo.R
import com.qualeno.meepo.ui.index.ITabClickRefresh
import com.qualeno.meepo.ui.index.ding.adapter.DingKCFragment
import com.qualeno.meepo.ui.index.ding.hk.DingHKFragment
import com.qualeno.meepo.ui.index.ding.us.DingUSFragment
import com.qualeno.taotie.annotation.TBindPage
import kotlinx.android.synthetic.main.fragment_ding_main.*

@TBindPage(routes = ["https://stockapp.example/ding"])
class DingMainFragment : BusinessFragment<IPresenterLifecycle>(), ITabClickRefresh {

    var fragments = ArrayList<WSCNFragment>()
    private var pageTitles: Array<String>? = arrayOf("沪深", "科创板", "港股", "美股")

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ding_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment instance can outlive its view, so onViewCreated may run again. Clearing
        // first keeps the list at four pages instead of growing to eight.
        fragments.clear()
        fragments.add(DingV2Fragment())
        fragments.add(DingKCFragment())
        fragments.add(DingHKFragment())
        fragments.add(DingUSFragment())
        view_pager.adapter = Adapter(childFragmentManager)
        // With a limit equal to the page count, all four pages stay attached while swiping instead
        // of being torn down and rebuilt.
        view_pager.offscreenPageLimit = fragments.size
        ding_tab.bindViewPager(view_pager)
    }

    inner class Adapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Position 2, for example, gives the third title, matching DingHKFragment at index 2.
            return pageTitles?.get(position)
        }
    }

    override fun onTabClickRefresh() {
        // Pages that do not implement ITabClickRefresh are skipped. Refresh goes to every capable
        // page, not only the visible one.
        fragments.forEach {
            if (it is ITabClickRefresh) {
                it.onTabClickRefresh()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
