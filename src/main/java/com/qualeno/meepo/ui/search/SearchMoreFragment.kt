/*
 * Shows one category of search results for a keyword as a paginated list, choosing a list adapter
 * and divider style by the numeric search type. It is created through newInstance, whose arguments
 * onViewCreated reads to build the adapter and start the first search; startSearch runs a new
 * search later on the same list. Requests go to SearchPresenter, which calls back showResult or
 * onError. nextMark is the paging cursor shared by the first request, load-more requests and the
 * result handler. While the view lives, it also listens on RxBus for a stock event and shows it in
 * a bottom hint.
 */
package com.qualeno.meepo.ui.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qualeno.business.BusinessFragment
import com.qualeno.business.EventID
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.bindTo
import com.qualeno.framework.widget.recycler.addDivider
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.framework.widget.recycler.paginate.DefaultLoadMoreView
import com.qualeno.framework.widget.recycler.paginate.OnLoadMoreListener
import com.qualeno.framework.widget.recycler.paginate.PaginateHelper
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.search.SearchDiscover
import com.qualeno.meepo.bean.search.SearchHotResult
import com.qualeno.meepo.bean.search.SearchResult
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.business.search.SearchPresenter
import com.qualeno.meepo.ui.search.adapter.BaseSearchAdapter
import com.qualeno.meepo.ui.search.adapter.SearchArticleAdapter
import com.qualeno.meepo.ui.search.adapter.SearchKuaixunAdapter
import com.qualeno.meepo.ui.search.adapter.SearchPlateAdapter
import com.qualeno.meepo.ui.search.adapter.SearchSockAdapter
import com.qualeno.meepo.ui.search.adapter.SearchSubjectAdapter
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_search_more.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

class SearchMoreFragment : BusinessFragment<IPresenterLifecycle>(), SearchPresenter.SearchView {

    override fun onCreatePresenter(): IPresenterLifecycle? {
        return createSearchPresenter()
    }

    /**
     * Set by both onViewCreated and startSearch; the kind of item it holds depends on searchType.
     */
    var adapter: BaseSearchAdapter<*, Any>? = null

    /**
     * Paging cursor sent with each request; "0" marks the first page and is replaced by each
     * non-"0" next_mark that showResult receives.
     */
    private var nextMark = "0"

    var searchType = 2
    var keyWords: String = ""

    private val paginateHelper = PaginateHelper()

    private val loadMoreListener = object : OnLoadMoreListener {
        override fun onLoadMore() {
            // While the cursor is still "0", no further page is known, so reaching the end of the
            // list requests nothing; otherwise the spinner starts and the next page is requested
            // with the stored cursor.
            if (nextMark == "0") return
            paginateHelper.startLoading()
            (presenter as SearchPresenter?)?.searchByType(searchType, keyWords, nextMark)
        }
    }


    fun createSearchPresenter(): SearchPresenter? {
        return SearchPresenter(this)
    }

    /**
     * Resets the cursor and the result count, then searches the given type and keyword. The
     * adapter and its divider are built only when no adapter exists yet, so later calls reuse the
     * existing adapter and decoration.
     */
    fun startSearch(type: Int, keyWords: String) {
        try {
            searchType = type
            this.keyWords = keyWords
            search_more_result_hint.showResultCount(type, SearchResult())
            nextMark = "0"
            if (adapter == null) {
                adapter = when (type) {
                    2 -> {
                        SearchSockAdapter(activity).apply {
                            this.highlight = true
                        }
                    }
                    3 -> SearchPlateAdapter(activity)
                    4 -> SearchSubjectAdapter(activity)
                    5 -> SearchKuaixunAdapter(activity)
                    6 -> SearchArticleAdapter(activity)
                    else -> SearchSockAdapter(activity)
                }
                recycler_view.adapter = adapter
                paginateHelper.bind(recycler_view, DefaultLoadMoreView())
                paginateHelper.setOnLoadMoreListener(loadMoreListener)

                recycler_view?.apply {
                    // Type 3 gets a 16dp white divider; every other type gets a 1dp divider inset
                    // 20dp on each side.
                    if (type == 3) {
                        addDivider(
                            context.dip(16),
                            unnamed.getColor(context, R.color.white))
                    } else {
                        addItemDecoration(HorizontalDividerItemDecoration.Builder(this.context)
                            .size(context.dip(1))
                            .margin(context.dip(20), context.dip(20))
                            .color(unnamed.getColor(context, R.color.xgb_item_divider))
                            .build())
                    }
                }
            }
            // The keyword is handed to the adapter before the request goes out, so it is already
            // set when results arrive.
            adapter?.keyword = keyWords
            (presenter as SearchPresenter?)?.searchByType(type, keyWords, nextMark)
            showLoading()
        } catch (e: Exception) {
        }
    }

