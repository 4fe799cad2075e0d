/*
 * Hosts a search bar above a two-page result pager (report page at index 0, article page at index
 * 1) with tabs, a search history panel and a prompt popup. Typing text goes to the presenter's
 * prompt call, and the presenter answers through showPrompts, which fills the popup. Submitting,
 * or picking a prompt or history entry, ends in setQuery with submit true; that runs
 * onQueryTextSubmit, which stores the trimmed text in history and calls performSearch on every
 * fragment. The flags suppressTextChange and querying are set before each programmatic setQuery so
 * that the resulting text change does not request prompts again. A keyword from the intent is
 * submitted automatically 500 ms after initView.
 */
package com.qualeno.tuoshui.search

import android.os.Handler
import android.os.Looper
import android.text.style.AbsoluteSizeSpan
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.WscnSearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.qualeno.business.BusinessActivity
import com.qualeno.framework.app.toast
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.framework.widget.SimpleSearchBar
import com.qualeno.framework.widget.ViewPagerCompat
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.framework.widget.recycler.clever.ItemClickListener
import com.qualeno.framework.widget.search.history.SearchHistoryView
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.base.BadgeTabItemView
import com.qualeno.robin.Router
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.track.TrackMultiple
import com.qualeno.tuoshui.R
import com.qualeno.tuoshui.search.business.TsSearchPresenter
import com.qualeno.tuoshui.search.utils.TsSearchDataUtil
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.sp
import unnamed.getColorCompat

@RouterMap("https://xuangubao.cn/ts/search")
class TsSearchActivity : BusinessActivity<TsSearchPresenter>(), TsSearchPresenter.TsSearchPromptView {

    /**
     * Created in initView and installed as the toolbar's custom view, so it is null before
     * initView runs.
     */
    private var searchBar: SimpleSearchBar? = null
    // set while a history keyword is applied, so the text change does not ask for prompts
    private var suppressTextChange = false
    /**
     * Index of the selected pager page; it is updated by onPageSelected and read once in setupTabs
     * to pick the initially selected tab.
     */
    private var tabIndex = 0
    private var promptPopup: SearchPromptPopup? = null
    // set while a chosen keyword is put into the search bar
    private var querying = false
    /**
     * Current search text; it is passed to the popup with the prompts and appended to the global
     * search route, and it is reset to "" when the bar is cleared.
     */
    private var keyword = ""
    /**
     * Lets onResume give the bar focus only on the first resume.
     */
    private var firstResume = true

    /**
     * Order must match tabTitles and the tracking values in onPageSelected: index 0 is the report
     * fragment and index 1 the article fragment.
     */
    var fragments: MutableList<TsBaseSearchFragment<TsSearchPresenter>> = mutableListOf()

    /**
     * Indexed by tab position in both setupTabs and the adapter, so it needs at least as many
     * entries as fragments.
     */
    private var tabTitles: Array<String> = arrayOf("研报", "文章")

    override fun getLayoutId(): Int = R.layout.ts_search_activity

