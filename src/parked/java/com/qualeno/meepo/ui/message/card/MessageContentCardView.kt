/*
 * Binds a Message to a vertical card holding a title, an optional summary, an optional cover image
 * and a stock list. The constructor inflates the layout into the view itself, so setData can find
 * each child by id. setData may be called again on the same view: each branch sets visibility both
 * ways so a reused card never keeps the last message's state. Any exception while binding is
 * printed and swallowed, leaving the card partly filled.
 */
package com.qualeno.meepo.ui.message.card

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.qualeno.meepo.R
import com.qualeno.meepo.base.stock.DefaultStockLayout
import com.qualeno.meepo.bean.message.Message

class MessageContentCardView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(
        context,
        attrs,
        defStyleAttr
) {
    init {
        View.inflate(context, R.layout.view_message_card_content, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        orientation = LinearLayout.VERTICAL
    }

    fun setData(data: Message) {
        try {
            findViewById<TextView>(R.id.item_news_title).text = data.title
            // A null or empty summary hides the description instead of leaving a blank line.
            val hasDesc = !TextUtils.isEmpty(data.summary)
            // Writing an empty string still clears text left from a previous message.
            findViewById<TextView>(R.id.item_news_desc).text = if (hasDesc) {
                data.summary
            } else {
                ""
            }
            findViewById<TextView>(R.id.item_news_desc).visibility = if (hasDesc) View.VISIBLE else View.GONE
            // A null or empty image hides the cover; the else branch must restore VISIBLE for
            // reused cards.
            if (TextUtils.isEmpty(data.image)) {
                findViewById<ImageView>(R.id.item_news_cover).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.item_news_cover).visibility = View.VISIBLE
                Glide.with(this).applyDefaultRequestOptions(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).load(data.image).into(findViewById<ImageView>(R.id.item_news_cover))
            }
            // Stocks are added on every setData call, even when the layout is hidden below.
            findViewById<DefaultStockLayout>(R.id.item_layout_stocks).addStock(data.stocks)
            // Shown only for a non-empty list on a message that is not premium, or is paid or
            // subscribed; for example, three stocks on a premium, unpaid, unsubscribed message
            // gives GONE.
            findViewById<DefaultStockLayout>(R.id.item_layout_stocks).visibility =
                    if (data.stocks != null && data.stocks.size > 0 && (!data.isPremium || data.isPaid || data.isSubscribed)) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
