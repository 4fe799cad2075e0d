/*
 * A card variant that inflates its own layout into the shared container. It binds the subject
 * title and the formatted creation time, then passes the whole message to the nested content and
 * code views.
 */
package com.qualeno.meepo.ui.message.card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.message.Message
import kotlinx.android.synthetic.main.view_message_card_724.*

class Message724CardView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AbsMessageCardView(
        context,
        attrs,
        defStyleAttr
) {
    override fun inflateContainer(parent: ViewGroup) {
        View.inflate(context, R.layout.view_message_card_724, parent)
    }

    override fun setData(data: Message) {
        // Any exception thrown while binding is printed and swallowed, so a partly filled card
        // still shows.
        try {
            txt_message_subject_title.text = data.fromSubject.title
            txt_created_at.text = DateUtil.format(data.createdAt, "yyyy-MM-dd HH:mm:ss")

            // Both nested views come from the inflated layout and each receives the full message.
            message_content.setData(data)
            message_code.setData(data)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