    override fun initView() {
        super.initView()
        val toolbar = findViewById<WSCNToolbar>(R.id.toolbar)
        val internalToolbar = toolbar.findViewById<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar)
        internalToolbar.title = ""
        toolbar.setTitleStyle(com.qualeno.framework.widget.R.style.Toolbar_TitleText)
        internalToolbar.setNavigationIcon(
            if (toolbar.darkTheme) com.qualeno.framework.widget.R.mipmap.ic_back_theme_dark
            else com.qualeno.framework.widget.R.mipmap.ic_back_theme_light
        )
        setSupportActionBar(internalToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        searchBar = SimpleSearchBar(this)
        // A missing extra gives "", and in that case the delayed automatic search at the end of
        // initView is skipped.
        keyword = intent.getStringExtra("keywords") ?: ""
        findViewById<SearchHistoryView>(R.id.history_layout).setMaxlines(2)
        // Clearing the history view also clears the stored history, so the next setupHistory call
        // gets an empty list.
        findViewById<SearchHistoryView>(R.id.history_layout).setClearCallback {
            TsSearchDataUtil.clearHistory()
        }

        findViewById<IconFontTextView>(R.id.tv_global).backgroundDrawable =
            ShapeDrawable.create(dip(0.5f), dip(20), getColorCompat(R.color.xgb_item_divider_line), 0)
        findViewById<IconFontTextView>(R.id.tv_global).setOnClickListener {
            // Opens the global search with no keyword, while the tab button below adds the current
            // keyword.
            Router.open("https://xuangubao.cn/search/")
        }
        findViewById<IconFontTextView>(R.id.tv_global_tab).setOnClickListener {
            Router.open("https://xuangubao.cn/search/$keyword")
        }
        // Fills the history panel before the search bar is wired, and runs again after each submit
        // so the new entry appears.
        setupHistory()
        searchBar?.apply {
            setBackClick {
                finish()
            }
            val searchContainer = this@TsSearchActivity.findViewById<WSCNToolbar>(R.id.toolbar)
            searchContainer.showCustom = true
            searchContainer.setCustomView(this)

            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    // A null or empty submission returns before history, search or tracking run.
                    if (query.isNullOrEmpty())
                        return false
                    // History gets the trimmed text, but the fragments receive the query as typed.
                    TsSearchDataUtil.addHistory(query.trim())
                    fragments.forEach {
                        it.performSearch(query)
                    }
                    TrackMultiple.trackEvent("TS_Search_Input_Click")

                    // Cancels any pending prompt request and resets both flags, so text typed
                    // after this submit asks for prompts again.
                    presenter?.cancelPrompt()
                    querying = false
                    promptPopup?.dismissPrompts()
                    this@TsSearchActivity.findViewById<ViewPagerCompat>(R.id.view_pager).visibility = View.VISIBLE
                    searchBar?.clearSearchFocus()
                    setupHistory()
                    suppressTextChange = false

                    // Returning false lets the SearchView carry out its default submit action as
                    // well.
                    return false
                }

                override fun onQueryTextChange(query: String?): Boolean {
                    // Set only by a history click; until a submit clears it, every text change is
                    // ignored.
                    if(suppressTextChange){
                        return false
                    }
                    when {
                        // Clearing the bar returns to page 0 and swaps the content area for the
                        // history panel.
                        query != null && query.isEmpty() -> {
                            promptPopup?.dismissPrompts()
                            this@TsSearchActivity.findViewById<ViewPagerCompat>(R.id.view_pager).setCurrentItem(0, false)
                            this@TsSearchActivity.findViewById<ViewPagerCompat>(R.id.view_pager).visibility = View.VISIBLE

                            this@TsSearchActivity.findViewById<LinearLayout>(R.id.layout_content).visibility = View.GONE
                            this@TsSearchActivity.findViewById<LinearLayout>(R.id.layout_history).visibility = View.VISIBLE
                            keyword = ""

                        }
                        // Runs only while no chosen keyword is being applied; when querying is
                        // true the change is consumed without any effect.
                        !querying -> {
                            keyword = query.toString()
                            presenter?.prompt(query ?: "")
                            this@TsSearchActivity.findViewById<LinearLayout>(R.id.layout_content).visibility = View.VISIBLE
                            this@TsSearchActivity.findViewById<LinearLayout>(R.id.layout_history).visibility = View.GONE
                        }
                    }
                    return true
                }
            })
            // Shows a toast when an empty query is submitted.
            setSearchEmptyListener(object : WscnSearchView.SearchEmptyListener {
                override fun searchEmpty() {
                    this@TsSearchActivity.toast("搜索关键字不能为空")

                }
            })
        }
        promptPopup = SearchPromptPopup(this)
        // Sets querying before setQuery, so the text change it causes skips the prompt branch; the
        // submit that follows clears the flag again.
        promptPopup?.setItemClickListener(object : ItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                val prompt = promptPopup?.getPromptAt(position)
                querying = true
                if (!prompt.isNullOrEmpty()) {
                    keyword = prompt
                    searchBar?.setQuery(Spanny(prompt, AbsoluteSizeSpan(sp(14))), true)

                }
                promptPopup?.dismissPrompts()
            }

            override fun onItemLongClick(itemView: View, position: Int) {}
        })

        setupTabs()

        // Waits 500 ms before submitting the intent keyword, with querying set so the prompt popup
        // does not open.
        if (keyword.isNotEmpty()) {
            Handler(Looper.getMainLooper()).postDelayed({
                querying = true
                searchBar?.setQuery(keyword, true)
            }, 500)
        }
    }

    override fun onCreatePresenter(): TsSearchPresenter? {
        return TsSearchPresenter(this)
    }


    /**
     * The bar gets focus only on the first resume, and every later resume clears focus instead.
     */
    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            searchBar?.requestSearchFocus()
        } else {
            searchBar?.clearSearchFocus()
        }
    }

    /**
     * A history click sets suppressTextChange, hides the pager and history panel, shows the
     * content area and submits the entry through setQuery.
     */
    private fun setupHistory() {
        findViewById<SearchHistoryView>(R.id.history_layout)?.apply {
            setHistoryItems(TsSearchDataUtil.getHistory(), {
                keyword = it
                suppressTextChange = true
                this@TsSearchActivity.findViewById<ViewPagerCompat>(R.id.view_pager).visibility = View.GONE
                this@TsSearchActivity.findViewById<LinearLayout>(R.id.layout_history).visibility = View.GONE
                this@TsSearchActivity.findViewById<LinearLayout>(R.id.layout_content).visibility = View.VISIBLE
                searchBar?.setQuery(Spanny(keyword, AbsoluteSizeSpan(this@TsSearchActivity.sp(14))), true)
            })
        }
    }

    /**
     * Adds both fragments every time it runs, so it must run only once; initView is its only
     * caller.
     */
    private fun setupTabs() {
        fragments.add(TsSearchReportFragment())
        fragments.add(TsSearchArticleFragment())

        findViewById<ViewPagerCompat>(R.id.view_pager).apply {
            adapter = Adapter(supportFragmentManager)
            // A limit equal to the fragment count (2) keeps both pages attached once they are
            // created.
            offscreenPageLimit = fragments.size
        }
        findViewById<TabLayout>(R.id.ts_search_tab).apply {
            setupWithViewPager(this@TsSearchActivity.findViewById<ViewPagerCompat>(R.id.view_pager))
            (0 until tabCount).forEach { index ->
                val tab = getTabAt(index)
                // Each tab gets a custom badge view, and the tab matching tabIndex (0 at start) is
                // marked selected in both the view and the TabLayout.
                val itemView = BadgeTabItemView(this@TsSearchActivity).apply {
                    this.setTitle(tabTitles[index])
                }
                tab?.customView = itemView
                if (index == tabIndex) {
                    itemView.select()
                    tab?.select()
                }
            }
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    (tab?.customView as? BadgeTabItemView)?.deselect()
                }

                // Selecting a tab also resets its badge count to zero.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    (tab?.customView as? BadgeTabItemView)?.select()
                    (tab?.customView as? BadgeTabItemView)?.setBadgeCount(0)

                }

            })
        }

        findViewById<ViewPagerCompat>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                tabIndex = position
                // Tracks "report" for position 0 and "article" for any other position.
                TrackMultiple.trackEventPairs("TS_Search_Switch_Click", Pair("action_value", if (position == 0) {
                    "report"
                } else {
                    "article"
                }))
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })


    }

    override fun showPrompts(promptKey: List<String>) {
        // Prompts are shown only on the report page; a non-empty list that arrives while page 1 is
        // selected just dismisses the popup.
        if (promptKey.isNotEmpty() && findViewById<ViewPagerCompat>(R.id.view_pager).getCurrentItem() == 0) {
            // Hides the pager while the popup is open; submit or clearing the bar makes it visible
            // again.
            findViewById<ViewPagerCompat>(R.id.view_pager).visibility = View.GONE
            promptPopup?.showPrompts(keyword, promptKey.toMutableList())
            promptPopup?.showBelow(findViewById<WSCNToolbar>(R.id.toolbar))
        } else {
            promptPopup?.dismissPrompts()
        }
    }

    /**
     * Serves the pages from the fragments list, and instantiateItem writes each restored fragment
     * back into that list.
     */
    inner class Adapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(i: Int): Fragment = fragments[i]

        // After recreation the state adapter hands back its restored page, so the list is
        // pointed at the fragment actually shown.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position)
            @Suppress("UNCHECKED_CAST")
            fragments[position] = fragment as TsBaseSearchFragment<TsSearchPresenter>
            return fragment
        }

        /**
         * Page count follows the fragments list, which is 2 after setupTabs.
         */
        override fun getCount(): Int = fragments.size

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitles[position]
        }
    }
}
