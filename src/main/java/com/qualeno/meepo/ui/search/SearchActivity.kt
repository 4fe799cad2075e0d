/*
 * Runs a search screen built on a pager of fragments: page 0 shows hot searches, history and
 * discover content, page 1 shows composite results, and pages 2 to 6 show results for one filter
 * type. Typed text goes to the presenter for prompts, which appear in a popup. Submitting either
 * asks the presenter for a composite search or starts a search inside a sub-tab fragment,
 * depending on the page picked in the filter popup. Presenter callbacks write their data back into
 * the fragments. The flags querySubmitted and promptSelected stop prompt loading while the query
 * is set from code, and are cleared once results or errors arrive.
 */
package com.qualeno.meepo.ui.search

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.WscnSearchView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.qualeno.business.BusinessActivity
import com.qualeno.business.EventID
import com.qualeno.framework.KeyboardUtil
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.fragment.WSCNFragment
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.bindLifecycle
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.expandableLayout.Utils
import com.qualeno.framework.widget.recycler.clever.ItemClickListener
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.SearchFilter
import com.qualeno.meepo.bean.search.SearchDiscover
import com.qualeno.meepo.bean.search.SearchHotResult
import com.qualeno.meepo.bean.search.SearchResult
import com.qualeno.meepo.business.search.SearchPresenter
import com.qualeno.meepo.debug.DFactory
import com.qualeno.meepo.ui.search.view.SearchBar
import com.qualeno.meepo.ui.search.view.SearchFilterPopupWindow
import com.qualeno.meepo.ui.search.view.SearchPromptPopup
import com.qualeno.robin.Router
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.track.TrackMultiple
import com.qualeno.framework.widget.R as WidgetR

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.android.synthetic.main.view_search_bar.*
import kotlinx.android.synthetic.main.view_search_bar.view.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.sp
import org.jetbrains.anko.textColor

import unnamed.getCompatColor

/**
 * 搜索页
 */
@RouterMap("https://app.example/search/:s{hint}", "https://app.example/search/")
class SearchActivity : BusinessActivity<SearchPresenter>(), SearchPresenter.SearchView {

    /**
     * Built on the first filter click and reused after that, so its listener is attached only
     * once.
     */
    private var filterPopup: SearchFilterPopupWindow? = null
    private var promptPopup: SearchPromptPopup? = null
    /**
     * Set when a prompt item is tapped, so that the text change caused by setQuery does not
     * request prompts again.
     */
    private var promptSelected: Boolean = false
    /**
     * Set by a history click, which makes onQueryTextChange return at once while the history text
     * is pushed into the search view.
     */
    private var querySubmitted: Boolean = false
    private var searchView: WscnSearchView? = null
    /**
     * Pager index used on submit, taken from the filter's type: 1 means a composite search through
     * the presenter, and 2 or more means that SearchMoreFragment searches by itself.
     */
    private var currentPage = 1
    /**
     * Kept up to date by text changes, prompt clicks and history clicks; every search reads this
     * field, not the text passed to onQueryTextSubmit.
     */
    private var query = ""

    private var searchBar: SearchBar? = null

    /**
     * Taken from the "hint" intent extra, or from a random hot search when there is none; it is
     * submitted when the user searches with an empty box.
     */
    private var hint = ""

    /**
     * 0：今日热搜，1：综合搜索，2～n：子tab搜索
     */
    private var fragments: Array<WSCNFragment?> = arrayOf(SearchDiscoverFragment(), SearchCompositeFragment(), SearchMoreFragment(),
            SearchMoreFragment(), SearchMoreFragment(), SearchMoreFragment(), SearchMoreFragment())

    /**
     * Delegates to createPresenter, which builds the presenter with this activity as its view.
     */
    override fun onCreatePresenter() = createPresenter()

