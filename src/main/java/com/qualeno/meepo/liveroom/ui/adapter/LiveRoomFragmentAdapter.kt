/*
 * Pager adapter over a list of titles and a parallel list of fragments. setPages stores both lists
 * as given and notifies the pager. The page count follows the fragment list, so it is zero until
 * setPages is called. The titles list must be at least as long as the fragment list, or
 * getPageTitle throws for the extra pages.
 */
package com.qualeno.meepo.liveroom.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class LiveRoomFragmentAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm)  {

    private var fragments: ArrayList<androidx.fragment.app.Fragment>? = null
    private var titles: ArrayList<String>? = null

    fun setPages(titles: ArrayList<String>, fragments: ArrayList<androidx.fragment.app.Fragment>) {
        this.titles = titles
        this.fragments = fragments
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): androidx.fragment.app.Fragment {
        // When no list has been set, a blank Fragment is returned instead.
        return fragments?.get(position) ?: androidx.fragment.app.Fragment()
    }

    override fun getCount(): Int {
        return fragments?.size ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val titles = titles
        // Gives an empty title while no titles are set.
        return if (titles != null) titles[position] else ""
    }
}
