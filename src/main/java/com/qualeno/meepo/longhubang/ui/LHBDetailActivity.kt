/*
 * Shows a stock's detail page for the "symbol" intent extra. The layout is chosen only once the
 * presenter calls showDetail: with chips, a two-tab pager; without, the detail fragment goes
 * straight into the view_lhb container. tabPosition and unlocked are shared by updateUnlockButton
 * and the page listener, and together they decide whether btn_unlock appears. It is visible only
 * on page 1 while locked. refreshDetail and updateHeader let other code push a department
 * selection or new header data into whichever layout was built.
 */
package com.qualeno.meepo.longhubang.ui

import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.fragment.WSCNFragment
import com.qualeno.framework.widget.R as WidgetR
import com.qualeno.meepo.longhubang.api.LHBDetailPresenter
import com.qualeno.meepo.longhubang.bean.LHBDetailEntity
import com.qualeno.meepo.longhubang.ui.fragment.LHBDetailChipsFragment
import com.qualeno.meepo.longhubang.ui.fragment.LHBDetailFragment
import com.qualeno.meepo.market.R
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.activity_lhb_detail.*

import java.util.ArrayList

@RouterMap("https://stocks.example/longhubang/stock/:s{symbol}")
class LHBDetailActivity : BusinessActivity<IPresenterLifecycle>(), LHBDetailPresenter.ILHBDetailView {

    private var titles: ArrayList<String> = arrayListOf()
    private var fragments: ArrayList<WSCNFragment> = arrayListOf()
    private var stockSymbol = ""
    /**
     * The page last reported by onPageScrolled; 1 is the chips page.
     */
    private var tabPosition = 0
    /**
     * Kept so refreshDetail reaches the same instance in either layout; while null before
     * showDetail, refreshDetail does nothing.
     */
    private var detailFragment: LHBDetailFragment? = null
    /**
     * Starts true, so the unlock button stays hidden until updateUnlockButton reports otherwise.
     */
    private var unlocked = true

    override fun onCreatePresenter(): IPresenterLifecycle? {
        return createPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_lhb_detail
    }

    override fun initView() {
        super.initView()
        toolbar.findCachedView<Toolbar>(WidgetR.id.internel_toolbar).setTitle("")
        toolbar.setTitleStyle(WidgetR.style.Toolbar_TitleText)
        toolbar.findCachedView<Toolbar>(WidgetR.id.internel_toolbar).setNavigationIcon(
                if (toolbar.darkTheme) WidgetR.mipmap.ic_back_theme_dark else WidgetR.mipmap.ic_back_theme_light)
        setSupportActionBar(toolbar.findCachedView<Toolbar>(WidgetR.id.internel_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        toolbar.setTitle("龙虎榜个股")

        stockSymbol = intent?.getStringExtra("symbol") ?: ""
        // The header gets the symbol at once, before the presenter's data arrives.
        view_header.setStockCode(stockSymbol)

        (presenter as LHBDetailPresenter?)?.loadDetail(stockSymbol)

        viewpager.addOnPageChangeListener(PageChangeListener())
        btn_unlock.setOnClickListener(View.OnClickListener {
            // Hands AccountAdmin.requireLogin this activity and the shared lazy runnable instance.
            AccountAdmin.requireLogin(this@LHBDetailActivity, LHBDetailUnlockRunnable.instance)
        })

    }

    fun createPresenter(): LHBDetailPresenter? {
        return LHBDetailPresenter(this)
    }

    override fun showDetail(entity: LHBDetailEntity) {
        view_header.setData(entity)
        // Created before branching so both layouts use the instance stored in detailFragment.
        detailFragment = LHBDetailFragment.newInstance(stockSymbol)
        if (entity.has_chips) {
            tab.visibility = View.VISIBLE
            viewpager.visibility = View.VISIBLE
            view_tab_line.visibility = View.VISIBLE
            // Detail is page 0 and chips page 1, matching the position == 1 checks for the unlock
            // button.
            fragments.add(detailFragment!!)
            fragments.add(LHBDetailChipsFragment.newInstance(stockSymbol))
            titles.add("龙虎榜")
            titles.add("筹码")
            viewpager.adapter = MyViewPagerAdapter(supportFragmentManager)
            tab.setupWithViewPager(viewpager)
        } else {
            view_lhb.visibility = View.VISIBLE
            // commitAllowingStateLoss lets the transaction proceed even if the activity state has
            // already been saved.
            supportFragmentManager.beginTransaction().replace(R.id.view_lhb, detailFragment!!).commitAllowingStateLoss()
        }
    }

    fun updateHeader(entity: LHBDetailEntity) {
        view_header.setData(entity)
    }

    fun refreshDetail(id: String, selectAll: Boolean) {
        detailFragment?.selectDepartment(id, selectAll)
    }

    fun setTabPosition(position: Int) {
        tabPosition = position
    }

    fun getTabPosition(): Int {
        return tabPosition
    }

    fun updateUnlockButton(unlocked: Boolean) {
        this.unlocked = unlocked
        // For example, tabPosition 1 with unlocked false shows the button; tabPosition 0 hides it
        // whatever unlocked is.
        if (tabPosition == 1 && !this.unlocked) {
            btn_unlock.visibility = View.VISIBLE
        } else {
            btn_unlock.visibility = View.GONE
        }
    }

    inner class MyViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return if (titles.size > position) titles[position] else ""
        }
    }

    inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // onPageScrolled fires repeatedly during a swipe with the index of the leftmost
            // visible page, so the button follows that page rather than waiting for the swipe to
            // settle.
            setTabPosition(position)
            if (position == 1 && !unlocked) {
                btn_unlock.visibility = View.VISIBLE
            } else {
                btn_unlock.visibility = View.GONE
            }
        }

        override fun onPageSelected(position: Int) {
            // Tracked for every page selection, with no position attached.
            TrackMultiple.track("Longhubang_Stock_TAB_Click")
        }
    }


}
