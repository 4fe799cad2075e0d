/*
 * Runs a search screen that queries stocks and departs through LHBPresenter and shows both result
 * sets in one list. Submitting a query saves it to history, clears all paging state and asks the
 * presenter for both types at once. The presenter answers through showSearchResult, which adds
 * each page to its own list and keeps a cursor for that type. loadMore then uses that cursor to
 * ask for the next page of one type. keyword, the two cursors, the two finished flags and the two
 * item lists are shared by these callbacks, so resetSearch must run before each new search.
 */
package com.qualeno.meepo.longhubang.ui

import android.text.style.AbsoluteSizeSpan
import android.view.View

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar

import com.qualeno.business.BusinessActivity
import com.qualeno.framework.app.showToast
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.SimpleSearchBar
import com.qualeno.meepo.longhubang.adapter.LHBSearchAdapter
import com.qualeno.meepo.longhubang.api.LHBPresenter
import com.qualeno.meepo.longhubang.bean.LHBSearchEntity
import com.qualeno.meepo.longhubang.bean.LHBSearchResult
import com.qualeno.meepo.longhubang.utils.LHBSearchDataUtil
import com.qualeno.meepo.market.R
import com.qualeno.robin.annotation.RouterMap

import kotlinx.android.synthetic.main.activity_lhb_search.*

import org.jetbrains.anko.sp

@RouterMap("https://xuangubao.cn/longhubang/search")
class LHBSearchActivity : BusinessActivity<LHBPresenter>(), LHBPresenter.ISearchView {

    private var searchBar: SimpleSearchBar? = null
    var adapter: LHBSearchAdapter? = null

