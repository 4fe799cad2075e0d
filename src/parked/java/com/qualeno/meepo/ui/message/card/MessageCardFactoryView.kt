/*
 * Host view that picks a card variant from the message's subject id, binds the message to it and
 * adds it as a child. Through the capture interface it renders itself to a bitmap. Set the data
 * before capturing so the card is part of what gets drawn.
 */
package com.qualeno.meepo.ui.message.card

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import com.qualeno.meepo.bean.message.Message
import com.qualeno.screen.capture.AndroidViewCaptureUtil
import com.qualeno.screen.capture.IScreenCapture

class MessageCardFactoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
), IScreenCapture {
    /**
     * Both capture methods draw the same view the same way.
     */
    override fun captureScreen(): Bitmap {
        return AndroidViewCaptureUtil.captureView(this)
    }

    override fun capture(): Bitmap {
        return AndroidViewCaptureUtil.captureView(this)
    }

    fun setData(data: Message) {
        val id = data.fromSubject.id
        val messageCardView: AbsMessageCardView

        // Subject "14" gives the normal card, "9" gives the 724 card and "172" gives the chance
        // card. Any other id, including null, falls through to the 724 card, because the literal
        // is never null.
        if (TextUtils.equals(id, "14")) {
            messageCardView = MessageNormalCardView(context)
        } else if (TextUtils.equals(id, "9")) {
            messageCardView = Message724CardView(context)
        } else if (TextUtils.equals(id, "172")) {
            messageCardView = MessageChanceCard(context)
        } else {
            messageCardView = Message724CardView(context)
        }
        messageCardView.setData(data)
        // Each call appends another card, and earlier cards stay as children.
        addView(messageCardView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
