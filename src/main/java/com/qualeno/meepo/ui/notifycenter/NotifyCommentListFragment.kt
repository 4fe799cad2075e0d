/*
 * Shows a pull-to-refresh, paged list of comments that NotifyCommentsPresenter loads and hands
 * back through showList, together with a next-page cursor and a flag saying whether more pages
 * exist. nextCursor is the shared state: onRefresh clears it so the next page replaces the list,
 * and onLazyLoad passes it to the presenter to fetch the following page. An adapter observer
 * switches between the empty and content views, and an RxBus subscription removes a comment when
 * an EVENT_90004 event carries it. The type stored by newInstance chooses which presenter call
 * loads the data.
 */
package com.qualeno.meepo.ui.notifycenter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView

import com.growingio.android.sdk.autoburry.VdsAgent
import com.qualeno.business.EventID
import com.qualeno.business.IBusinessListView
import com.qualeno.business.PullToRefreshBusinessFragment2
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindLifecycle
import com.qualeno.framework.widget.recycler.WSCNRecycler
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.comment.CommentContent
import com.qualeno.meepo.business.center.NotifyCommentsPresenter
import com.qualeno.meepo.ui.notifycenter.adapter.NotifyCommentAdapter

import kotlinx.android.synthetic.main.fragment_comment_list.*

import unnamed.dpToPx

class NotifyCommentListFragment: PullToRefreshBusinessFragment2<NotifyCommentsPresenter>(), IBusinessListView<CommentContent> {

    /**
     * Cursor for the next page; when it is null or empty, the next showList call starts a fresh
     * list.
     */
    private var nextCursor: String? = null
    private var adapter: NotifyCommentAdapter? = null

    override fun getTarget(): WSCNRecycler = recyclerview

    override fun onCreatePresenter(): NotifyCommentsPresenter = NotifyCommentsPresenter(this)

    override fun emptyImage(): Int  = R.mipmap.ic_search_empty

    override fun inflaterView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_comment_list,container, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        adapter = NotifyCommentAdapter(context)
        // Only onChanged is overridden, so the empty/content switch reacts only to notifications
        // that arrive as a full data-set change.
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                if (adapter?.itemCount == 0) {
                    showEmpty()
                } else {
                    showContent()
                }
            }
        })
        recyclerview.adapter = adapter
        recyclerview.addItemDecoration(HorizontalDividerItemDecoration.Builder(context!!).margin((activity as Context).dpToPx(72f), resources.getDimensionPixelOffset(R.dimen.xgb_margin_large)).colorResId(R.color.xgb_item_divider).size((activity as Context).dpToPx(1f)).build())
        recyclerview.useDefaultLoadMoreView()
        recyclerview.setLoadMoreEnabled(true)
        // Reaching the end of the list requests the next page with the current cursor.
        recyclerview.setLoadMoreListener {
            onLazyLoad()
        }

        // Events with action 90004 carry a comment to drop from the list
        RxBus.toObservable().filter {
            it.action == EventID.EVENT_90004
        }.subscribe {
            val item = it.params as CommentContent
            // Matches by CommentContent equality; a null adapter or null data gives -1.
            val index = adapter?.data?.indexOf(item) ?: -1
            adapter?.remove(index)
        }.bindLifecycle(context!!)
    }

    override fun showList(list: MutableList<out CommentContent>, next: String, loadMore: Boolean) {
        stopRefresh()
        // Checked before nextCursor is overwritten, so only the first page after a refresh clears
        // old rows. Example: refresh sets null, page one clears and stores "abc", and the
        // load-more call with "abc" appends.
        if (TextUtils.isEmpty(nextCursor)) {
            adapter?.clearData()
        }
        nextCursor = next
        // Hides the load-more footer once the presenter reports no further page; onRefresh turns
        // it back on.
        recyclerview.setLoadMoreEnabled(loadMore)
        adapter?.addData(list)
    }

    override fun onRefresh() {
        nextCursor = null
        recyclerview.setLoadMoreEnabled(true)
        onLazyLoad()
    }

    override fun onLazyLoad() {
        // Falls back to type 0 when arguments or the key are missing.
        val type = arguments?.getInt(EXTRA_TYPE_KEY) ?: 0
        adapter?.setItemType(type)
        // Type 0 calls loadMineReplyComments; 1 and any other value call loadMyRepliedComments.
        // The adapter gets the type first so it can render rows to match.
        when (type) {
            1 -> {
                presenter?.loadMyRepliedComments(nextCursor)
            }
            0 -> {
                presenter?.loadMineReplyComments(nextCursor)
            }
            else -> {
                presenter?.loadMyRepliedComments(nextCursor)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The qualified super call picks the PullToRefreshBusinessFragment2 implementation, which
     * Kotlin requires when more than one supertype declares the member.
     */
    override fun onError(throwable: Throwable): Boolean = super<PullToRefreshBusinessFragment2>.onError(throwable)

    override fun onApiError(code: Int, msg: String): Boolean = super<PullToRefreshBusinessFragment2>.onApiError(code, msg)

    override fun emptyActionStyle(tipView: TextView, actionButton: TextView): Boolean {
        actionButton.visibility = View.GONE
        // Passes the same visibility change to VdsAgent.
        VdsAgent.onSetViewVisibility(actionButton, View.GONE)
        return super.emptyActionStyle(tipView, actionButton)
    }

    companion object {
        private const val EXTRA_TYPE_KEY = "EXTRA_TYPE"

        @JvmStatic
        fun newInstance(type: Int): NotifyCommentListFragment {
            val fragment = NotifyCommentListFragment()
            fragment.arguments = bundleOf(EXTRA_TYPE_KEY to type)
            return fragment
        }
    }
}
