/*
 * Shows report search results inside a search fragment that switches between loading, empty, error
 * and content states. performSearch stores the keyword and asks the presenter for a combined
 * search. The answer comes back in showSearchResult, which picks the empty or content state,
 * refills the adapter and keeps the reports cursor. Scrolling to the end calls searchReports with
 * the stored keyword and cursor. Those pages reach showReports, which adds them and moves the
 * cursor on. onErrorRetry repeats the combined search for the last keyword.
 */
package com.qualeno.tuoshui.search

import android.content.Context
import android.view.View
import android.widget.TextView
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.net.common.ListRespResult
import com.qualeno.framework.widget.recycler.decoration.FlexibleDividerDecoration
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.meepo.bean.tuoshui.TsReportMessage
import com.qualeno.tuoshui.R
import com.qualeno.tuoshui.search.adapter.TsSearchReportsAdapter
import com.qualeno.tuoshui.search.bean.TsSearchResult
import com.qualeno.tuoshui.search.business.TsSearchPresenter
import kotlinx.android.synthetic.main.ts_search_more_activity.*
import org.jetbrains.anko.textColor
import unnamed.dpToPx
import unnamed.getColorCompat

class TsSearchReportFragment : TsBaseSearchFragment<TsSearchPresenter>(), TsSearchPresenter.TsSearchReportsView {

    private var adapter: TsSearchReportsAdapter? = null
    override fun onCreatePresenter(): TsSearchPresenter? {
        return createPresenter()
    }
    private var keyword = ""
    private var cursor = ""
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        adapter = TsSearchReportsAdapter(context)
        recyclerview.adapter = adapter
        // Position 0 gets no divider height. Every later row gets an 8dp divider in the
        // item-divider colour.
        recyclerview.addItemDecoration(HorizontalDividerItemDecoration.Builder(recyclerview.context)
                .visibilityProvider(FlexibleDividerDecoration.VisibilityProvider { position, _ -> position == 0 })
                .colorResId(R.color.xgb_item_divider)
                .sizeProvider(FlexibleDividerDecoration.SizeProvider { position, _ ->  if (position == 0) 0 else (activity as Context).dpToPx(8F).toInt()  }).build())
        recyclerview.useDefaultLoadMoreView().setLoadMoreListener {
             presenter?.searchReports(keyword, cursor)
        }
    }

    fun createPresenter(): TsSearchPresenter? {
        return TsSearchPresenter(this)
    }

    override fun performSearch(keyword: String) {
        this.keyword = keyword
        adapter?.setKeyword(keyword)
         presenter?.searchAll(keyword)
        // Loading is shown after the request is sent. showSearchResult or onError later replaces
        // it.
        this.showLoading()
    }

    override fun getTarget(): View? {
        return recyclerview
    }

    override fun emptyImage(): Int {
        return R.mipmap.ic_search_empty
    }

    override fun emptyActionStyle(tipView: TextView, actionButton: TextView): Boolean {
        // The tip is hidden, and the action button becomes a large label with no background.
        tipView.visibility = View.INVISIBLE
        actionButton.text = "暂无数据"
        actionButton.textSize = 22F
        actionButton.textColor = (activity as Context).getColorCompat(R.color.black_main_20)
        actionButton.background = null
        return super.emptyActionStyle(tipView, actionButton)
    }

    override fun showSearchResult(tsSearchResult: TsSearchResult) {
        // The empty state is chosen only when all three lists (reports, stock report stats and
        // plate report stats) are null or empty. If any one of them has items, the content is
        // shown.
        if (tsSearchResult.reports.items.isNullOrEmpty() && tsSearchResult.stock_reports_stat.items.isNullOrEmpty() && tsSearchResult.plate_reports_stat.items.isNullOrEmpty()) {
            this.showEmpty()
        } else {
            this.showContent()
        }
        adapter?.setSearchResult(tsSearchResult)
        adapter?.updateData(tsSearchResult.reports.items, true)
        recyclerview.setLoadMoreEnabled(tsSearchResult.reports.nextCursor.isNullOrEmpty())
        // The reports cursor from the combined search is the starting point for the load-more
        // requests made by the listener.
        cursor = tsSearchResult.reports.nextCursor
    }

    override fun onError(throwable: Throwable): Boolean {
        this.showError()
        return super<TsSearchPresenter.TsSearchReportsView>.onError(throwable)
    }

    /**
     * Retry always runs the combined search again, not a single reports page. So an error during
     * load-more also restarts from the first page.
     */
    override fun onErrorRetry() {
         presenter?.searchAll(keyword)
        this.showLoading()
        super.onErrorRetry()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showReports(data: ListRespResult<TsReportMessage>) {
        adapter?.updateData(data.items)
        recyclerview.setLoadMoreEnabled(data.nextCursor.isNullOrEmpty())
        // Moves the cursor on, so the next load-more asks for the following page.
        cursor = data.nextCursor
    }
}