    /**
     * Set once a response for that type arrives with an empty or missing sort. From then on
     * loadMore sends no more requests for that type until resetSearch runs.
     */
    private var stockFinished = false
    private var departFinished = false
    private var keyword = ""
    /**
     * Holds the sort values of the last page, each followed by a comma: sort ["12","34"] gives
     * "12,34,". resetSearch sets it to "0".
     */
    private var stockCursor = ""
    private var departCursor = ""
    private val stockItems: MutableList<LHBSearchEntity> = mutableListOf()
    private val departItems: MutableList<LHBSearchEntity> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_lhb_search
    }

    override fun onCreatePresenter(): LHBPresenter? {
        return LHBPresenter(this)
    }


    override fun initView() {
        super.initView()

        searchBar = SimpleSearchBar(this)
        // The framework toolbar wraps an inner Toolbar. Its title is cleared so only the custom
        // search bar shows, and it becomes the support action bar to get the up arrow.
        val internalToolbar = toolbar.findViewById<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar)
        internalToolbar.setTitle("")
        toolbar.setTitleStyle(com.qualeno.framework.widget.R.style.Toolbar_TitleText)

        internalToolbar.setNavigationIcon(if (toolbar.darkTheme) com.qualeno.framework.widget.R.mipmap.ic_back_theme_dark else com.qualeno.framework.widget.R.mipmap.ic_back_theme_light)
        this.setSupportActionBar(internalToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // History shows at most 4 lines. The clear callback empties the stored history through
        // LHBSearchDataUtil.
        history_layout.setMaxlines(4)
        history_layout.setClearCallback {
            LHBSearchDataUtil.clearSearchHistory()
        }

        searchBar?.let { it ->
            it.setBackClick(View.OnClickListener {
                finish()
            })

            it.setHint("在龙虎榜中搜索股票、席位")
            toolbar.showCustom = true
            toolbar.setCustomView(it)

            it.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // called when the query is submitted
                override fun onQueryTextSubmit(query: String?): Boolean {
                    // A null or empty submit only clears keyword. No history entry is saved and no
                    // search is sent.
                    if (query.isNullOrEmpty()) {
                        keyword = ""
                        return false
                    } else {
                        keyword = query.trim()
                    }

                    // The key is saved before setHistory so it appears in the rebuilt history.
                    // Paging state is reset before the request so old pages are not mixed into the
                    // new results.
                    LHBSearchDataUtil.addSearchKey(keyword)
                    resetSearch()
                    setHistory()
                    adapter?.keyWords = keyword
                    // Empty type arguments make this a combined search. Any result type other than
                    // "stock" or "depart" goes to the else branch of showSearchResult, which adds
                    // both lists.
                    presenter?.searchByType(keyword, "", "")
                    this@LHBSearchActivity.searchBar?.clearSearchFocus()
                    tv_search_empty.visibility = View.GONE
                    history_layout.visibility = View.GONE
                    recycler_view.visibility = View.VISIBLE
                    return false
                }

                // called when the query text changes
                override fun onQueryTextChange(newText: String?): Boolean {
                    // Clearing the text goes back to the history view. Non-empty text does nothing
                    // here; a search starts only on submit.
                    if (newText.isNullOrEmpty()) {
                        keyword = ""
                        tv_search_empty.visibility = View.GONE
                        recycler_view.visibility = View.GONE
                        history_layout.visibility = View.VISIBLE
                    }
                    return true
                }
            })
        }

        adapter = LHBSearchAdapter(this)
        recycler_view.setAdapter(adapter)
        setHistory()
    }

    private fun setHistory() {
        history_layout?.let {
            val keys = LHBSearchDataUtil.getSearchHistory()
            // Tapping a history key sets the query with submit true, which calls onQueryTextSubmit
            // and runs the full search path.
            it.setHistoryItems(keys) { key ->
                keyword = key
                searchBar?.let { s ->
                    s.setQuery(Spanny(keyword, AbsoluteSizeSpan(sp(14))), true)
                }
            }
        }
    }

    fun resetSearch() {
        stockCursor = "0"
        departCursor = "0"
        stockItems.clear()
        departItems.clear()
        stockFinished = false
        departFinished = false
    }

    /**
     * Any type other than "stock" or "depart" is ignored. A request goes out only while that
     * type's finished flag is false.
     */
    fun loadMore(type: String) {
        when (type) {
            "stock" -> {
                if (stockFinished) {
                    return
                }
                presenter?.searchStock(keyword, stockCursor)
            }
            "depart" -> {
                if (departFinished) {
                    return
                }
                presenter?.searchDepart(keyword, departCursor)
            }
        }
    }

    override fun showSearchResult(result: LHBSearchResult, type: String) {
        when (type) {
            "stock" -> {

                result.stock?.items?.let {
                    if (it.size > 0) {
                        stockItems.addAll(it)
                    }
                    // The cursor is rebuilt from this page's sort and is not appended to the old
                    // one. This step runs only when items is non-null.
                    stockCursor = ""
                    result.stock.sort?.let {
                        for (cursus in it) {
                            stockCursor += cursus + ","
                        }
                    }
                }
                // This check runs even when items is null. A null or empty sort ends paging for
                // stocks and shows a toast.
                if (result.stock?.sort.orEmpty().isEmpty()) {
                    stockCursor = ""
                    this.showToast("没有更多股票了")
                    stockFinished = true
                }
            }
            "depart" -> {
                result.depart?.items?.let {
                    if (it.size > 0) {
                        departItems.addAll(it)
                    }
                    departCursor = ""
                    result.depart.sort?.let {
                        for (cursus in it) {
                            departCursor += cursus + ","
                        }
                    }
                }

                // Same end-of-paging rule as for stocks, applied to departs.
                if (result.depart?.sort.orEmpty().isEmpty()) {
                    departCursor = ""
                    this.showToast("没有更多席位了")
                    departFinished = true
                }
            }
            else -> {
                // The combined branch updates both cursors but never sets a finished flag and
                // shows no toast.
                result.stock?.items?.let {
                    if (it.size > 0) {
                        stockItems.addAll(it)
                    }
                    stockCursor = ""
                    result.stock.sort?.let {
                        for (cursus in it) {
                            stockCursor += cursus + ","
                        }
                    }
                }

                result.depart?.items?.let {
                    if (it.size > 0) {
                        departItems.addAll(it)
                    }
                    departCursor = ""
                    result.depart.sort?.let {
                        for (cursus in it) {
                            departCursor += cursus + ","
                        }
                    }
                }
            }
        }
        // The list holds stocks first and departs after them. total is the stock count, which is
        // the index where depart items begin.
        var list = mutableListOf<LHBSearchEntity>()
        list.addAll(stockItems)
        list.addAll(departItems)
        adapter?.total = stockItems.size
        adapter?.setData(list, true)

        // The check reads the adapter's data after setData. An empty result shows the empty-state
        // text instead of the list.
        if (adapter?.mData.isNullOrEmpty()) {
            tv_search_empty.visibility = View.VISIBLE
            recycler_view.visibility = View.GONE
        } else {
            showContent()
            tv_search_empty.visibility = View.GONE
            recycler_view.visibility = View.VISIBLE
        }
    }
}
