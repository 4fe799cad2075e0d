/*
 * Builds the single mixed list shown under an article: section title rows, comment rows, a row
 * that links to all comments, and related-article rows. populateList clears and refills mData in
 * display order. getItemViewType then maps each item's runtime class to a type from 1 to 4,
 * onCreateHolder picks the view for that type, and onBindHolder casts the item back to its class.
 * articleId must be set before the all-comments row is tapped, because the click handler in init
 * reads it then.
 */
package com.qualeno.meepo.ui.article.adapter

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.qualeno.business.net.common.ListRespResult
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.RelativeDateFormat
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.library.recyclerhelper.clever.setOnItemClick
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.comment.CommentContent
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.comment.bean.MessageCommentList
import com.qualeno.meepo.comment.view.CommentItemView
import com.qualeno.robin.Router

class ArticleBottomRelatedAdapter2(context: Context) :
    CleverV2Adapter<ArticleBottomRelatedAdapter2.ViewHolder, Any>(context) {

    /**
     * Read by the click handler for the all-comments row to build the comments route; it stays "0"
     * until the caller assigns it.
     */
    var articleId: String = "0"

    /**
     * viewType comes from getItemViewType below; any value outside 1 to 4 falls back to a comment
     * view.
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        Log.d("@@@dev", "viewType: $viewType")
        return when (viewType) {
            1 -> ViewHolder(CommentItemView(context!!))
            2 -> ViewHolder(inflate.inflate(R.layout.view_more_comment, parent, false))
            3 -> ViewHolder(inflate.inflate(R.layout.view_article_related, parent, false))
            4 -> {
                ViewHolder(
                    inflate.inflate(
                        R.layout.sticky_article_item,
                        parent,
                        false
                    )
                )
            }
            else -> ViewHolder(CommentItemView(context!!))
        }
    }

    override fun onBindHolder(holder: ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            1 -> {
                // A null item leaves the recycled comment view showing whatever it held before.
                getItem(position)?.also { (holder.itemView as CommentItemView).setData(it as CommentContent) }
            }
            2 -> {
                // Type 2 items are the plain String label built in populateList, for example the
                // all-comments text with the total count.
                holder.itemView.findViewById<TextView>(R.id.tv_more_comment).text = (getItem(position) as String)
            }
            3 -> {
                val message = getItem(position) as Message
                // Visibility is set in both branches because row views are recycled, so a row
                // without an image must not keep the previous cover.
                if (TextUtils.isEmpty(message.image)) {
                    holder.itemView.findViewById<NiceImageView>(R.id.iv_article_cover).visibility = View.GONE
                } else {
                    holder.itemView.findViewById<NiceImageView>(R.id.iv_article_cover).visibility = View.VISIBLE
                    holder.itemView.findViewById<NiceImageView>(R.id.iv_article_cover)
                        .loadImage(message.image.buildThumbnailUrl(400, 400))
                }
                holder.itemView.findViewById<TextView>(R.id.tv_article_title).text = message.title
                // manualUpdatedAt is turned into a date first, and then into text relative to now
                // for the source line.
                val date = RelativeDateFormat
                    .format(
                        context,
                        DateUtil.fromTimestamp(message.manualUpdatedAt)
                    )
                // Produces the subject title and the relative date joined by a middle dot.
                holder.itemView.findViewById<TextView>(R.id.tv_article_source).text = Spanny()
                    .append(message.fromSubject.title).append("·").append(date)
                // The listener is replaced on every bind, so a recycled row always opens the
                // message it currently shows.
                holder.itemView.setOnClickListener {
                    Router.openUrl("https://app.example/article/${message.id}?fromSubjectId=${message.fromSubject.subjectId}")
                }
            }
            4 -> {
                getItem(position)?.also {
                    holder.itemView.findViewById<TextView>(R.id.tv_article_sticky_title).text = (it as ArticleStiky).placeHolder
                }
            }
        }
    }


    init {
        // The stable ids come from getItemId, which returns the position itself.
        setHasStableIds(true)
        // Only the all-comments row is handled here; article rows set their own listener in
        // onBindHolder, and other rows do nothing.
        setOnItemClick { item, position ->
            when (getItemViewType(position)) {
                2 -> {

                    Router.open(
                        context,
                        "https://app.example/comments/${articleId}"
                    )
                }
                else -> {
                }
            }
        }
    }

    class ViewHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {
        override fun setData(data: Any) {

        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    /**
     * Order is: one section title, up to articleDisplayCount comments, the all-comments row, then
     * the related title and all messages. For example, total_count 10, 5 hot items and
     * articleDisplayCount 3 give a hot title, 3 hot comments and an all-comments row showing 10.
     */
    fun populateList(commentList: MessageCommentList, messageData: ListRespResult<Message>) {
        clearData()
        // With total_count at 0, no comment section is added even if the item lists are not empty.
        if (commentList.total_count > 0) {
            // Hot comments take precedence; the latest items are used only when there are no hot
            // items.
            if (commentList.hotItems.size > 0) {
                mData.add(ArticleStiky().apply { placeHolder = "热门评论" })
                if (commentList.hotItems.size > commentList.articleDisplayCount) {
                    mData.addAll(commentList.hotItems.subList(0, commentList.articleDisplayCount))
                } else {
                    mData.addAll(commentList.hotItems)
                }
            } else {
                mData.add(ArticleStiky().apply { placeHolder = "最新评论" })
                if (commentList.items.size > commentList.articleDisplayCount) {
                    mData.addAll(commentList.items.subList(0, commentList.articleDisplayCount))
                } else {
                    mData.addAll(commentList.items)
                }
            }
            // The link row needs more than one comment in total and at least one item in either
            // list.
            if (commentList.total_count > 1 && (commentList.hotItems.size > 0 || commentList.items.size > 0)) {
                mData.add("全部评论(${commentList.total_count})")
            }
        }
        if (messageData.items.size > 0) {
            mData.add(ArticleStiky().apply { placeHolder = "相关推荐" })
            mData.addAll(messageData.items)
        }
        // The whole list is rebuilt, so a full refresh is issued rather than ranged updates.
        notifyDataSetChanged()
    }

    /**
     * A null item maps to 1. A class outside the four known ones is passed to the base class for
     * its type.
     */
    override fun getItemViewType(position: Int): Int {
        getItem(position)?.also {
            when (it) {
                is CommentContent -> return 1
                is String -> return 2
                is Message -> return 3
                is ArticleStiky -> return 4
            }
            return super.getItemViewType(position)
        }
        return 1
    }

}

/**
 * A section title row of the list (热门评论, 最新评论, 相关推荐).
 */
class ArticleStiky {
    var placeHolder: String = ""
}
