/*
 * Shows a paged list of hot-list tabs, one LHBHotFragment per tab type, with a tab strip and a
 * calendar dropdown. initView reads the tab list, the selected tab and the date from the intent
 * extras, fills the parallel tabNames and fragments lists, and then attaches a pager adapter that
 * serves straight from those lists. Tab clicks and page swipes update each other, so the strip and
 * the pager stay in step. Picking a calendar date reloads every fragment and rewrites the date
 * label.
 */
package com.qualeno.meepo.longhubang.ui

import android.util.Log
import android.util.Pair

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.qualeno.business.BusinessActivity
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.framework.widget.popup.CalendarPopupWindow
import com.qualeno.meepo.longhubang.api.LHBPresenter
import com.qualeno.meepo.longhubang.bean.LHBHotTab
import com.qualeno.meepo.longhubang.utils.LHBDataUtil
import com.qualeno.meepo.market.R
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.track.TrackMultiple
import com.qualeno.framework.widget.R as WidgetR

import kotlinx.android.synthetic.main.activity_lhb_hot.*

import org.jetbrains.anko.backgroundDrawable

import java.util.Date

import unnamed.dpToPx
import unnamed.getColorCompat

@RouterMap(value = ["https://xuangubao.cn/longhubang/hot"])
class LHBHotActivity : BusinessActivity<LHBPresenter>() {

    /**
     * tabNames and fragments are parallel: entry i in one belongs with entry i in the other, and
     * the adapter and both listeners rely on that pairing.
     */
    var tabNames: MutableList<String> = ArrayList()
    var fragments: MutableList<Fragment> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_lhb_hot
    }

    override fun initView() {
        super.initView()
        toolbar.apply {
            (findCachedView(WidgetR.id.internel_toolbar) as Toolbar).title = ""
            setTitleStyle(WidgetR.style.Toolbar_TitleText)
            (findCachedView(WidgetR.id.internel_toolbar) as Toolbar).setNavigationIcon(if (darkTheme) WidgetR.mipmap.ic_back_theme_dark else WidgetR.mipmap.ic_back_theme_light)
            setSupportActionBar(findCachedView(WidgetR.id.internel_toolbar) as Toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        toolbar.setTitle("龙虎榜热门")

        tv_date.backgroundDrawable = ShapeDrawable.create(dpToPx(1.0f), dpToPx(12.0f), getColorCompat(R.color.xgb_stock_up), 0)

        // The tabs extra must be a serializable list of LHBHotTab, and the type of each tab
        // becomes one page.
        val list = intent.getSerializableExtra("tabs") as MutableList<LHBHotTab>
        val currentTab = intent.getStringExtra("currentTab")
        val currentDate = intent.getStringExtra("currentDate")

        tv_date.text = "\ue678 $currentDate"

        // Clearing first stops a repeated initView from adding a second set of fragments after the
        // first.
        fragments.clear()
        tabNames = list.map { it.type }.toMutableList()

        for (type in tabNames) {
            val fragment = LHBHotFragment.newInstance(type)
            fragments.add(fragment)
        }
        val adapter = LHBHotPageAdapter(supportFragmentManager)
        // A limit equal to the page count keeps every page attached when it is off screen, so
        // swiping does not destroy pages.
        viewpager.offscreenPageLimit = fragments.size
        viewpager.adapter = adapter
        view_lhb_hot_tab.setCurrentTab(currentTab!!)
        // If tabs are A, B, C and currentTab is B, the pager opens on index 1. A name that is not
        // in the list opens index 0.
        viewpager.currentItem = if (tabNames.indexOf(currentTab) >= 0) tabNames.indexOf(currentTab) else 0
        // Track the click and switch the pager to the clicked tab
        view_lhb_hot_tab.setTabClickListener {
            TrackMultiple.trackEventPairs("Longhubang_HotList_TAB_Click", Pair("type", it), Pair("position", "hotlistpage"))
            // Every name is compared, so if type names repeat, the last match decides the page.
            tabNames.forEachIndexed { index, type ->
                if (type == it) {
                    viewpager.currentItem = index
                    Log.e("LHBHotActivity", index.toString())
                }
            }
        }
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Updates the strip when the user swipes, which is the reverse of the click
                // listener above.
                view_lhb_hot_tab.setCurrentTab(tabNames[position])
            }
        })

        initCalendarPopup()
    }

    private fun initCalendarPopup() {
        // The popup starts from today's date, not from the currentDate extra.
        val popupWindow = CalendarPopupWindow(this, Date())

        // Reload every page for the picked date
        popupWindow.setDateSelectedListener {
            // Each page reloads the chosen date itself, and pages that are not LHBHotFragment
            // instances are skipped.
            fragments.forEach { f ->
                if (f is LHBHotFragment)
                    f.refreshByDate(it)
            }
            tv_date.text = "\ue678 ${DateUtil.formatDate(it, "yyyy-MM-dd")}"
        }
        popupWindow.setArea(LHBDataUtil.getSelectedIds())

        tv_date.setOnClickListener {
            // The same label toggles the popup: a tap opens it under the label, and a second tap
            // closes it.
            if (!popupWindow.isShowing) {
                popupWindow.showAsDropDown(tv_date)
                popupWindow.start()
                TrackMultiple.trackEvent("Longhubang_HotListPage_Calendar_Click")
            } else {
                popupWindow.dismiss()
            }
        }
    }

    /**
     * Page count comes from fragments and titles come from tabNames, so the two lists must be the
     * same length.
     */
    inner class LHBHotPageAdapter(
            activity: FragmentManager) : FragmentStatePagerAdapter(activity) {

        override fun getItem(position: Int): Fragment {
            // Returns the fragment built in initView instead of creating a new one.
            return fragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabNames[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }


}
