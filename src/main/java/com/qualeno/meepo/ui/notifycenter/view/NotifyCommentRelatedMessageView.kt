/*
 * Shows a compact card for a comment's related article, built either from a ReplyToMessage or from
 * a ReplyToStarkContent in the same inflated layout. Both setData overloads switch between a
 * deleted placeholder for null data and the content block, fill the title, and show an 80x80
 * thumbnail only when the image URL is non-blank. They differ only in the footer line, and each
 * prints and swallows any exception so a bad item does not propagate an error to the caller.
 */
package com.qualeno.meepo.ui.notifycenter.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.utilities.RelativeDateFormat
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.comment.ReplyToMessage
import com.qualeno.meepo.bean.comment.ReplyToStarkContent
import kotlinx.android.synthetic.main.view_notify_comment_related_message.view.*
import java.util.Date

/**
 * 消息相关资源的数据列表
 */
class NotifyCommentRelatedMessageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.view_notify_comment_related_message, this)
        orientation = LinearLayout.VERTICAL
    }

    fun setData(data: ReplyToMessage?) {
        try {
            // Null data means the resource is gone, so only the placeholder is shown.
            if (data == null) {
                tv_message_delete.visibility = View.VISIBLE
                layout_comment_message.visibility = View.GONE
            } else {
                tv_message_delete.visibility = View.GONE
                layout_comment_message.visibility = View.VISIBLE
                tv_message_title.text = data.title
                // Whitespace-only or null URLs count as empty and hide the cover rather than load
                // a blank image.
                if (TextUtils.isEmpty(data.image?.trim())) {
                    img_message_cover.visibility = View.GONE
                } else {
                    img_message_cover.visibility = View.VISIBLE
                    img_message_cover.loadImage(data.image.buildThumbnailUrl(80, 80))
                }
                // createdAt is in seconds and Date needs milliseconds, so 120 becomes 120000; the
                // footer joins subjTitle and the relative time with a middle dot.
                tv_message_create_at.text =  String.format("%s·%s", data.subjTitle, RelativeDateFormat.format(context, Date(data.createdAt * 1000)))
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    /**
     * kol 数据
     */
    fun setData(data: ReplyToStarkContent?) {
        try {
            if (data == null) {
                tv_message_delete.visibility = View.VISIBLE
                layout_comment_message.visibility = View.GONE
            } else {
                tv_message_delete.visibility = View.GONE
                layout_comment_message.visibility = View.VISIBLE
                tv_message_title.text = data.title
                if (TextUtils.isEmpty(data.image_url?.trim())) {
                    img_message_cover.visibility = View.GONE
                } else {
                    img_message_cover.visibility = View.VISIBLE
                    img_message_cover.loadImage(data.image_url.buildThumbnailUrl(80, 80))
                }
                // The kol footer shows the author name in place of a subject and time.
                tv_message_create_at.text =  data.author_name
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
