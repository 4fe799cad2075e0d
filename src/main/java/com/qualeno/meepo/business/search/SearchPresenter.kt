/*
 * Drives the search screen: it loads hot searches, discovery content and keyword prompts, runs an
 * all-category search that it folds into typed panels, and runs paged searches for one category.
 * Every request is a SearchApi call unwrapped by toWscnResponse, subscribed with a WSCNSubscriber
 * tied to the view whose onNext passes non-null payloads on. The integer codes 2 to 6 link
 * searchByType, buildPanels and showResult, so a panel's type can be sent back to fetch that
 * category. The searchApi field is shared state that an RxBus listener replaces on two account
 * events.
 */
package com.qualeno.meepo.business.search

import androidx.annotation.Keep
import com.qualeno.business.AbsPresenters
import com.qualeno.business.EventID
import com.qualeno.business.IView
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.addTo
import com.qualeno.meepo.bean.search.SearchDiscover
import com.qualeno.meepo.bean.search.SearchHotResult
import com.qualeno.meepo.bean.search.SearchResult
import io.reactivex.functions.Consumer

class SearchPresenter(view: SearchView) : AbsPresenters<SearchPresenter.SearchView>(view) {
    /**
     * Sent as sort_by on every message search.
     */
    private val sort = "time"
    /**
     * A var so the event listener can swap it; each method reads the field when called, so
     * requests already running keep the old instance.
     */
    private var searchApi = ApiFactory.create(SearchApi::class.java)

    init {
        // Recreate the api on the two account events so requests carry the new session
        RxBus.toObservable().subscribe(object : Consumer<RxBusEvent> {
            override fun accept(t: RxBusEvent) {
                when (t.action) {
                    EventID.EVENT_10000,
                    EventID.EVENT_10001 -> {
                        searchApi = ApiFactory.create(SearchApi::class.java)
                    }
                }
            }
        }).addTo(this)
    }

