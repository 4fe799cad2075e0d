/*
 * Shows one comment with its replies, loaded page by page through CommentListPresenter, which
 * calls back showTotalCount and showList. The first load passes no mark, and each load-more passes
 * the mark the last page returned. The input bar stays hidden until the list's first item is a
 * CommentContent, which then becomes the reply target.
 */
package com.qualeno.meepo.comment.ui

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.qualeno.business.BusinessActivity
import com.qualeno.framework.widget.recycler.WSCNRecycler
import com.qualeno.meepo.bean.comment.CommentContent
import com.qualeno.meepo.comment.R
import com.qualeno.meepo.comment.adapter.CommentDetailListAdapter
import com.qualeno.meepo.comment.business.CommentListPresenter
import com.qualeno.meepo.comment.view.CommentInputFloatView

/**
 * 评论详情: one comment and its replies (route /comments/reply/:msgId/:id?reply=&type=), with the input bar to
 * reply to it.
 */
class CommentReplyDetailActivity : BusinessActivity<CommentListPresenter>(), CommentListPresenter.ICommentListView {

    private val adapter by lazy { CommentDetailListAdapter(this) }
    private var msgId = "0"
    private var commentId = 0L
    private var type = "message"
    /**
     * The mark from the last page, sent with the next load-more; null until the first page
     * arrives.
     */
    private var nextMark: String? = null

    override fun getLayoutId() = R.layout.activity_comment_reply_detail

    override fun onCreatePresenter() = CommentListPresenter(this)

    override fun dealIntent() {
        super.dealIntent()
        msgId = intent.getStringExtra("msgId") ?: "0"
        // Read as a long extra, so a missing one leaves 0.
        commentId = intent.getLongExtra("id", 0L)
        type = intent.getStringExtra("type") ?: "message"
    }

    override fun initView() {
        super.initView()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<WSCNRecycler>(R.id.recyclerview).also { it.adapter = adapter }.useDefaultLoadMoreView().setLoadMoreListener {
            presenter?.loadDetail(msgId, type, commentId, nextMark)
        }
        presenter?.loadDetail(msgId, type, commentId, null)
    }

    override fun showTotalCount(count: Int) {
        supportActionBar?.title = "${count}条回复"
    }

    override fun showList(items: MutableList<out Any>, text: String, isRefresh: Boolean) {
        // Pages are appended and never replace what is already shown.
        adapter.addData(items.toList())
        nextMark = text
        // Load-more stays on only while the presenter reports isRefresh as true.
        findViewById<WSCNRecycler>(R.id.recyclerview).setLoadMoreEnabled(isRefresh)
        (adapter.getItem(0) as? CommentContent)?.let { root ->
            findViewById<CommentInputFloatView>(R.id.layout_input).apply {
                visibility = View.VISIBLE
                // Runs on every page, so the target is set again to the same first item each time.
                setTarget(msgId, type, root)
            }
        }
    }
}