    override fun initView() {
        super.initView()

        searchBar = SearchBar(this)

        toolbar.findViewById<Toolbar>(WidgetR.id.internel_toolbar).run {
            title = ""
        }

        toolbar.run {
            setTitleStyle(WidgetR.style.Toolbar_TitleText)
            findViewById<Toolbar>(WidgetR.id.internel_toolbar).setNavigationIcon(if (darkTheme)
                WidgetR.mipmap.ic_back_theme_dark
            else
                WidgetR.mipmap.ic_back_theme_light)
        }

        // The inner toolbar becomes the action bar so that the up arrow set above appears.
        this.setSupportActionBar(toolbar.findViewById<Toolbar>(WidgetR.id.internel_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.showCustom = true
        view_pager.adapter = SearchFragmentAdapter(supportFragmentManager)
        // Swiping is turned off, so pages change only through setCurrentItem calls in this class.
        view_pager.setPagingEnabled(false)
        // Keeping every page inside the offscreen limit keeps all fragments attached, so the array
        // entries can be cast and called directly.
        view_pager.offscreenPageLimit = fragments.size

        searchBar?.let { searchBar ->
            toolbar.setCustomView(searchBar)

            searchView = searchBar.search_view

            // On page 0 this closes the screen; on any other page it clears the query and goes
            // back to the discover page, the same as onBackPressed.
            searchBar.setBackClick(View.OnClickListener {
                if (view_pager != null && view_pager.currentItem == 0) {
                    finish()
                } else {
                    // Setting empty text also triggers onQueryTextChange, which resets the pager
                    // and the import icon unless querySubmitted is set.
                    searchView?.setQuery("", false)
                    query = ""
                    view_pager.setCurrentItem(0, false)
                    view_pager.visibility = View.VISIBLE
                    showContent()
                    searchBar.clearSearchFocus()
                }

            })

            searchBar.setFilterClick(View.OnClickListener {
                if (filterPopup == null) {
                    filterPopup = SearchFilterPopupWindow(this)
                    filterPopup?.setFilters(DFactory.loadSearchFilters())
                    filterPopup?.setFilterListener(object : SearchFilterPopupWindow.OnFilterListener {

                        override fun onFilterSelected(result: SearchFilter) {
                            val filter = searchBar.layout_filter.tv_filter
                            filter.text = result.name
                            // The type works as both a page index and a search type, so it must
                            // fall in 1..6, and any value other than 1 must index a
                            // SearchMoreFragment; for example, type 3 runs
                            // fragments[3].startSearch(3, query).
                            currentPage = result.type
                            if (query.isNotEmpty()) {
                                if (result.type == 1) {
                                    view_pager.setCurrentItem(result.type, false)
                                    presenter?.searchAll(query)
                                } else {
                                    val fragment = fragments[result.type] as SearchMoreFragment
                                    fragment.startSearch(result.type, query)
                                    view_pager.setCurrentItem(result.type, false)
                                }
                            } else {
                                // With no query the discover page stays visible; the chosen type
                                // is still kept in currentPage for the next submit.
                                view_pager.setCurrentItem(0, false)
                            }
                            view_pager.visibility = View.VISIBLE
                            showContent()
                            promptPopup?.dismissIfShowing()
                        }

                        // Turns the arrow back when the popup closes by any route, including a tap
                        // outside it.
                        override fun onDismiss() {
                            toggleFilter(false)
                        }
                    })
                }
                filterPopup?.let { popupWindow ->
                    if (!popupWindow.isShowing) {
                        // Anchored below the search bar; toggleFilter turns the arrow and hides
                        // the keyboard.
                        popupWindow.showAsDropDown(this@SearchActivity.searchBar)
                        popupWindow.playEnterAnimation()
                        toggleFilter(true)
                    } else {
                        popupWindow.dismiss()
                        toggleFilter(false)
                    }
                }
            })

            searchBar.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(newText: String?): Boolean {
                    // Returning false leaves the change to the SearchView's default handling.
                    if (querySubmitted) {
                        return false
                    }

                    //搜索内容为空时显示今日热搜
                    if (newText != null && newText.isEmpty()) {
                        promptPopup?.dismissIfShowing()
                        view_pager.setCurrentItem(0, false)
                        view_pager.visibility = View.VISIBLE
                        showContent()
                        query = ""
                        searchBar.img_import.visibility = View.VISIBLE
                        // The 50dp right padding leaves room for the import icon, which is shown
                        // only while the box is empty; other branches remove that padding.
                        searchBar.search_view.setPadding(searchBar.dip(18), 0, searchBar.dip(50), 0)
                    } else if (!promptSelected) {
                        // Each non-empty change asks for prompts, and the results come back
                        // through showPrompts.
                        query = newText.toString()
                        presenter?.loadPrompts(newText ?: "")
                        searchBar.img_import.visibility = View.GONE
                        searchBar.search_view.setPadding(searchBar.dip(18), 0, 0, 0)
                    }
                    return true
                }

                // The argument is used only for history; the search runs on the query field, which
                // the change callback or a click handler has already set.
                override fun onQueryTextSubmit(query: String?): Boolean {
                    if (!query.isNullOrEmpty()) {

                        SearchDataUtil.addHistory(query?.trim() ?: "")

                        searchBar.img_import.visibility = View.GONE
                        searchBar.search_view.setPadding(searchBar.dip(18), 0, 0, 0)

                        // A composite search shows loading until showPanels or onError answers;
                        // sub-tab searches update their own fragment.
                        if (currentPage == 1) {
                            view_pager.setCurrentItem(currentPage, false)
                            presenter?.searchAll(this@SearchActivity.query)
                            searchBar.clearSearchFocus()
                            showLoading()
                        } else {
                            view_pager.visibility = View.VISIBLE
                            showContent()
                            view_pager.setCurrentItem(currentPage, false)
                            val fragment = fragments[currentPage] as SearchMoreFragment
                            fragment.startSearch(currentPage, this@SearchActivity.query)
                            // showResult is not reached for sub tab searches, so the history and
                            // prompt flags are cleared here instead.
                            querySubmitted = false
                            promptSelected = false
                        }

                        //历史更新导致数据变化，刷新
                        val fragment = fragments[0] as SearchDiscoverFragment
                        fragment.showHistory(SearchDataUtil.getSearchHistory())

                        promptPopup?.dismissIfShowing()
                    }

                    // Returning false lets the SearchView run its default submit behaviour.
                    return false
                }
            })

        }

        img_import.setOnClickListener {
            // The import route opens only after the login check passes, and the click is tracked
            // only in that case.
            if (AccountAdmin.checkLogin(this)) {
                Router.build("https://app.example/zixuan/ocr/course")
                        .withInt("extra_group_id", 0)
                        .withString("extra_group_name", "自选")
                        .open()

                TrackMultiple.trackEvent("Search_Bulkimport_Click")
            }
        }

        hint = intent.getStringExtra("hint") ?: SearchDataUtil.randomHotSearch()
        searchView?.run {
            queryHint = Spanny("今日热搜: " + hint,
                    ForegroundColorSpan(this@SearchActivity.getCompatColor(R.color.black_main_45)),
                    AbsoluteSizeSpan(this@SearchActivity.sp(14)))
        }
        // Submitting the hint with submit=true first goes through onQueryTextChange, which stores
        // it in query, and then through onQueryTextSubmit.
        searchView?.setSearchEmptyListener(object : WscnSearchView.SearchEmptyListener {
            override fun searchEmpty() {
                searchView?.setQuery(Spanny(hint,
                        AbsoluteSizeSpan(sp(14))), true)
            }
        })

        val fragment = fragments[0]
        if (fragment != null) {
            (fragment as SearchDiscoverFragment).setHistoryClickListener(object : SearchHistoryClickListener {
                // Query and querySubmitted are set before setQuery, so the change callback skips
                // prompt loading and the submit searches this history text.
                override fun onHistoryClick(query: String?) {
                    query?.let {
                        this@SearchActivity.query = query
                        querySubmitted = true
                        searchView?.setQuery(Spanny(this@SearchActivity.query,
                                AbsoluteSizeSpan(sp(14))), true)
                    }
                }

            })
        }

        promptPopup = SearchPromptPopup(this)
        promptPopup?.setItemClickListener(object : ItemClickListener {
            override fun onItemLongClick(view: View, position: Int) {
            }

            // Setting promptSelected first means the change caused by setQuery records nothing and
            // loads no prompts; the prompt text is written to query directly.
            override fun onItemClick(view: View, position: Int) {
                val prompt = promptPopup?.getPrompt(position)
                promptSelected = true
                if (prompt != null && !TextUtils.isEmpty(prompt)) {
                    query = prompt
                    searchView?.setQuery(Spanny(prompt,
                            AbsoluteSizeSpan(sp(14))), true)
                }
                promptPopup?.dismissIfShowing()
            }
        })

        // Results arrive asynchronously through showDiscover and showHotSearch, which fill page 0.
        presenter?.loadDiscover()
        presenter?.loadHotSearch()

        searchBar?.focusSearchView()

        // re-run the current query on these bus events
        RxBus.toObservable().subscribe(Consumer<RxBusEvent> {
            when (it.action) {
                EventID.EVENT_10000, EventID.EVENT_10001 -> {
                    when (it.action) {
                        EventID.EVENT_10000
                        -> {
                        }
                        EventID.EVENT_10001 -> {
                        }
                    }

                    // With an empty query this only resets to page 0 through the change callback,
                    // because onQueryTextSubmit ignores empty text.
                    searchView?.setQuery(query, true)
                }

            }

        }).bindLifecycle(this)

    }

