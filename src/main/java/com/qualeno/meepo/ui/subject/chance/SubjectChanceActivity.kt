/*
 * A two-tab screen: a ViewPager fed by a FragmentPagerAdapter, whose page titles reach the
 * TabLayout through setupWithViewPager.
 */
package com.qualeno.meepo.ui.subject.chance

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.meepo.R

/**
 * Today's chances (/todayFollow, and the Discover chance card): the important chances and the
 * mid-long chances, one page each.
 */
class SubjectChanceActivity : WSCNActivity() {

    override fun getLayoutId(): Int = R.layout.activity_subject_chance

    override fun initView() {
        super.initView()
        findViewById<WSCNToolbar>(R.id.toolbar).initThemeToolBar(this, getString(R.string.subject_chance_title))
        val titles = arrayOf(getString(R.string.subject_chance_important), getString(R.string.subject_chance_mid_long))
        val pager = findViewById<ViewPager>(R.id.view_pager)
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // Position 0 is the TYPE_FIRST ImportantChanceFragment and any other position is a
            // MidLongChanceFragment. getItem runs only when the fragment manager holds no fragment
            // for that position, so each page is created once per manager.
            override fun getItem(position: Int): Fragment =
                    if (position == 0) ImportantChanceFragment.newInstance(ImportantChanceFragment.TYPE_FIRST) else MidLongChanceFragment()

            // The count comes from titles, so adding a page needs both a title here and a case in
            // getItem.
            override fun getCount(): Int = titles.size

            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(pager)
    }
}
