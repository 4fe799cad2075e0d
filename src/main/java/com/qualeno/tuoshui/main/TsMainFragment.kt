/*
 * Shows a subject's report feed with a header, tag filter and paged list, driven by
 * TsMainPresenter through the ITsMainView callbacks. Lazy load, pull-to-refresh and certain RxBus
 * events all go through onRefresh, which clears nextCursor and asks the presenter for the main
 * page. Load-more and filter changes call loadReportFeed with nextCursor and the filter view's tag
 * ids and onlyChose value. The presenter answers with showSubject, showHeader, showTags and
 * showReportList. An adapter data observer, registered in onViewCreated and removed in
 * onDestroyView, switches between the empty view and the content.
 */
package com.qualeno.tuoshui.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.qualeno.business.EventID
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.PullToRefreshBusinessFragment2
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindLifecycle
import com.qualeno.meepo.base.subscribeAllEvents
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.bean.tuoshui.TsMainHeader
import com.qualeno.meepo.bean.tuoshui.TsReportMessage
import com.qualeno.meepo.bean.tuoshui.TsTag
import com.qualeno.tuoshui.R
import com.qualeno.tuoshui.business.TsMainPresenter
import com.qualeno.tuoshui.main.adapter.TsFeedListAdapter
import com.qualeno.tuoshui.view.TsWaterMarkHelper
import kotlinx.android.synthetic.main.ts_fragment_main.*

class TsMainFragment : PullToRefreshBusinessFragment2<TsMainPresenter>(), TsMainPresenter.ITsMainView {

    private val adapter by lazy { TsFeedListAdapter(context) }
    // A null value marks the next load as the first page. showReportList stores the cursor
    // returned with each page so that load-more continues after it.
    private var nextCursor: String? = null

    override fun onCreatePresenter(): TsMainPresenter = newPresenter()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        context.let {
            // 刷新
            RxBus.toObservable().subscribe {
                // Either event 10000 or 10001 causes a full refresh. bindLifecycle ties the
                // subscription to the attached context.
                if (it.action == EventID.EVENT_10000 || it.action == EventID.EVENT_10001) {
                    when (it.action) {
                        EventID.EVENT_10000 -> { }
                        EventID.EVENT_10001 -> { }
                    }
                    onRefresh()
                }
            }.bindLifecycle(it)

            RxBus.toObservable().subscribe {
                if (it.action == EventID.EVENT_88882) {
                    (it.params as String)
                    onRefresh()
                }
            }.bindLifecycle(it)
            it.subscribeAllEvents {
                if (it.action == EventID.EVENT_91002) {
                    onRefresh()
                }
            }
        }
    }

    override fun inflaterView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.ts_fragment_main, container, false)
    }

    override fun onViewCreated(view: View) {
        adapter.registerAdapterDataObserver(adapterDataObserver)
        recyclerview.adapter = adapter

        recyclerview.useDefaultLoadMoreView()
            .setLoadMoreEnabled(true)
            .setLoadMoreListener {
                // Reads the filter view's current selection on each call, so paging keeps the
                // active tag and onlyChose filter.
                presenter?.loadReportFeed(nextCursor, filter_view.getFilterTagId(), filter_view.onlyChose)
            }

        filter_view.setOnFilterListener { ids: List<Int>, onlyChose: Int ->
            nextCursor = null
            // The cursor was just reset, so the filtered result is treated as a first page.
            // Load-more is turned back on and the list returns to the top before the request.
            recyclerview.setLoadMoreEnabled(true).scrollToPosition(0)
            showLoading()
            presenter?.let {
                it.loadReportFeed(nextCursor, ids, onlyChose)
            }
        }

        appbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout?, verticalOffset: Int) {
                val absVertical = Math.abs(verticalOffset)
                // The loading flag stays true while the header is still partly on screen. For
                // example, with a 300px header and an offset of -120, 120 < 300 gives true; at
                // -300 it gives false.
                val showLoading = absVertical < header_view.height
                (activity as? ITsSubjectActivity)?.showLoading(showLoading)
            }
        })
    }

    override fun onLazyLoad() {
        onRefresh()
    }

    override fun onRefresh() {
        nextCursor = null
        presenter?.loadMainPage()
        showLoading()
    }

    /**
     * 主题
     */
    private var subject: SubjectV2? = null
    override fun showSubject(subject: SubjectV2) {
        this.subject = subject
        header_view.setData(subject)
        (context as? ITsSubjectActivity)?.onSubjectLoaded(subject)
        // The watermark helper is created lazily around recyclerview, so this needs the view to
        // exist already.
        mWaterMarkHelper.setSubject(subject)
    }

    override fun showHeader(header: TsMainHeader) {
        ts_header.setData(header)
    }

    override fun showTags(tags: List<TsTag>) {
        filter_view.setTags(tags)
    }

    override fun showReportList(reports: List<TsReportMessage>, cursor: String, isEnd: Boolean) {
        stopRefresh()
        recyclerview.setLoadMoreEnabled(isEnd)
        // This reads nextCursor before the new cursor is stored. After a refresh or a filter
        // change, it passes true for the first page and false for later pages.
        adapter.setData(reports, nextCursor == null)
        this.nextCursor = cursor
    }

    fun newPresenter(): TsMainPresenter {
        return TsMainPresenter(this)
    }

    override fun emptyImage(): Int {
        return R.mipmap.ic_search_empty
    }

    override fun emptyActionStyle(tipView: TextView, actionButton: TextView): Boolean {
        actionButton.visibility = View.GONE
        return super.emptyActionStyle(tipView, actionButton)
    }

    override fun getTarget(): View? {
        return empty_holder
    }

    private val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            // Fires on adapter data changes. A count of zero shows the empty holder inside
            // empty_nested_scroll; any other count hides it and shows the content.
            if (adapter.itemCount <= 0) {
                empty_nested_scroll.visibility = View.VISIBLE
                showEmpty()
            } else {
                empty_nested_scroll.visibility = View.GONE
                showContent()
            }
        }
    }

    /** 水印 */
    private val mWaterMarkHelper by lazy { TsWaterMarkHelper(recyclerview) }

    override fun onDestroyView() {
        // Removes the observer before the view is torn down, so data changes afterwards no longer
        // touch the destroyed views.
        adapter.unregisterAdapterDataObserver(adapterDataObserver)
        super.onDestroyView()
    }
}
