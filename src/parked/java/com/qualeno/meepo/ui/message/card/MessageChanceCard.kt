/*
 * Card variant that inflates its own layout into the shared container. After the first layout pass
 * it sets both header cover images to the header's height. It binds a blurred subject cover, the
 * creation date and time, the subject title, the focus tags, and the nested content and code
 * views. Binding errors are printed and ignored.
 */
package com.qualeno.meepo.ui.message.card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.qualeno.framework.image.loadBlurred
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.message.Message
import kotlinx.android.synthetic.main.view_message_card_chance.*
import java.text.SimpleDateFormat

class MessageChanceCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsMessageCardView(
    context,
    attrs,
    defStyleAttr
) {
    override fun inflateContainer(parent: ViewGroup) {
        View.inflate(context, R.layout.view_message_card_chance, parent);

        // Once laid out, stretch the cover images to the header's height
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val imgSubjectCover = findViewById<ImageView>(R.id.img_subject_cover)
                // The new params replace any layout rules set in the layout file: the width
                // matches the parent and the height copies the header's measured height.
                imgSubjectCover.layoutParams =
                    RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, findViewById<RelativeLayout>(R.id.view_header).height)

                val imgSubjectOverlayCover = findViewById<ImageView>(R.id.img_subject_cover_overlay)
                imgSubjectOverlayCover.layoutParams =
                    RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, findViewById<RelativeLayout>(R.id.view_header).height)

                // The listener unregisters after its first pass, because assigning layoutParams
                // requests another layout that would otherwise call it again. Later header height
                // changes do not resize the covers.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }

        })
    }

    override fun setData(data: Message) {
        try {
            val imgSubjectCover = findViewById<ImageView>(R.id.img_subject_cover)
            imgSubjectCover.loadBlurred(data.fromSubject.image, 2, 5)
            // createdAt is treated as seconds and scaled to milliseconds. The Long literal keeps
            // the product from overflowing Int. For example, 90 seconds becomes 90000 ms, which
            // shows as 00:01:30 when the device zone is UTC. Both formatters use the device's
            // default zone.
            findViewById<TextView>(R.id.tv_current_date).text =
                    SimpleDateFormat("MM-dd").format(data.createdAt * 1000L)
            findViewById<TextView>(R.id.tv_current_time).text =
                    SimpleDateFormat("HH:mm:ss").format(data.createdAt * 1000L)
            findViewById<TextView>(R.id.tv_subject_name).text =
                    data.fromSubject.title
            // The focus tags go to the label view, which exposes a main color afterwards.
            label_view.setData(data.todaysFocusTags)

            val subjectColor = label_view.mainColor

            message_content.setData(data)
            message_code.setData(data)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
