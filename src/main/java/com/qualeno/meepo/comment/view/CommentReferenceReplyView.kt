/*
 * Renders up to two quoted replies to a comment as tappable text rows inside a padded, vertical
 * container, plus a footer line when more replies exist. The constructor sets padding, background
 * and orientation and inflates a layout. setData then clears every child and rebuilds the rows in
 * list order, so it can be called again on the same view. Each row's text is a Spanny with a bold,
 * accent-colored @name prefix followed by the reply content, and tapping a row opens a Router
 * route keyed by that reply's ids.
 */
package com.qualeno.meepo.comment.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.bean.comment.CommentContent
import com.qualeno.meepo.comment.R
import com.qualeno.robin.Router

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

import unnamed.getColor

/**
 * @title: CommentReferenceReplyView
 */
class CommentReferenceReplyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        setPadding(context.dip(12), context.dip(10), context.dip(12), context.dip(10))
        backgroundResource = R.drawable.bg_comment_refer
        orientation = LinearLayout.VERTICAL

        View.inflate(context, R.layout.view_comment_reference_reply, this)

    }


    /**
     * Shows at most the first two items. With five items it adds two rows, the second with a 6dp
     * top margin, and one footer with a 5dp top margin. With two items it adds just the two rows,
     * and with an empty list the view ends up with no children. Any exception is printed and
     * swallowed, leaving whatever rows were added before it.
     */
    fun setData(data: List<CommentContent>) {
        try {
            // Clearing first keeps repeated calls from stacking rows on top of earlier ones. It
            // also removes the children inflated in init.
            removeAllViews()


            data.take(2).mapIndexed { index, commentContent ->

                val tvParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                TextView(context).apply {
                    textSize = 13F
                    textColor = getColor(context, R.color.black_main_02)

                    // Items flagged as the author get a suffix on the nickname. A null isAuthor
                    // counts as not the author.
                    val userName = commentContent.userInfo.nickName + if (commentContent.isAuthor == true) "(作者)" else ""

                    val spannyTitle = Spanny().append("@$userName", ForegroundColorSpan(getColor(context, R.color.colorAccent)), StyleSpan(Typeface.BOLD)).append(": ").append(commentContent.content)

                    text = spannyTitle

                    setOnClickListener {
                        // data[index] is the same item as commentContent, so the route uses the
                        // tapped row's resource_id, rootCommentId, id and type.
                        Router.open("https://app.example/comments/reply/${data[index].extra.resource_id}/${data[index].rootCommentId}?reply=${data[index].id}&type=${data[index].extra.type}")
                    }


                    maxLines = 4
                    ellipsize = TextUtils.TruncateAt.END


                    if (index > 0) {
                        tvParams.topMargin = context.dip(6)
                    } else {
                        tvParams.topMargin = context.dip(0)
                    }


                }.apply {
                    addView(this, tvParams)
                }
            }



            // The footer appears only when some items were left out of the two rows above.
            if (data.size > 2) {
                val containerParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                containerParams.topMargin = context.dip(5)

                IconFontTextView(context).apply {
                    textSize = 12F
                    textColor = getColor(context, R.color.colorAccent)

                    text = "查看全部回复\uE610"
                }.apply {
                    addView(this, containerParams)
                }
            }


        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

}