    fun loadHotSearch() {
        searchApi
                .hotSearchPool()
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<SearchHotResult>(view) {
                    override fun onNext(t: SearchHotResult?) {
                        handleResult(t)
                    }

                    fun handleResult(t: SearchHotResult?) {
                        if (t != null) view?.showHotSearch(t)
                    }
                })
    }

    fun loadDiscover() {
        searchApi
                .discover()
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<SearchDiscover>(view) {
                    override fun onNext(t: SearchDiscover?) {
                        handleDiscover(t)
                    }

                    fun handleDiscover(t: SearchDiscover?) {
                        if (t != null) view?.showDiscover(t)
                    }
                })
    }

    /**
     * Results go through buildPanels before reaching the view.
     */
    fun searchAll(key: String) {
        searchApi
                .searchAll(key)
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<SearchResult>(view) {
                    override fun onNext(t: SearchResult?) {
                        handleResult(t)
                    }

                    fun handleResult(t: SearchResult?) {
                        if (t != null) view?.showPanels(buildPanels(t))
                    }

                    // Errors reach the view first and then the base subscriber's handling; the
                    // hot-search, discovery and prompt loaders leave errors to the base subscriber
                    // alone.
                    override fun onError(t: Throwable?) {
                        if (t != null) view?.onError(t)
                        super.onError(t)
                    }
                })

    }

    /**
     * Codes: 2 stocks, 3 bkj, 4 subjects, 5 messages with kuaixun true, 6 messages with kuaixun
     * false; any other value sends no request. Each category pages with mark and a fixed limit of
     * 15.
     */
    fun searchByType(type: Int, keyword: String, mark: String) {
        when (type) {
            2 -> searchStock(keyword, mark)
            3 -> searchBkj(keyword, mark)
            4 -> searchSubject(keyword, mark)
            5 -> searchMessage(keyword, mark, true)
            6 -> searchMessage(keyword, mark, false)
        }
    }

    private fun searchBkj(key: String, mark: String) {
        searchApi
                .bkj(key, mark, 15)
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<SearchResult>(view) {
                    override fun onNext(t: SearchResult?) {
                        handleResult(t)
                    }

                    fun handleResult(result: SearchResult?) {
                        if (result != null) view?.showResult(3, result)
                    }

                    override fun onError(t: Throwable?) {
                        if (t != null) view?.onError(t)
                        super.onError(t)
                    }
                })
    }

    private fun searchStock(key: String, mark: String) {
        // Uses stockByMark, so no groupId is sent.
        searchApi.stockByMark(key, mark, 15)
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<SearchResult>(view) {
                    override fun onNext(t: SearchResult?) {
                        handleResult(t)
                    }

                    fun handleResult(result: SearchResult?) {
                        if (result != null) view?.showResult(2, result)
                    }

                    override fun onError(t: Throwable?) {
                        if (t != null) view?.onError(t)
                        super.onError(t)
                    }
                })
    }

    private fun searchSubject(key: String, mark: String) {
        searchApi
                .subject(key, mark, 15)
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<SearchResult>(view) {
                    override fun onNext(t: SearchResult?) {
                        handleResult(t)
                    }

                    fun handleResult(result: SearchResult?) {
                        if (result != null) view?.showResult(4, result)
                    }

                    override fun onError(t: Throwable?) {
                        if (t != null) view?.onError(t)
                        super.onError(t)
                    }
                })
    }

    private fun searchMessage(key: String, mark: String, kuaixun: Boolean) {
        searchApi
                .message(key, mark, 15, kuaixun, sort)
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<SearchResult>(view) {
                    override fun onNext(t: SearchResult?) {
                        handleResult(t)
                    }

                    fun handleResult(result: SearchResult?) {
                        // Reports back the same code that searchByType used: kuaixun true gives 5,
                        // false gives 6.
                        if (result != null) view?.showResult(if (kuaixun) 5 else 6, result)
                    }

                    override fun onError(t: Throwable?) {
                        if (t != null) view?.onError(t)
                        super.onError(t)
                    }
                })
    }

    fun loadPrompts(key: String) {
        searchApi
                .prompt(key)
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<List<String>>(view) {
                    override fun onNext(t: List<String>?) {
                        handlePrompts(t)
                    }

                    fun handlePrompts(t: List<String>?) {
                        if (t != null) view?.showPrompts(t)
                    }
                })
    }

    /**
     * Panels come out in a fixed order, bkj (3), stocks (2), subjects (4), flash messages (5),
     * messages (6), and a null or empty list adds no panel. A panel's count is the server's count
     * field, not the list size. Example: stock_count 40 with 15 stocks and every other list empty
     * gives one panel of type 2 with count 40.
     */
    fun buildPanels(result: SearchResult): List<SearchPanel> {
        val panels = ArrayList<SearchPanel>()
        val bkjs = result.bkjs
        if (bkjs != null && bkjs.size > 0) {
            panels.add(SearchPanel("板块", 3, result.bkj_count, bkjs as List<Any>))
        }
        val stocks = result.stocks
        if (stocks != null && stocks.size > 0) {
            panels.add(SearchPanel("股票", 2, result.stock_count, stocks as List<Any>))
        }
        val subjects = result.subjects
        if (subjects != null && subjects.size > 0) {
            panels.add(SearchPanel("话题/栏目", 4, result.subject_count, subjects as List<Any>))
        }
        val flashMessages = result.flash_messages
        if (flashMessages != null && flashMessages.size > 0) {
            panels.add(SearchPanel("快讯", 5, result.flash_messages_count, flashMessages as List<Any>))
        }
        val messages = result.messages
        if (messages != null && messages.size > 0) {
            panels.add(SearchPanel("文章", 6, result.message_count, messages as List<Any>))
        }
        return panels
    }


    /**
     * showResult receives the same type code that searchByType was given.
     */
    interface SearchView : IView {
        fun showPrompts(prompts: List<String>)
        fun showDiscover(discover: SearchDiscover)
        fun showPanels(panels: List<SearchPanel>)
        fun showResult(type: Int, result: SearchResult)
        fun showHotSearch(result: SearchHotResult)
    }

    @Keep
    data class SearchPanel(val name: String, val type: Int, val count: Int, val result: List<Any>)
}
