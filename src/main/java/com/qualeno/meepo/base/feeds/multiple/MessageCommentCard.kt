/*
 * Vertical card that previews up to two comments as text rows on a padded background. setData
 * clears any earlier rows and builds one TextView per comment. Each row starts with an icon, then
 * the bold, coloured @nickname, a colon and the comment text, cut to four lines. Rows after the
 * first get a 6dp top gap, and an empty list leaves the card with no rows.
 */
package com.qualeno.meepo.base.feeds.multiple

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.text.CenteredImageSpan
import com.qualeno.meepo.base.R
import com.qualeno.meepo.bean.comment.CommentContent
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import unnamed.getColorCompat

class MessageCommentCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        orientation = LinearLayout.VERTICAL
        setPadding(
            context.dip(12),
            context.dip(10),
            context.dip(12),
            context.dip(10)
        )
        backgroundResource = R.drawable.bg_comment_refer
    }

    fun setData(data: List<CommentContent>) {
        try {
            // Clearing first keeps rows from piling up when the card is bound again with new data.
            removeAllViews()
            // The range ends at min(size, 2) - 1. Three comments give rows 0 and 1, one comment
            // gives only row 0, and an empty list runs no iteration.
            for (i in 0..Math.min(data.size, 2) - 1) {
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                val tv = TextView(context)
                tv.textSize = 12f
                tv.setLineSpacing(0f, 1.3f)
                tv.setTextColor(context.getColorCompat(R.color.black_main_02))
                tv.maxLines = 4
                tv.ellipsize = TextUtils.TruncateAt.END
                // The single space carries the centred image span, so the icon takes the place of
                // that character.
                tv.text = Spanny()
                    .append(
                        " ", CenteredImageSpan(
                            context,
                            R.mipmap.ic_message_hot_comment
                        )
                    )
                    .append("@" + data[i].userInfo.nickName, ForegroundColorSpan(context.getColorCompat(R.color.black_main)), StyleSpan(Typeface.BOLD))
                    .append(": ")
                    .append(data[i].content)
                // Only the first row sits flush against the card padding.
                if (i > 0) layoutParams.topMargin = context.dip(6) else layoutParams.topMargin = context.dip(0)
                addView(tv, layoutParams)
            }
        } catch (e: Exception) {
            // An exception stops the loop, and any rows added before it stay in the card.
            e.printStackTrace()
        }

    }
}
