/*
 * Shows one related live room: up to four subscriber avatars pinned to the corners of a container,
 * the room title with its audience count, and the time and text of the last message. setData
 * stores the streamer and fills the views, and the click listener set in the constructor reads
 * that stored streamer to open the room by its id. Until setData has run, taps do nothing.
 */
package com.qualeno.meepo.ui.subject.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.streamer.Streamer
import com.qualeno.robin.Router
import kotlinx.android.synthetic.main.view_column_related_live.view.*
import org.jetbrains.anko.dip
import unnamed.getColor

class SubjectColumnRelatedLiveRoomView : LinearLayout {
    private var streamer: Streamer? = null

    @SuppressLint("SetTextI18n")
    fun setData(data: Streamer) {
        try {
            this.streamer = data
            // Clearing first means a repeated setData call replaces the avatars instead of
            // stacking new ones on the old.
            avatar_container.removeAllViews()
            // This caps the avatars at four. Six images give four avatars, two give two, and an
            // empty list draws none.
            val loopCount = Math.min(4, data.subscriber_images.size)
            val subImages = data.subscriber_images.subList(0, loopCount)
            subImages.forEachIndexed { index, image ->
                val live_icon = NiceImageView(ContextThemeWrapper(context, R.style.XGB_ImageBorder_Circle))
                live_icon.setBorderColor(Color.WHITE)
                val layoutParams = RelativeLayout.LayoutParams(context.dip(25), context.dip(25))
                // Index 0 goes top-left, 1 top-right, 2 bottom-left and 3 bottom-right. Because at
                // most four images are looped, the modulo never changes the index.
                when (index % 4) {
                    0 -> {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    }
                    1 -> {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    }
                    2 -> {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    }
                    3 -> {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    }
                }
                live_icon.loadImage(image)
                avatar_container.addView(live_icon, layoutParams)
            }
            // For example, title "A" with an audience of 12 shows as "A(12)".
            tv_live_title.text = Spanny().append(data.title)
                    .append("(" + data.audience_num + ")")
            val last_message = data.last_message
            // The time is formatted as HH:mm, then a tab, then the message text, both in the same
            // color.
            val time = Spanny().append(DateUtil.timeStampToDate(last_message.created_at, "HH:mm"), ForegroundColorSpan(getColor(context, R.color.black_main_03)))
                    .append("\t")
                    .append(last_message.contentNotStyle, ForegroundColorSpan(getColor(context, R.color.black_main_03)))
            tv_live_summary.text = time
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        orientation = LinearLayout.VERTICAL
        View.inflate(getContext(), R.layout.view_column_related_live, this)
        // The streamer is null until setData runs, so a click before then opens nothing.
        setOnClickListener{
            streamer?.let {
                Router.open("https://live.example/marketlive/" + it.id)
            }
        }
    }
}
