/*
 * Hosts the watchlist edit screen as a routed activity. initView sets up the toolbar, binds a
 * four-page ViewPager to the tab strip and reads intent extras to pick the starting page.
 * Selecting a page resets the title and sends a tracking event. setSelectedCountTitle lets a page
 * show how many items are selected, and an optional delayed call passes a group id to the first
 * container fragment.
 */
package com.qualeno.meepo.ui.index.zixuan.edit

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.app.fragment.IMultipRouterActivity
import com.qualeno.meepo.R
import com.qualeno.meepo.config.XGBTrack
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.taotie.fragment.ITaotieBlackListPV

import kotlinx.android.synthetic.main.activity_zx_edit.*

import org.jetbrains.anko.dip

@RouterMap("https://xuangubao.cn/zixuan/edit")
class ZXEditActivity : BusinessActivity<IPresenterLifecycle>(), IMultipRouterActivity, ITaotieBlackListPV {

    override fun getLayoutId(): Int = R.layout.activity_zx_edit

    override fun initView() {
        super.initView()
        val internalToolbar = toolbar.findViewById<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar)
        internalToolbar.title = ""
        toolbar.setTitleStyle(com.qualeno.framework.widget.R.style.Toolbar_TitleText)
        internalToolbar.setNavigationIcon(if (toolbar.darkTheme) com.qualeno.framework.widget.R.mipmap.ic_back_theme_dark else com.qualeno.framework.widget.R.mipmap.ic_back_theme_light)
        setSupportActionBar(internalToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setTitle("自选管理")
        viewpager.adapter = EditAdapter(supportFragmentManager, tabTitles)
        // Setting the limit to the page count keeps every page's fragment alive, so the adapter
        // does not destroy and recreate them while the user swipes.
        viewpager.offscreenPageLimit = tabTitles.size
        viewpager.setPageMargin(dip(20))
        tab.setupWithViewPager(viewpager)
        toolbar.toolbar.setNavigationIcon(R.mipmap.ic_nav_close_them_light)
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Moving to any page except the first resets the title to the default; the first
                // page keeps whatever title it has, such as a selected count.
                if (position != 0) {
                    toolbar.setTitle("自选管理")
                }
                XGBTrack.trackWithParams("Watchlist_Edit_TAB_Click", mutableMapOf("type" to tabTitles[position]))
            }
        })

        intent?.extras?.run {
            // Missing extras fall back to page 0, group 0 and no group jump.
            val position = getInt("extra_position", 0)
            val groupId = getInt("extra_group_id", 0)
            val toGroup = getBoolean("extra_to_group", false)
            viewpager.currentItem = position
            if (toGroup) {
                // The delay gives the pager time to add its fragments; if the manager still holds
                // none, the size check skips the jump without any error.
                Handler(Looper.getMainLooper()).postDelayed({
                    supportFragmentManager.let {
                        if (it?.fragments?.size ?: 0 > 0) {
                            // Only the first fragment the manager holds is checked, and only the
                            // stock or warning container types receive groupId.
                            val fragment = supportFragmentManager.fragments[0]
                            if (fragment is ZXEditStockContainerFragment) {
                                fragment.jump2Tab(groupId)
                            }

                            if (fragment is ZXEditWarningContainerFragment) {
                                fragment.jump2Tab(groupId)
                            }
                        }
                    }
                }, 300)
            }

        }


    }

    /**
     * Titles are looked up by page position, so their order must match EditAdapter.getItem, and
     * the same title is sent as the tracking type.
     */
    private val tabTitles = arrayOf("股票管理", "表头设置", "分组管理", "预警设置")

    /**
     * Zero selected items restores the default title; a count of 3 puts that number in the title
     * instead.
     */
    fun setSelectedCountTitle(size: Int) {
        toolbar.setTitle(if (size == 0) "自选管理" else "已选择${size}个")
    }

    class EditAdapter(fm: FragmentManager,private val tabs:Array<String>) : FragmentStatePagerAdapter(fm) {
        /**
         * Each call builds a new fragment; any position other than 0 to 3 falls back to the group
         * page.
         */
        override fun getItem(position: Int): Fragment = when (position) {
            0 -> ZXEditStockContainerFragment()
            1 -> ZXEditColumnFragment()
            2 -> ZXEditGroupFragment()
            3 -> ZXEditWarningContainerFragment()
            else -> ZXEditGroupFragment()
        }

        override fun getCount() = tabs.size
        override fun getPageTitle(position: Int) = tabs[position]

        override fun setPrimaryItem(container: ViewGroup, position: Int, fragment: Any) {
            super.setPrimaryItem(container, position, fragment)
        }

    }

    override fun notifyRouteSelected(router: String) {
    }

    override fun restoreRoute(router: String) {
    }

    override fun applyRoute(router: String) {
    }

    /**
     * Swipe-back is turned off and the bottom animation is requested from the base activity.
     */
    override fun supportSlideBack() = false
    override fun useBottomAnimation() = true
}
