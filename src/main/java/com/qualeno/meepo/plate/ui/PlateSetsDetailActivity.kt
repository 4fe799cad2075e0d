/*
 * Shows a plate's header and a tabbed pager of filter fragments. The pages list starts with two
 * tabs and gains the AI tab when the fetched detail asks for it. initView reads the id and wires
 * the toolbar, header, pager and tabs, then asks the presenter for the detail and today's events
 * only if the id is non-empty. showDetail updates the title, may add the AI tab, and passes the
 * detail to every page. showTodayEvents hands the events to the header.
 */
package com.qualeno.meepo.plate.ui

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.google.android.material.tabs.TabLayout
import com.qualeno.business.BusinessActivity
import com.qualeno.framework.widget.ViewPagerCompat
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.meepo.bean.TradingDay
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.business.stocksets.PlateSetsPresenter
import com.qualeno.meepo.market.R
import com.qualeno.meepo.plate.bean.PlateSetsDetail
import com.qualeno.meepo.plate.bean.PlateTodayEventMessages
import com.qualeno.meepo.plate.ui.view.PlateSetsAIFragment
import com.qualeno.meepo.plate.ui.view.PlateSetsDetailHeaderView

/**
 * A plate (sector or theme) page: the chart header with today's events, then the plate's stocks,
 * its industrial chains and, where the plate has one, the AI stock pool. Opened with the plate
 * id in the extra "id" (routes /plates/:id, /theme/:id, /web/sset/:id).
 */
class PlateSetsDetailActivity : BusinessActivity<PlateSetsPresenter>(), PlateSetsPresenter.PlateSetsView {

    /**
     * Holds the id; the same object is given to the header and to fetchDetailEncoded.
     */
    private val detail = PlateSetsDetail()
    private val stocksFragment = PlateSetsStocksFragment()
    private val linksFragment = PlateSetsLinksFragment()
    private val aiFragment = PlateSetsAIFragment()
    /**
     * Tab order and titles. getItem, getCount, getPageTitle and showDetail all read this list.
     */
    private val pages = mutableListOf<Pair<String, PLateSetsBaseFilterFragment>>(
            Pair("成分股", stocksFragment), Pair("产业链", linksFragment))

    override fun onCreatePresenter(): PlateSetsPresenter? {
        return PlateSetsPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_platesets_detail
    }

    override fun initView() {
        super.initView()
        detail.id = intent.getStringExtra("id") ?: ""
        findViewById<WSCNToolbar>(R.id.toolbar).attachToActivity(this)
        val header = findViewById<PlateSetsDetailHeaderView>(R.id.header_view)
        // The header reports a detail, and its name becomes the toolbar title.
        header.setCallBack {
            findViewById<WSCNToolbar>(R.id.toolbar).setTitle(it.name)
        }
        header.setData(detail)
        val pager = findViewById<ViewPagerCompat>(R.id.viewpager)
        pager.adapter = PagesAdapter(supportFragmentManager)
        // With at most three pages, a limit of 3 keeps every page alive while swiping.
        pager.offscreenPageLimit = 3
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(pager)
        // Without an id the tabs stay empty and no request is made.
        if (detail.id.isEmpty()) {
            return
        }
        presenter?.fetchDetailEncoded(detail)
        presenter?.fetchTodayEvents(detail.id)
    }

    override fun showDetail(detail: PlateSetsDetail) {
        if (!detail.name.isNullOrEmpty()) {
            findViewById<WSCNToolbar>(R.id.toolbar).setTitle(detail.name)
        }
        // The none check keeps the AI tab to one even if showDetail runs again.
        // notifyDataSetChanged lets the pager and tabs pick up the third page.
        if (detail.whether_display_plate_stock_portfolio && pages.none { it.second is PlateSetsAIFragment }) {
            pages.add(Pair("AI选股", aiFragment))
            findViewById<ViewPagerCompat>(R.id.viewpager).adapter?.notifyDataSetChanged()
        }
        // Runs after the AI tab is added, so that page gets the detail too.
        pages.forEach { it.second.onPlateDetail(detail) }
    }

    override fun showEvents(messages: List<Message>, lastId: Long, isRefresh: Boolean) {
    }

    override fun showTodayEvents(messages: PlateTodayEventMessages) {
        findViewById<PlateSetsDetailHeaderView>(R.id.header_view).bindEvents(messages)
    }

    override fun showTradingDay(tradingDay: TradingDay) {
    }

    private inner class PagesAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        /**
         * Used only when the pager has no restored fragment for that position.
         */
        override fun getItem(position: Int): Fragment = pages[position].second

        // After recreation the pager shows the fragments it restored, not the fields: pages points
        // at the shown one so that showDetail reaches it.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as PLateSetsBaseFilterFragment
            pages[position] = Pair(pages[position].first, fragment)
            return fragment
        }

        /**
         * Follows pages, so adding the AI tab grows the count to 3.
         */
        override fun getCount(): Int = pages.size

        override fun getPageTitle(position: Int): CharSequence = pages[position].first
    }
}
