package com.qualeno.meepo.ui.article.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qualeno.business.EventID
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindTo
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.base.business.MessageFavEvent
import com.qualeno.meepo.bean.message.Message
import unnamed.getColor

class ArticleMenuView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var actionListener: ((View) -> Unit)? = null
    private var message: Message? = null

    init {
        inflate(context, R.layout.view_article_menu, this)
        // Only action 60002 events for the message currently shown update this menu.
        RxBus.toObservable().filter {
            it.action == EventID.EVENT_60002
        }.map {
            it.params as MessageFavEvent
        }
            .filter {
                it.id == message?.id
            }.subscribe {
                // The count moves by one per event and is not clamped; at zero or below the label
                // is hidden.
                message?.let { message ->
                    message.liked = it.isFav
                    if (it.isFav) {
                        message.likeCount++
                    } else {
                        message.likeCount--
                    }
                    setData(message)
                }
            }
            .bindTo(context)
        // All three buttons share one listener; the caller tells them apart by the view passed in.
        findViewById<ImageView>(R.id.action_read_mode).setOnClickListener { v ->
            actionListener?.invoke(v)
        }
        findViewById<LinearLayout>(R.id.action_fav_article).setOnClickListener { v ->
            actionListener?.invoke(v)
        }
        findViewById<LinearLayout>(R.id.action_share_article).setOnClickListener { v ->
            actionListener?.invoke(v)
        }
    }

    fun setData(data: Message) {
        // message is stored first, so a failing view update still leaves it set; the exception is
        // printed and the rest of the update is skipped.
        try {
            message = data
            val favIconCode = if (data.liked) "\ue629" else "\ue62a"
            val textColor = if (data.liked) R.color.marigold else R.color.black_main
            findViewById<IconFontTextView>(R.id.action_fav_article_icon).text = favIconCode
            findViewById<IconFontTextView>(R.id.action_fav_article_icon).setTextColor(getColor(context, textColor))
            if (data.likeCount > 0) {
                findViewById<TextView>(R.id.action_fav_article_tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.action_fav_article_tv).text = data.likeCount.toString()
            } else {
                findViewById<TextView>(R.id.action_fav_article_tv).visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setReadModeIcon(isReadMode: Boolean) {
        when (isReadMode) {
            true -> findViewById<ImageView>(R.id.action_read_mode).setImageResource(R.mipmap.ic_menu_article_read_mode)
            false -> findViewById<ImageView>(R.id.action_read_mode).setImageResource(R.mipmap.ic_menu_article_read_mode_light)
        }
    }

    fun showReadModeButton() {
        findViewById<ImageView>(R.id.action_read_mode).visibility = View.VISIBLE
    }

    fun setActionListener(listener: ((View) -> Unit)?) {
        actionListener = listener
    }
}
