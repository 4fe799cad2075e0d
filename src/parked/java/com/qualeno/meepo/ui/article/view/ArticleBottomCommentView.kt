/*
 * Builds a vertical comment bar under an article. It shows the comment count, an optional
 * related-stocks entry and a comment input hint, and sends taps to the comment page, the login
 * page, the stocks list or the comment input dialog. message and messageId start null, so setData
 * must run before the taps that use them do anything useful. Two RxBus subscriptions, bound to the
 * context's lifecycle through bindUntilEvent, refresh the hint and raise the shown count when a
 * comment for the current messageId arrives.
 */
package com.qualeno.meepo.ui.article.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.mobile
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindUntilEvent
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.comment.CommentContent
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.comment.CommentModule
import com.qualeno.meepo.comment.ui.CommentInputFragment
import com.qualeno.meepo.ui.article.ArticleRelatedStocksListActivity
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.view_message_comment_float.view.*

import org.jetbrains.anko.backgroundColor

import unnamed.getColor

class ArticleBottomCommentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Receives each comment posted from the input dialog. While it is null, posted comments are
     * not passed on.
     */
    private var callBack: ((CommentContent) -> Unit)? = null
    private var trackCallback: (() -> Unit)? = null

    init {
        orientation = LinearLayout.VERTICAL
        backgroundColor = getColor(this.context, R.color.white)

        View.inflate(context, R.layout.view_message_comment_float, this)

        layout_comment.setOnClickListener {
            // A logged-out user gets a message and the login page instead of the comments page.
            if (AccountAdmin.isLoggedIn()) {
                Router.open(context,"https://stocknews.example/comments/${messageId}")
            }else{
                mobile("登录以后才能查看评论")
                Router.open(context,"https://stocknews.example/login")
            }

        }

        layout_stock.setOnClickListener {
            // Does nothing until setData has stored a message.
            message?.apply {
                ArticleRelatedStocksListActivity.start(context, this)
                TrackMultiple.trackEvent("Article_Addlist_Click")
            }
        }
        // Re-reads the hint whenever an event with either action code arrives, so the hint can
        // change long after construction.
        RxBus.toObservable()
                .filter {
                    it.action == 10000 || it.action == 10001
                }
                .subscribe {
                    updateCommentHint()
                }
                .bindUntilEvent(this.context)

        // a newly posted comment on this message bumps the count
        RxBus.toObservable()
                .filter {
                    it.action == 90001
                }
                .subscribe {
                    val content = (it.params as CommentContent)
                    // Only comments for this view's messageId count. The increment starts from the
                    // last value set by setData or setCommentCount, so a stored 4 is shown as 5.
                    if (TextUtils.equals(messageId, content.messageId)) {
                        commentCount += 1
                        setCommentCount(commentCount)
                    }
                }
                .bindUntilEvent(this.context)

        tv_comment_input_tips.setOnClickListener {
            // The input dialog opens, and the track callback fires, only when checkLogin passes.
            if (AccountAdmin.checkLogin(this.context) ) {
                CommentInputFragment.show(context, messageId, "message") {
                    // Forwards the posted comment to the callback set through setCallBack.
                    callBack?.invoke(it)
                }
                trackCallback?.invoke()
            }
        }
        updateCommentHint()
    }

    private fun updateCommentHint() {
        if (AccountAdmin.isLoggedIn()) {
            tv_comment_input_tips.hint = CommentModule.commentHint()
        } else {
            tv_comment_input_tips.hint = "登录以后可以发表评论..."
        }
    }

    /**
     * Both stay null until setData. The click handlers and the count subscription read them.
     */
    private var message: Message? = null
    private var messageId: String? = null
    fun setData(msg: Message) {
        try {
            this.message = msg
            this.messageId = msg.id
            layout_comment.visibility = View.VISIBLE
            setCommentCount(msg.commentCount)
            // A null relatedStockPlates counts as zero, which hides the stocks entry.
            setRelatedStockCount(msg.relatedStockPlates?.size ?: 0)

        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    private var commentCount: Int = 0

    /**
     * The stored count is the base for later increments. A count of zero or below shows the label
     * without a number.
     */
    fun setCommentCount(count: Int) {
        try {
            this.commentCount = count
            if (count > 0) {
                tv_comment_count.text = "评论 $count"
            } else {
                tv_comment_count.text = "评论"
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    private fun setRelatedStockCount(count: Int) {
        if (count > 0) {
            layout_stock.visibility = View.VISIBLE
            tv_stock_count.text = "相关股票 $count"
        } else {
            // GONE removes the entry from the layout, so it takes no space when there are no
            // related stocks.
            layout_stock.visibility = View.GONE
            tv_stock_count.text = "相关股票"
        }
    }

    fun setCallBack(call: ((CommentContent) -> Unit)?) {
        callBack = call
    }

    fun setTrackCallback(call: (() -> Unit)?) {
        trackCallback = call
    }
}
