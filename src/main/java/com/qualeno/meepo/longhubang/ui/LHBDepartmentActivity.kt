/*
 * Shows the trading-seat page for the department whose id comes from the "id" intent extra.
 * initView sets up the toolbar, builds a two-page pager with matching tabs, and asks the presenter
 * to load the department. The presenter calls back showDepartment, which stores the entity and
 * fills the header. The offset listener then reads that stored entity to swap the toolbar title as
 * the app bar collapses. titles and fragments are parallel lists indexed by page position, so both
 * are filled before the adapter is attached.
 */
package com.qualeno.meepo.longhubang.ui

import android.util.Pair

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.app.fragment.WSCNFragment
import com.qualeno.framework.widget.R as WidgetR
import com.qualeno.meepo.longhubang.api.LHBDepartmentPresenter
import com.qualeno.meepo.longhubang.bean.LHBDepartmentEntity
import com.qualeno.meepo.longhubang.ui.fragment.LHBDepartmentRelatedFragment
import com.qualeno.meepo.longhubang.ui.fragment.LHBDepartmentTradeFragment
import com.qualeno.meepo.market.R
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.activity_lhb_department.*

import java.util.ArrayList

import kotlin.math.abs

@RouterMap("https://stocks.example/longhubang/seat/:s{id}")
class LHBDepartmentActivity : BusinessActivity<IPresenterLifecycle>(), LHBDepartmentPresenter.ILHBDetailView {

    /**
     * Parallel to fragments: entry n is the tab label for page n.
     */
    private var titles: ArrayList<String> = arrayListOf()
    private var fragments: ArrayList<WSCNFragment> = arrayListOf()
    /**
     * Stays null until showDepartment runs, so the offset listener leaves the title alone before
     * data arrives.
     */
    private var departmentEntity: LHBDepartmentEntity? = null
    /**
     * Falls back to an empty string when the extra is missing, and that empty id is still passed
     * to both fragments and the presenter.
     */
    private var departmentId = ""

    override fun onCreatePresenter(): IPresenterLifecycle? {
        return createPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_lhb_department
    }

    fun createPresenter(): LHBDepartmentPresenter? {
        return LHBDepartmentPresenter(this)
    }

    override fun initView() {
        super.initView()
        // The toolbar view wraps an inner Toolbar found through findCachedView; that inner one is
        // registered as the support action bar so home-as-up shows the back icon chosen for the
        // theme.
        toolbar.findCachedView<Toolbar>(WidgetR.id.internel_toolbar).setTitle("")
        toolbar.setTitleStyle(WidgetR.style.Toolbar_TitleText)
        toolbar.findCachedView<Toolbar>(WidgetR.id.internel_toolbar).setNavigationIcon(
                if (toolbar.darkTheme) WidgetR.mipmap.ic_back_theme_dark else WidgetR.mipmap.ic_back_theme_light)
        setSupportActionBar(toolbar.findCachedView<Toolbar>(WidgetR.id.internel_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        toolbar.setTitle("龙虎榜席位")

        departmentId = intent?.getStringExtra("id") ?: ""
        // The order of adds fixes page 0 as trade details and page 1 as related seats, which the
        // tab tracking below assumes.
        fragments.add(LHBDepartmentTradeFragment.newInstance(departmentId))
        fragments.add(LHBDepartmentRelatedFragment.newInstance(departmentId))
        titles.add("交易明细")
        titles.add("联动席位")
        // The adapter is attached only after both lists are filled, and setupWithViewPager comes
        // after it so the tabs can read getPageTitle.
        viewpager.adapter = MyViewPagerAdapter(supportFragmentManager)
        tab.setupWithViewPager(viewpager)

        (presenter as LHBDepartmentPresenter?)?.loadDepartment(departmentId)

        appBarLayout.addOnOffsetChangedListener(offsetListener)

        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 0 reports "Details"; any other position, including a null tab, reports
                // "Linkage".
                TrackMultiple.trackEventPairs("Longhubang_Seat_TAB_Click",
                        Pair<String, String>("type", if (tab?.position == 0) "Details" else "Linkage"))
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })

    }

    override fun showDepartment(entity: LHBDepartmentEntity) {
        departmentEntity = entity
        view_department_header.setData(entity)
    }

    // Shows the department name in the toolbar once the header has scrolled far enough
    private var offsetListener = AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
        if (departmentEntity != null && departmentEntity?.dept_name?.isNullOrEmpty() == false) {
            // i is the app bar offset, which is zero or negative as it collapses: at -250, abs
            // gives 250 ≥ 200 and the name shows; at -120 the default title comes back.
            toolbar.setTitle(if (abs(i) >= 200) departmentEntity?.dept_name else "龙虎榜席位")
        }
    }

    /**
     * Returns the activity's own fragment instances by index, so the page count always equals
     * fragments.size.
     */
    inner class MyViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Gives an empty title rather than throwing when titles is shorter than fragments.
            return if (titles.size > position) titles[position] else ""
        }
    }

}
