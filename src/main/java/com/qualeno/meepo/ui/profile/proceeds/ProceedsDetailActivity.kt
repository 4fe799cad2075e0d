/*
 * Shows the user's distribution balance in a collapsing header above a tabbed pager of record
 * lists. initView styles the toolbar, fades the header as the app bar collapses, connects the
 * pager to the tabs, and finally writes the balance from the cached user info. The balance step
 * runs last so that a missing user or missing distribution info returns early without skipping the
 * toolbar or pager setup.
 */
package com.qualeno.meepo.ui.profile.proceeds

import android.text.style.AbsoluteSizeSpan
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.google.android.material.appbar.AppBarLayout
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.app.comapt.LightStatusBarCompat
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.meepo.R
import com.qualeno.meepo.account.getUserInfo
import kotlinx.android.synthetic.main.activity_proceeds_detail.*
// aliased so the extension is used rather than the Context.getColor member
import unnamed.getColorCompat

class ProceedsDetailActivity : WSCNActivity() {

    override fun initView() {
        super.initView()
        LightStatusBarCompat.setLightStatusBar(window, false)
        toolbar.title = ""
        toolbar.setTitleTextColor(this.getColorCompat(R.color.white))
        appbarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // fade the header out while the app bar collapses
                val alpha = (verticalOffset * -1f) / appBarLayout!!.totalScrollRange
                // verticalOffset runs from 0 down to minus totalScrollRange, so with a range of
                // 300 an offset of -150 gives a ratio of 0.5 and a header alpha of 0.5, and full
                // collapse gives alpha 0.
                header_view.alpha = 1 - alpha
            }

        })
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.mipmap.ic_back_theme_dark)

        viewpager.adapter = PagerAdapter(supportFragmentManager)
        tab.setupWithViewPager(viewpager)

        // When either value is null, txt_price keeps whatever the layout set.
        val userInfo = getUserInfo() ?: return
        val distribution_info = userInfo.distribution_info ?: return
        // The balance is formatted by formatPercent and appended to a Spanny built with a 24 dp
        // AbsoluteSizeSpan, since the true flag means density-independent pixels.
        txt_price.text = Spanny("", AbsoluteSizeSpan(24, true)).append(formatPercent(distribution_info.balance))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_proceeds_detail
    }

    /**
     * The page count comes from titles.size, while getItem reads ids at the same index, so the two
     * arrays must stay the same length. Each page is a ProceedsListFragment whose MODIFY_TYPE is
     * ids[i].
     */
    private inner class PagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        val ids = intArrayOf(1, 2)
        val titles = arrayOf("", "")

        override fun getItem(i: Int): Fragment {
            return ProceedsListFragment.newInstance(ids[i])
        }

        override fun getCount(): Int {
            return titles.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

    }

}