    /**
     * Gives the presenter this activity as its SearchView.
     */
    fun createPresenter(): SearchPresenter? = SearchPresenter(this)


    override fun onPause() {
        super.onPause()
        // Drops focus from the search field while the screen is paused.
        searchBar?.clearSearchFocus()
    }

    override fun showDiscover(discover: SearchDiscover) {
        val fragment = fragments[0] as SearchDiscoverFragment
        fragment.showMessages(discover.messages)
    }

    override fun showHotSearch(result: SearchHotResult) {
        // Hot searches are cached in SearchDataUtil before page 0 displays them.
        SearchDataUtil.updateHotSearches(result)
        val fragment = fragments[0] as SearchDiscoverFragment
        fragment.showHotResult(result)
    }

    override fun showPrompts(promptKey: List<String>) {
        // Prompts show only while the discover page is current; the pager is hidden behind the
        // popup, and an empty list or any other page closes it.
        if (promptKey.isNotEmpty() && view_pager.currentItem == 0) {
            view_pager.visibility = View.GONE
            promptPopup?.setPrompts(query, promptKey)
            promptPopup?.showBelow(toolbar)
        } else {
            promptPopup?.dismissIfShowing()
        }
    }


    /**
     * 筛选
     */
    fun toggleFilter(show: Boolean) {
        // Hides the keyboard, then turns the filter arrow from 0 to 180 degrees when opening, or
        // back when closing.
        KeyboardUtil.hideKeyboard(this)
        if (show) {
            createRotationAnimator(layout_filter.img_filter, 0f, 180f).start()
        } else {
            createRotationAnimator(layout_filter.img_filter, 180f, 0f).start()
        }
    }

