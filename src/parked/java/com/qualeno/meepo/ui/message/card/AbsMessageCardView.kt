/*
 * Base for the message cards. It inflates a shared frame layout, makes the card full width with
 * wrap-content height, and applies the card background. It then asks the subclass to inflate its
 * own body into the frame's container. Content is bound later through setData.
 */
package com.qualeno.meepo.ui.message.card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.message.Message
import kotlinx.android.synthetic.main.view_message_card.*

abstract class AbsMessageCardView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
) {
    init {
        View.inflate(context, R.layout.view_message_card, this)
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        background = ContextCompat.getDrawable(context!!, R.drawable.ic_message_card_bg)

        // This runs from the base init, so a subclass override executes before any of the
        // subclass's own property initializers.
        inflateContainer(container)
    }

    abstract fun setData(data: Message)

    abstract fun inflateContainer(parent: ViewGroup)

}
