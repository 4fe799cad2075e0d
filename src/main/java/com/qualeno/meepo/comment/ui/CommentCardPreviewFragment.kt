package com.qualeno.meepo.comment.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.qualeno.meepo.comment.view.CommentShareCardView

/**
 * 评论分享卡片预览: the page the card-preview screen shows for one comment (arguments msgId, cid, type), the comment's
 * share card, which the preview screen captures and shares.
 */
class CommentCardPreviewFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            CommentShareCardView(inflater.context)
}
