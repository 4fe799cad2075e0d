/*
 * Shows the discover screen as a ViewPager of three child pages wired to a custom tab bar that
 * also shows a search hint. onViewCreated reads the tab titles, attaches a state-saving pager
 * adapter and then requests the hot-search pool. Each response is stored in SearchDataUtil and one
 * random entry becomes the hint. onResume picks another random entry from whatever SearchDataUtil
 * holds at that point. A repeated tap on the tab is passed to the visible page if that page
 * implements ITabClickRefresh.
 */
package com.qualeno.meepo.ui.index.discover

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.search.SearchHotResult
import com.qualeno.meepo.business.search.SearchApi
import com.qualeno.meepo.ui.index.ITabClickRefresh
import com.qualeno.meepo.ui.index.discover.following.DiscoverFollowingFragment
import com.qualeno.meepo.ui.index.discover.premium.DiscoverPremiumFragment
import com.qualeno.meepo.ui.index.discover.recommend.DiscoverRecommendFragment
import com.qualeno.meepo.ui.search.SearchDataUtil
import com.qualeno.taotie.fragment.ITaotieBlackListPV
import kotlinx.android.synthetic.main.fragment_discover_v2.*

class DiscoverFragment : BusinessFragment<IPresenterLifecycle>(), ViewPager.OnPageChangeListener, ITabClickRefresh, ITaotieBlackListPV {
    // Filled in onViewCreated from the discover_tabs string array; it stays null when there is no
    // context, and then getPageTitle returns null for every page.
    private var tabTitles: Array<out String>? = null

    // Gives the page order: index 0 is recommend, 1 is following and 2 is premium. getCount,
    // getItem and offscreenPageLimit all read this array, so adding a class here adds a tab.
    public val fragmentClasses: Array<Class<out Any>> = arrayOf(
        DiscoverRecommendFragment::class.java, DiscoverFollowingFragment::class.java, DiscoverPremiumFragment::class.java
    )
    private val searchApi = ApiFactory.create(SearchApi::class.java)
    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_discover_v2, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabTitles = context?.resources?.getStringArray(R.array.discover_tabs)
        view_pager.adapter = Adapter(childFragmentManager)
        view_pager.addOnPageChangeListener(this)
        // The limit equals the page count (3 here), so once a page has been created it is kept
        // rather than destroyed when the user scrolls away from it.
        view_pager.offscreenPageLimit = fragmentClasses.size

        // The tab bar is bound only after the adapter is set, so it can read the page count and
        // the titles.
        discover_tab.bindViewPager(view_pager)

        loadSearchHot()
    }

    private fun loadSearchHot() {
        // Only onNext is overridden, so a null result or a failed request leaves the current hint
        // unchanged.
        searchApi.hotSearchPool().toWscnResponse().subscribeWith(object : WSCNSubscriber<SearchHotResult>(null) {
            override fun onNext(data: SearchHotResult?) {
                data?.let {
                    SearchDataUtil.updateHotSearches(data)
                    updateSearchKey(SearchDataUtil.randomHotSearch())
                }
            }
        })
    }

    // Switches pages, with animation, only when a child fragment exists at index tab and that
    // fragment is both added and visible. For example, with three created pages, tab = 2 checks
    // fragments[2], while tab = 3 does nothing.
    fun setCurrentTab(tab: Int) {
        if (childFragmentManager.fragments.size > tab) {
            val fragment = childFragmentManager.fragments[tab]
            if (fragment != null && fragment.isAdded && fragment.isVisible
            ) {
                view_pager.setCurrentItem(tab, true)
            }
        }
    }

    // For a position whose fragment already exists, FragmentStatePagerAdapter.instantiateItem
    // returns that fragment instead of creating a new one, so the refresh reaches the page on
    // screen.
    override fun onTabClickRefresh() {
        (view_pager.adapter?.instantiateItem(
            view_pager,
            view_pager.currentItem
        ) as? ITabClickRefresh)?.onTabClickRefresh()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageSelected(position: Int) {}

    override fun onResume() {
        super.onResume()
        // Picks a fresh random hint each time the screen resumes, using the pool that
        // SearchDataUtil holds.
        updateSearchKey(SearchDataUtil.randomHotSearch())
    }

    private fun updateSearchKey(tips: String) {
        // The ?. skips the call when the synthetic view lookup yields null, as when a response
        // arrives while no view exists.
        discover_tab?.setSearchKey(tips)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class Adapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int = fragmentClasses.size

        override fun getItem(position: Int): Fragment {
            // Creates each page by class name using the host's context; context!! throws if the
            // pager asks for a page while the fragment is detached.
            return Fragment.instantiate(context!!, fragmentClasses[position].name)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitles?.get(position)
        }
    }
}
