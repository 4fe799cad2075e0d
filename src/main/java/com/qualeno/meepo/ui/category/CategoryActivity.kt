/*
 * Sets up a two-page pager whose tabs take their titles from getPageTitle, then selects the
 * starting page from the intent.
 */
package com.qualeno.meepo.ui.category

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.meepo.R
import com.qualeno.robin.annotation.RouterMap

/**
 * The subject categories (/category): the free subjects by tag and the premium subjects, one page
 * each; the route's `position` parameter (1 from the premium page) picks the page shown first.
 */
@RouterMap("https://xuangubao.cn/category")
class CategoryActivity : BusinessActivity<IPresenterLifecycle>() {

    override fun getLayoutId(): Int = R.layout.activity_category

    override fun initView() {
        super.initView()
        findViewById<WSCNToolbar>(R.id.toolbar).setTitle(getString(R.string.p04_category_title))
        val pager = findViewById<ViewPager>(R.id.view_pager)
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // FragmentPagerAdapter asks for a new fragment only when none is already kept for that
            // position.
            override fun getItem(position: Int): Fragment = if (position == 0) CategoryFreeFragment() else CategoryPremiumFragment()
            override fun getCount(): Int = 2
            override fun getPageTitle(position: Int): CharSequence =
                    getString(if (position == 0) R.string.p04_category_free else R.string.p04_category_premium)
        }
        // Tabs are bound before the page is chosen so the selected tab follows the pager.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(pager)
        // The parameter arrives as a string: a missing or non-numeric value gives 0, and ViewPager
        // clamps a number past the last page, so "5" shows the premium page.
        pager.currentItem = intent.getStringExtra("position")?.toIntOrNull() ?: 0
    }
}
