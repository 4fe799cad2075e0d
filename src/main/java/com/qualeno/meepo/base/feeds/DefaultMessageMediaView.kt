/*
 * Fills a feed item's media container from a Message. When mediaType is 1 or 2 it adds a
 * FeedVideoCard, otherwise a MessageImageCard when image is non-empty, and otherwise it hides the
 * container. The container is cleared first, so each call replaces any card bound earlier.
 */
package com.qualeno.meepo.base.feeds

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.qualeno.meepo.base.R
import com.qualeno.meepo.base.feeds.multiple.FeedVideoCard
import com.qualeno.meepo.base.feeds.multiple.MessageImageCard
import com.qualeno.meepo.bean.message.Message

import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip

class DefaultMessageMediaView : IFeedMediaView<Message> {
    override fun bindMedia(context: Context, parent: ViewGroup, message: Message) {
        parent.visibility = View.VISIBLE
        parent.removeAllViews()
        // The video check comes first, so a message with a video type and an image gets only the
        // video card.
        if (message.mediaType == 1
                || message.mediaType == 2) {
            val videoCard = FeedVideoCard(context)
            // Width is the screen width less the large padding on both sides, and height is width
            // × 0.5625 (16:9); for example, 1080 − 2×48 = 984 wide gives 553 high.
            context.resources.displayMetrics.widthPixels.minus(context.dimen(R.dimen.xgb_padding_large) * 2).let {
                videoCard.layoutParams = FrameLayout.LayoutParams(it, (it * 0.5625f).toInt())
            }

            videoCard.setData(message)
            parent.addView(videoCard)
        } else if (message.image.isNullOrEmpty().not()) {
            parent.visibility = View.VISIBLE
            parent.removeAllViews()

            val articleImageCard = MessageImageCard(context)
            // Image cards fill the width at a fixed 120dp height.
            articleImageCard.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.dip(120))
            articleImageCard.setData(message)
            parent.addView(articleImageCard)
        } else {
            parent.visibility = View.GONE
        }
    }
}
