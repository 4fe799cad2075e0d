/*
 * Shows one trial message as a tappable card. `setData` binds the title and cover image and sets a
 * click listener that opens the course or article route and then sends a tracking event. The
 * layout is inflated in `init`, so the synthetic view references are ready before any `setData`
 * call.
 */
package com.qualeno.meepo.ui.subject.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImage
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.message.Message
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.item_message_trial_view.view.*

import org.jetbrains.anko.bundleOf

class MessageTrialItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(
    context,
    attrs,
    defStyle
) {

    init {
        // Clipping is turned off so that children can draw outside this layout's bounds and
        // padding.
        clipChildren = false
        clipToPadding = false
        View.inflate(context, R.layout.item_message_trial_view, this)
    }

    fun setData(data: Message) {
        try {
            // The listener captures this call's `data`, so each `setData` replaces the target.
            // Course messages use the key "fromSubjectId" and others use "subjectId". Both keys
            // carry the possibly null source subject id.
            setOnClickListener {
                if (data.isCourseMessage()) {
                    Router.build("https://app.example/course/${data.id}")
                        .with(bundleOf("fromSubjectId" to data.fromSubject?.subjectId))
                        .navigate()
                } else {
                    Router.build("https://app.example/article/${data.id}")
                        .with(bundleOf("subjectId" to data.fromSubject?.subjectId))
                        .navigate()
                }
                TrackMultiple.trackEvent("Subject_Article_Trial_Click" ,data.id)
            }
            tv_message_title.text = data.title
            // A non-empty image string is loaded as a thumbnail URL built with 200 and 80. A null
            // or empty string loads the bundled mipmap instead.
            if (!TextUtils.isEmpty(data.image)) {
                img_message_cover.loadImage(data.image?.buildThumbnailUrl(200, 80))
            } else {
                img_message_cover.loadImage(R.mipmap.ic_trial_message_bg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
