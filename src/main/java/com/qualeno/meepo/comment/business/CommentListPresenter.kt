/*
 * Loads comment lists and comment detail pages from CommentListApi with a page size of 15 and
 * sends them to ICommentListView.showList. Each showList call receives the rows, the server's next
 * mark, and the flag computed by isDefaultMark. loadComments fetches the first page and adds
 * section headers, while loadMessageComments fetches the page at a caller-supplied mark.
 * loadDetail also reports the total count and puts the parent comment at the top.
 */
package com.qualeno.meepo.comment.business

import android.text.TextUtils
import com.qualeno.business.AbsPresenters
import com.qualeno.business.IBusinessListView
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.subscribeWithLifecycle
import com.qualeno.meepo.comment.bean.CommentTitle
import com.qualeno.meepo.comment.bean.MessageCommentDetailList
import com.qualeno.meepo.comment.bean.MessageCommentList
import com.qualeno.meepo.comment.business.api.CommentListApi

/**
 * 评论列表
 */

class CommentListPresenter(view: ICommentListView?) : AbsPresenters<CommentListPresenter.ICommentListView>(view) {

    interface ICommentListView : IBusinessListView<Any> {
        fun showTotalCount(count: Int)
    }

    /**
     * 加载评论
     */
    fun loadComments(id: String, type: String) {
        // The first page always starts at mark "0".
        subscribeWithLifecycle(subscribeWithView(ApiFactory.create<CommentListApi>(CommentListApi::class.java).getComments(id, type, "0", 15).toWscnResponse(), view) {
            val commentContents = buildItems(it)
            view?.showList(commentContents, it.nextMark, isDefaultMark("0", it.nextMark))
        }, this)
    }

    fun loadMessageComments(id: String, type: String, mark: String) {
        subscribeWithLifecycle(subscribeWithView((ApiFactory.create<CommentListApi>(CommentListApi::class.java).getComments(id, type, mark, 15)).toWscnResponse(), view) {
            view?.showList(it.items, it.nextMark, isDefaultMark(mark, it.nextMark))
        }, this)
    }

    /**
     * For example, 2 hot items, total_count 30 and 15 items give [HOTS(2), h1, h2, NEW(30), 15
     * items], which is 19 rows. The NEW header is added even when items is empty.
     */
    private fun buildItems(list: MessageCommentList): MutableList<Any> {
        val rows = ArrayList<Any>()
        val hotItems = list.hotItems
        if (hotItems?.isNotEmpty() == true) {
            rows.add(CommentTitle("HOTS", list.hotItems.size))
            rows.addAll(list.hotItems)
        }
        rows.add(CommentTitle("NEW", list.total_count))
        val items = list.items

        rows.addAll(items)
        return rows
    }


    fun loadDetail(id: String, type: String, upperId: Long, mark: String?) {

        subscribeWithLifecycle(subscribeWithView((ApiFactory.create<CommentListApi>(CommentListApi::class.java).getCommentDetail(id, type, upperId, mark, 15)).toWscnResponse(), view) {
            val totalCount = it.totalCount
            // A total of zero or less leaves the previously shown count unchanged.
            if (totalCount > 0) {
                view?.showTotalCount(totalCount)
            }
            if (it.comment != null) {
                // The parent comment is inserted at index 0 of the response's own list, and this
                // happens on any page whose response includes it.
                it.items.add(0, it.comment)
            }
            view?.showList(it.items, it.nextMark, isDefaultMark(mark, it.nextMark))

        }, this)
    }


    /**
     * Returns true when the next mark equals the requested one, or when it is null, empty or "0".
     * For example, mark "0" with next "20" gives false, while mark "abc" with next "abc" gives
     * true. The result is passed as showList's third argument.
     */
    private fun isDefaultMark(mark: String?, nextMark: String?): Boolean {
        return mark == nextMark || TextUtils.isEmpty(nextMark) || TextUtils.equals("0", nextMark)
    }
}
