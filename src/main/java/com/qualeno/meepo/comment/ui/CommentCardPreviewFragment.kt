/*
 * The fragment's whole view is the share card, filled by two requests in a row. The comment detail
 * is fetched first, and the message detail only once it arrives, so the card is set only when both
 * have come. Both subscriptions are bound to the fragment's lifecycle. The comment request uses a
 * limit of 1, since only the comment itself is read from its result.
 */
package com.qualeno.meepo.comment.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.bindLifecycle
import com.qualeno.meepo.business.message.MessageApi
import com.qualeno.meepo.comment.bean.CommentShareInfo
import com.qualeno.meepo.comment.business.api.CommentListApi
import com.qualeno.meepo.comment.view.CommentShareCardView

/**
 * 评论分享卡片预览: the page the card-preview screen shows for one comment (arguments msgId, cid, type), the comment's
 * share card, which the preview screen captures and shares. The card is filled from the comment (its writer and text)
 * and from its message (title, subject and share link).
 */
class CommentCardPreviewFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            CommentShareCardView(inflater.context).apply { orientation = LinearLayout.VERTICAL }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a msgId argument nothing is requested and the card stays empty.
        val msgId = arguments?.get("msgId")?.toString() ?: return
        // The comment id must parse as a Long; any other value also leaves the card empty.
        val cid = arguments?.get("cid")?.toString()?.toLongOrNull() ?: return
        // Only comments on a message are offered for the card, so the comment is asked for under "message".
        ApiFactory.create(CommentListApi::class.java).getCommentDetail(msgId, "message", cid, null, 1).toWscnResponse().subscribeWithView { detail ->
            ApiFactory.create(MessageApi::class.java).getMessageDetail(msgId).toWscnResponse().subscribeWithView { message ->
                (view as CommentShareCardView).setData(CommentShareInfo().apply {
                    // The writer's fields stay null when the detail carries no comment or no user
                    // info.
                    nickName = detail.comment?.userInfo?.nickName
                    portrait = detail.comment?.userInfo?.portrait
                    commentContent = detail.comment?.content
                    messageTitle = message.title
                    subjTitle = message.fromSubject?.title
                    // An empty string rather than null when the message has no subject or the
                    // subject has no image.
                    subjImage = message.fromSubject?.image ?: ""
                    shareUrl = message.shareUrl2
                })
            }.bindLifecycle(this)
        }.bindLifecycle(this)
    }
}
