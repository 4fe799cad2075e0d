/*
 * Builds a bottom bar for an article or message page with a comment input pill, a comment-list
 * entry, a related-stock entry and a like button. The host passes the content through setData,
 * which records the id and fixes the comment type by whether the content is a StarkArticle or a
 * Message. The click handlers read that shared state later, so a click before setData sees a null
 * id and an empty type. Three RxBus subscriptions, each disposed with the context, keep the input
 * hint, comment count and like state in step with events raised elsewhere. Optional callbacks give
 * the host each posted comment and a tracking hook.
 */
package com.qualeno.meepo.ui.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.showToast
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.disposeWith
import com.qualeno.meepo.R
import com.qualeno.meepo.base.business.event.MiscLikeEvent
import com.qualeno.meepo.base.business.resource.MiscBusiness
import com.qualeno.meepo.bean.comment.CommentContent
import com.qualeno.meepo.bean.kol.StarkArticle
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.comment.CommentModule
import com.qualeno.meepo.comment.ui.CommentInputFragment
import com.qualeno.meepo.ui.article.ArticleRelatedStocksListActivity
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.view_article_comment_bottom.view.*

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip

import unnamed.getColor

/**
* 文章底部评论栏
* 展示评论、相关股票和点赞入口
*/
class BaseArticleBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        backgroundColor = getColor(context, R.color.white)
        View.inflate(context, R.layout.view_article_comment_bottom, this)
        val divider = GradientDrawable()
        divider.cornerRadius = context.dip(40).toFloat()
        divider.setColor(getColor(context, R.color.xgb_item_divider))
        tv_comment_input_tips.background = divider
        tv_comment_input_tips.setOnClickListener {
            // checkLogin gates the input, so the dialog and the tracking callback run only when it
            // returns true.
            if (AccountAdmin.checkLogin(context)) {
                // A comment posted in the input dialog is handed to the host through
                // commentCallback, if one is set.
                CommentInputFragment.show(context, articleId, getCommentType()) {
                    commentCallback?.invoke(it)
                }
                trackCallback?.invoke()
            }
        }
        layout_comment.setOnClickListener {
            // Unlike the input pill, this uses isLoggedIn and sends signed-out users to the login
            // page after a toast.
            if (AccountAdmin.isLoggedIn()) {
                Router.navigate(context, "https://app.example/comments/${articleId}?type=${getCommentType()}")
            } else {
                showToast("登录以后才能查看评论")
                Router.navigate(context, "https://app.example/login")
            }
        }
        layout_stock.setOnClickListener {
            // Nothing happens until setData has run.
            data?.let {
                ArticleRelatedStocksListActivity.start(context, it)
                TrackMultiple.onEvent("Article_Addlist_Click")
            }
        }
        layout_like.setOnClickListener {
            (data as? StarkArticle)?.let {
                // Requests the inverse of the current like state; the shown state only changes in
                // the MiscLikeEvent subscription below, not here.
                MiscBusiness.likeResource(it.id, !it.like_info.is_liked, "stark_v_article")
            }
        }
        // The hint depends on login state, so it is refreshed on each event that
        // AccountActionFilter passes.
        RxBus.toObservable().filter(AccountActionFilter).subscribe { updateInputHint() }.disposeWith(context)
        RxBus.toObservable().filter(CommentPostedFilter).subscribe {
            val comment = it.params as CommentContent
            // Only comments on this content count; for example, articleId "42" matches resource_id
            // 42 through toString.
            if (TextUtils.equals(articleId, comment.extra.resource_id.toString())) {
                commentCount++
                setCommentCount(commentCount)
            }
        }.disposeWith(context)
        // Both the resource type and the article id must match, so likes on other articles are
        // ignored.
        RxBus.toObservable(MiscLikeEvent::class.java).filter {
            it.type == "stark_v_article" && (data as? StarkArticle)?.id == it.id
        }.subscribe { event ->
            (data as? StarkArticle)?.let {
                (it.like_info)?.let { info ->
                    if (info.is_liked != event.isLike) {
                        info.is_liked = event.isLike
                        info.liked_count = if (event.isLike) info.liked_count + 1 else info.liked_count - 1
                    }
                    updateLikeState()
                }
            }
        }.disposeWith(context)
        // Sets the hint once at construction, before any account event arrives.
        updateInputHint()
    }

    private fun updateInputHint() {
        if (AccountAdmin.isLoggedIn()) {
            tv_comment_input_tips.hint = CommentModule.currentHint()
        } else {
            tv_comment_input_tips.hint = "登录以后可以发表评论..."
        }
    }

    private var articleId: String? = null

    private var commentCount = 0

    private fun getCommentType(): String {
        // Any other content, or no content before setData, gives an empty type.
        return if (data is StarkArticle) "stark_content" else if (data is Message) "message" else ""
    }

    private var data: Any? = null
    fun setData(data: Any) {
        this.data = data

        if (data is StarkArticle) {
            articleId = data.id.toString()
            layout_like.visibility = View.VISIBLE
            updateLikeState()

            //设置评论
            setCommentCount(data.comment_info.comment_count)

        } else if (data is Message) {
            articleId = data.id
            // Messages have no like entry.
            layout_like.visibility = View.GONE
            setCommentCount(data.commentCount)
            // A null relatedStockPlates counts as zero, which hides the stock entry.
            setRelatedStockCount(data.relatedStockPlates?.size ?: 0)
        }
    }

    fun setCommentCount(count: Int) {
        try {
            // Stored so that comment-posted events increment from the value currently shown.
            commentCount = count
            //评论
            if (count > 0) {
                // A count of 0 or below shows only the label; for example, 3 gives "评论 3".
                tv_comment_count.setText("评论 $count")
            } else {
                tv_comment_count.setText("评论")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateLikeState() {
        (data as? StarkArticle)?.let {
            (it.like_info)?.let {
                // Same rule as the comment count: a count of 0 or below shows only the label.
                if (it.liked_count > 0) {
                    tv_like_count.setText("点赞 ${(it.liked_count)}")
                } else {
                    tv_like_count.setText("点赞")
                }
                // Liked content uses the stock-up colour and the filled icon; otherwise the
                // default colour and outline icon are used.
                if (it.is_liked) {
                    tv_like_count.setTextColor(getColor(context, R.color.xgb_stock_up))
                    tv_like_icon.setImageResource(R.mipmap.ic_article_bottom_liked)
                } else {
                    tv_like_count.setTextColor(getColor(context, R.color.black_main_02))
                    tv_like_icon.setImageResource(R.mipmap.ic_article_bottom_like)
                }
            }
        }
    }

    private fun setRelatedStockCount(count: Int) {
        // The stock entry appears only for a positive count; it is hidden at zero.
        if (count > 0) {
            layout_stock.visibility = View.VISIBLE
            tv_stock_count.setText("相关股票 $count")
        } else {
            layout_stock.visibility = View.GONE
            tv_stock_count.setText("相关股票")
        }
    }

    /**
     * Receives each comment posted through the input dialog; null turns it off.
     */
    private var commentCallback: ((CommentContent) -> Unit)? = null
    fun setCallBack(call: ((CommentContent) -> Unit)?) {
        this.commentCallback = call
    }

    /**
     * Invoked right after the input dialog is shown, only for logged-in users.
     */
    private var trackCallback: (() -> Unit)? = null
    fun setTrackCallback(call: (() -> Unit)?) {
        this.trackCallback = call
    }
}
