/*
 * Searches articles by keyword and pages the results into a WSCNRecycler. performSearch records
 * the keyword, clears the cursor and asks the presenter for the first page. Load-more and
 * error-retry repeat the request with the stored keyword and cursor. The presenter answers through
 * showArticles, which picks the empty or content state, hands the items to the adapter and stores
 * the next cursor.
 */
package com.qualeno.tuoshui.search

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.qualeno.business.net.common.ListRespResult
import com.qualeno.framework.widget.recycler.WSCNRecycler
import com.qualeno.framework.widget.recycler.decoration.FlexibleDividerDecoration
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.meepo.bean.message.Message
import com.qualeno.tuoshui.R
import com.qualeno.tuoshui.search.adapter.TsSearchArticlesAdapter
import com.qualeno.tuoshui.search.business.TsSearchPresenter
import com.qualeno.tuoshui.search.business.TsSearchPresenter.TsSearchArticleView

import org.jetbrains.anko.textColor

import unnamed.dpToPx
import unnamed.getColor

/**
 * 脱水搜索文章Fragment
 */
class TsSearchArticleFragment : TsBaseSearchFragment<TsSearchPresenter>(),
        TsSearchArticleView {
    /**
     * Shared by performSearch, load-more, retry and showArticles; an empty cursor marks a
     * first-page request.
     */
    private var keyword: String = ""
    private var cursor: String = ""
    private var articlesAdapter: TsSearchArticlesAdapter? = null

    override fun onCreatePresenter(): TsSearchPresenter? {
        return TsSearchPresenter(this)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        articlesAdapter = TsSearchArticlesAdapter(context)
        requireView().findViewById<WSCNRecycler>(R.id.recyclerview).setAdapter(articlesAdapter)
        // The first row gets no divider, being both hidden and sized zero; every other row gets an
        // 8dp divider in xgb_item_divider.
        requireView().findViewById<WSCNRecycler>(R.id.recyclerview).addItemDecoration(
                HorizontalDividerItemDecoration.Builder(requireView().findViewById<WSCNRecycler>(R.id.recyclerview).context)
                        .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
                            override fun shouldHideDivider(position: Int, parent: RecyclerView): Boolean {
                                return position == 0
                            }
                        })
                        .colorResId(R.color.xgb_item_divider)
                        .sizeProvider(object : FlexibleDividerDecoration.SizeProvider {
                            override fun dividerSize(position: Int, parent: RecyclerView): Int {
                                return if (position == 0) 0 else (activity as Context).dpToPx(8f)
                            }
                        })
                        .build()
        )
        // Each load-more request reuses the keyword and the cursor left by the last showArticles.
        requireView().findViewById<WSCNRecycler>(R.id.recyclerview).useDefaultLoadMoreView().setLoadMoreListener {
            presenter?.searchArticles(keyword, cursor)
        }
    }

    /**
     * cursor is reset here, so a new keyword searched after paging starts from the first page.
     */
    override fun performSearch(keyword: String) {
        this.keyword = keyword
        cursor = ""
        articlesAdapter?.setKeyword(keyword)
        presenter?.searchArticles(keyword, cursor)
        showLoading()
    }

    override fun getTarget(): View? {
        return view?.findViewById<WSCNRecycler>(R.id.recyclerview)
    }

    override fun emptyImage() = R.mipmap.ic_search_empty

    /**
     * Hides the tip and restyles the action button as a background-less "暂无数据" label before the
     * base styling runs.
     */
    override fun emptyActionStyle(tipView: TextView, actionButton: TextView): Boolean {
        tipView.visibility = View.INVISIBLE
        actionButton.text = "暂无数据"
        actionButton.textSize = 22f
        actionButton.textColor = getColor(activity as Context, R.color.black_main_20)
        actionButton.background = null
        return super.emptyActionStyle(tipView, actionButton)
    }

    override fun onError(throwable: Throwable): Boolean {
        // Picks the TsSearchArticleView implementation of onError over the other supertype's.
        return super<TsSearchArticleView>.onError(throwable)
    }

    /**
     * Repeats the last request with its cursor, so a failed later page is retried instead of
     * restarting at the first.
     */
    override fun onErrorRetry() {
        presenter?.searchArticles(keyword, cursor)
        showLoading()
        super.onErrorRetry()
    }

    override fun showArticles(result: ListRespResult<Message>) {
        // Runs before setData, so it checks the list as it stood before this page; for example, an
        // empty second page after 20 loaded items still shows content.
        if (result.items.isNullOrEmpty() && articlesAdapter?.mData?.isEmpty() == true) {
            /**
             * 如果返回结果为空（结果集无数据）且无数据则显示空布局
             * 否则显示内容
             */
            showEmpty()
        } else {
            showContent()
        }
        articlesAdapter?.setTotalCount(result.total_count)
        // The flag is true only for a first-page request, when cursor is still empty, and false on
        // later pages, where cursor holds the previous nextCursor.
        articlesAdapter?.setData(result.items, cursor.isEmpty())
        // The flag means "last page loaded": a null or empty nextCursor stops paging.
        requireView().findViewById<WSCNRecycler>(R.id.recyclerview).setLoadMoreEnabled(result.nextCursor.isNullOrEmpty())
        // Stored after setData so the flag above still reflects the page just requested.
        cursor = result.nextCursor
    }
}
