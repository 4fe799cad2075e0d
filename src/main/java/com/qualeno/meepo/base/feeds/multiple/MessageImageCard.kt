/*
 * Feed card showing one message image as a thumbnail that opens the gallery-scale route on tap.
 * setData loads an 800x400 thumbnail and sets a click listener. The listener records a tracking
 * value, packs the view's on-screen position for the transition, and routes with both the full
 * image and the same thumbnail URL.
 */
package com.qualeno.meepo.base.feeds.multiple

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.alexvasilkov.gestures.animation.ViewPosition
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImageSized
import com.qualeno.meepo.base.R
import com.qualeno.meepo.bean.message.Message
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.message_type_image.view.*
import org.jetbrains.anko.dip

class MessageImageCard @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.message_type_image, this)
    }

    fun setData(data: Message?) {
        // A null message returns early, leaving whatever image and listener the card had before.
        if (data == null) {
            return
        }
        image_message_content.loadImageSized(data.compatImage.buildThumbnailUrl(800, 400), context.dip(6))
        image_message_content.setOnClickListener {
            TrackMultiple.setTrackValue(image_message_content, data.id)
            // The position is captured at tap time, so it reflects where the view currently sits
            // on screen.
            val position = ViewPosition.from(image_message_content)
            Router.build("https://xuangubao.cn/gallery-scale")
                .putExtra("position", position.pack())
                .putExtra("image_url", data.image)
                .putExtra("thumbnail_url", data.compatImage.buildThumbnailUrl(800, 400))
                .withAnimation(context as Activity, 0, 0)
                .open()
        }
    }
}