    companion object {
        /**
         * The argument keys must match those read in onViewCreated.
         */
        fun newInstance(type: Int, keyWords: String): SearchMoreFragment {
            val fragment = SearchMoreFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("keywords", keyWords)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_more, null)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        arguments?.let {
            searchType = it.getInt("type", 2)
            // A bundle without "keywords" throws here; newInstance always stores it.
            keyWords = it.getString("keywords")!!

            // Type 2 is the only type whose stock adapter highlights; any number outside 2 to 6
            // falls back to a stock adapter without highlighting.
            adapter = when (searchType) {
                2 -> {
                    SearchSockAdapter(activity).apply {
                        this.highlight = true
                    }
                }
                3 -> SearchPlateAdapter(activity)
                4 -> SearchSubjectAdapter(activity)
                5 -> SearchKuaixunAdapter(activity)
                6 -> SearchArticleAdapter(activity)
                else -> SearchSockAdapter(activity)
            }
            adapter?.keyword = keyWords
            recycler_view.adapter = adapter
            paginateHelper.bind(recycler_view, DefaultLoadMoreView())
            paginateHelper.setOnLoadMoreListener(loadMoreListener)
            recycler_view?.apply {
                if (searchType == 3) {
                    addDivider(context.dip(16), unnamed.getColor(context, R.color.white))
                } else {
                    addItemDecoration(HorizontalDividerItemDecoration.Builder(this.context)
                        .size(context.dip(1))
                        .margin(context.dip(20), context.dip(20))
                        .color(unnamed.getColor(context, R.color.xgb_item_divider))
                        .build())
                }
            }

            search_more_result_hint.showResultCount(searchType, SearchResult())
            (presenter as SearchPresenter?)?.searchByType(searchType, keyWords, nextMark)

            showLoading()
        }

        // The subscription is bound to the view's lifecycle, and every event is cast to RxBusEvent
        // before its action is checked.
        RxBus.toObservable().subscribe(Consumer<Any> {
            // 携带 Stock 的总线事件，在底部提示中展示
            if ((it as RxBusEvent).action == EventID.EVENT_31010) {
                var s = it.params as Stock
                bottom_hint.showStockFollowResult(s)

            }
        }).bindTo(viewLifecycleOwner)
    }

    override fun showResult(type: Int, result: SearchResult) {
        paginateHelper.stopLoading()
        // Example: a first search (cursor "0") that returns next_mark "20" leaves paging open and
        // moves the cursor to "20". A load-more sent with "20" that returns "20" again marks no
        // more data. A first page that returns "0" leaves the cursor at "0", so load-more never
        // fires.
        paginateHelper.setNoMoreData(nextMark == result.next_mark)
        search_more_result_hint.showResultCount(type, result)
        // The second setData argument is true only for the first page. Types 5 and 6 both read
        // messages, and any other type passes no data.
        when (type) {
            2 -> {
                adapter?.setData(result.stocks, nextMark == "0")
            }
            3 -> {

                adapter?.setData(result.bkjs, nextMark == "0")
            }
            4 -> {

                adapter?.setData(result.subjects, nextMark == "0")
            }
            5 -> {
                adapter?.setData(result.messages, nextMark == "0")
            }
            6 -> {
                adapter?.setData(result.messages, nextMark == "0")
            }
        }
        // The cursor changes only after setData, so the first-page checks above still see the old
        // value.
        if (result.next_mark != "0")
            nextMark = result.next_mark

        // Empty versus content is judged by the adapter's total item count, not by this page
        // alone.
        if (adapter?.itemCount == 0) {
            showEmpty()
        } else {
            showContent()
        }

    }

    /**
     * Prompts, panels, hot searches and discover data are not shown on this screen.
     */
    override fun showPrompts(prompts: List<String>) {
    }

    override fun getTarget(): View? {
        return recycler_view
    }


    /**
     * Hides the tip and restyles the action button as a plain text label with no background before
     * the base styling runs; any exception while styling is ignored.
     */
    override fun emptyActionStyle(tipView: TextView, actionButton: TextView): Boolean {
        try {
            tipView.visibility = View.INVISIBLE
            actionButton.text = "暂无数据"
            actionButton.textColor = unnamed.getColor(activity as Context, R.color.xgb_txt_80)
            actionButton.background = null
        } catch (e: Exception) {
        }
        return super.emptyActionStyle(tipView, actionButton)
    }

    override fun emptyImage(): Int {
        return R.mipmap.ic_search_empty
    }

    /**
     * Stops the paging spinner and shows the error state. super is qualified with SearchView
     * because both supertypes provide onError.
     */
    override fun onError(throwable: Throwable): Boolean {
        paginateHelper.stopLoading()
        showError()
        return super<SearchPresenter.SearchView>.onError(throwable)
    }

    /**
     * Retry restarts from the first page, so the result replaces the list instead of being
     * appended to it.
     */
    override fun onErrorRetry() {
        nextMark = "0"
        showLoading()

        (presenter as SearchPresenter?)?.searchByType(searchType, keyWords, nextMark)
        super.onErrorRetry()
    }

    override fun showPanels(panels: List<SearchPresenter.SearchPanel>) {
    }

    override fun showHotSearch(result: SearchHotResult) {
    }

    override fun showDiscover(discover: SearchDiscover) {

    }
}