    private fun createRotationAnimator(target: View, start: Float, end: Float): ObjectAnimator {
        // A 300ms rotation on the view's "rotation" property.
        val animator = ObjectAnimator.ofFloat(target, "rotation", start, end)
        animator.duration = 300L
        animator.interpolator = Utils.createInterpolator(8)
        return animator
    }

    override fun showPanels(panels: List<SearchPresenter.SearchPanel>) {
        // An empty list shows the empty state; in both cases the flags are cleared so that typing
        // loads prompts again, and page 1 shows the panels.
        if (panels.isEmpty()) {
            showEmpty()
        } else {
            showContent()
        }
        querySubmitted = false
        promptSelected = false
        view_pager.visibility = View.VISIBLE
        (fragments[1] as SearchCompositeFragment).showSearchResult(query, panels)
        view_pager.setCurrentItem(1, false)
    }

    override fun onBackPressed() {
        // Same steps as the search bar's back click, but it clears focus through the nullable
        // searchBar.
        if (view_pager != null && view_pager.currentItem == 0) {
            finish()
        } else {
            searchView?.setQuery("", false)
            query = ""
            view_pager.setCurrentItem(0, false)
            view_pager.visibility = View.VISIBLE
            showContent()
            searchBar?.clearSearchFocus()
        }
    }

    override fun showResult(type: Int, result: SearchResult) {

    }

    inner class SearchFragmentAdapter(f: FragmentManager) : FragmentStatePagerAdapter(f) {

        /**
         * Each array entry is created when the field is initialised, so the non-null assertion
         * holds.
         */
        override fun getItem(position: Int) = fragments[position]!!

        override fun getCount() = fragments.size

    }

    override fun onStop() {
        // Saves the history that submits have added before the activity stops.
        SearchDataUtil.saveHistory()
        super.onStop()
    }

    override fun getLayoutId() = R.layout.activity_search

    override fun emptyImage() = R.mipmap.ic_search_empty

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {

    }

    /**
     * Gives the base activity the pager as its target view.
     */
    override fun getTarget(): View {
        return view_pager
    }

    override fun emptyActionStyle(tipView: TextView, actionButton: TextView): Boolean {
        // Hides the tip and turns the action button into a plain, large grey text label with no
        // background.
        tipView.visibility = View.INVISIBLE
        actionButton.text = "暂无数据"
        actionButton.textSize = 22f
        actionButton.textColor = getCompatColor(R.color.black_main_20)
        actionButton.background = null
        return super.emptyActionStyle(tipView, actionButton)
    }

    override fun onError(e: Throwable): Boolean {
        // Clears both flags, as showPanels does, so a failed search does not leave prompt loading
        // blocked.
        querySubmitted = false
        promptSelected = false
        view_pager.visibility = View.VISIBLE
        showError()
        return super<SearchPresenter.SearchView>.onError(e)
    }

    override fun onErrorRetry() {
        // Retry always repeats the composite search, whatever currentPage holds.
        presenter?.searchAll(query)
        showLoading()
        super.onErrorRetry()
    }


    /**
     * Callback that the discover fragment invokes when a history entry is tapped.
     */
    interface SearchHistoryClickListener {
        fun onHistoryClick(query: String?)
    }
}
