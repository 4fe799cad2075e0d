/*
 * Fills a media container for one message: a video card when mediaType is 1 or 2, an image card
 * when the image is non-empty, and otherwise the container is hidden. The container is cleared
 * first, so rebinding a recycled view does not stack cards.
 */
package com.qualeno.meepo.base.message

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.qualeno.meepo.base.R
import com.qualeno.meepo.base.message.multiple.MessageImageCard
import com.qualeno.meepo.base.message.multiple.MessageVideoCard
import com.qualeno.meepo.bean.message.Message

import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip

class DefaultMessageMediaView : MessageMediaView {

    override fun bind(context: Context, parent: ViewGroup, message: Message) {
        parent.visibility = View.VISIBLE

        parent.removeAllViews()


        if (message.mediaType == 1 || message.mediaType == 2) {//视频
            val videoView = MessageVideoCard(context)
            val dm = context.resources.displayMetrics
            // Example: on a 1080px-wide screen with 16px padding, inW = 1080 - 32 = 1048, and the
            // height is 1048 * 0.5625 = 589, a 16:9 frame.
            val inW = dm.widthPixels - context.dimen(R.dimen.xgb_padding_large) * 2
            videoView.layoutParams = FrameLayout.LayoutParams(inW, (inW * 0.5625f).toInt())
            videoView.setData(message)
            parent.addView(videoView)
        } else if (message.image?.isNotEmpty() == true) {
            parent.visibility = View.VISIBLE
            parent.removeAllViews()
            val imageView = MessageImageCard(context)
            imageView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.dip(120))
            imageView.setData(message)
            parent.addView(imageView)
        } else {
            parent.visibility = View.GONE
        }
    }


}
