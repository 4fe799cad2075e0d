/*
 * Holds fragment and group pairs in order; each pair supplies one page and its tab title, and
 * setData swaps the whole list. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the selected page
 * reaches RESUMED.
 */
package com.qualeno.meepo.ui.index.zixuan

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.qualeno.meepo.bean.zixuan.ZXGroup

/**
 * One page per watchlist group, titled with the group's name.
 */
class ZXStockFragmentAdapter<F : Fragment>(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val pages = mutableListOf<Pair<F, ZXGroup>>()

    fun setData(data: List<Pair<F, ZXGroup>>) {
        pages.clear()
        pages.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Typed access to a page's fragment, for callers that need F rather than Fragment.
     */
    fun getFragment(position: Int): F = pages[position].first

    override fun getItem(position: Int): Fragment = pages[position].first

    override fun getCount(): Int = pages.size

    override fun getPageTitle(position: Int): CharSequence? = pages[position].second.groupName
}
