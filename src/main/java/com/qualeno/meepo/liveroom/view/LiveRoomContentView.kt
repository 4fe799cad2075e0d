/*
 * Vertical card that renders one live-room message. init inflates the layout and registers this
 * view as the HtmlProvider of both HTML text views. setData renders the converted message body. It
 * also shows a reply block headed "回复@name:" when there is a reply, and a pay-to-unlock prompt
 * when the content is refused. The HtmlProvider callbacks open links through Router and load
 * images with Glide. They also open the gallery route with the tapped image list and its index.
 * Any exception inside setData is caught and printed, so a failure can leave the card partly
 * updated.
 */
package com.qualeno.meepo.liveroom.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.html.ImageHtmlLayout
import com.qualeno.meepo.bean.streamer.StreamMessage
import com.qualeno.meepo.liveroom.ContentConvert
import com.qualeno.meepo.liveroom.LiveRoomProvider
import com.qualeno.meepo.liveroom.R
import com.qualeno.robin.Router
import kotlinx.android.synthetic.main.view_live_room_message_content.view.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.dip
import unnamed.getColorCompat

/**
 * 直播主体布局
 */

class LiveRoomContentView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ImageHtmlLayout.HtmlProvider {

    init {
        setBackgroundResource(R.drawable.drawable_live_room_main_content_bg)
        setPadding(context.dip(12), context.dip(8), context.dip(12), context.dip(8))
        orientation = LinearLayout.VERTICAL
        clipToPadding = false
        View.inflate(context, R.layout.view_live_room_message_content, this)
        // Both HTML views get this view as their provider, so link, image and image-click handling
        // for either text goes through the overrides below.
        tv_render_content.setProvider(this)
        tv_render_comment.setProvider(this)

        // The tap only has an effect when the hosting context implements LiveRoomProvider.
        tv_pay_unlock.setOnClickListener {
            (context as? LiveRoomProvider)?.release()
        }
    }


    @SuppressLint("SetTextI18n")
    fun setData(data: StreamMessage) {
        try {
            tv_render_content.setHtml(ContentConvert.getContent(data))

            // The reply text and divider are shown or hidden together, and both branches set
            // visibility so a reused card never keeps an earlier reply.
            if (data.reply_content != null) {
                tv_render_comment.visibility = View.VISIBLE
                v_divider.visibility = View.VISIBLE
                val signature = Spanny().appendText("回复@" + data.reply_content.user.display_name + ":")
                tv_render_comment.setHtml(signature.appendText(ContentConvert.getContent(data.reply_content)).toString())
            } else {
                tv_render_comment.visibility = View.GONE
                v_divider.visibility = View.GONE
            }

            if (data.isContentRefused()) {
                (context as? LiveRoomProvider)?.getStreamer()
                tv_pay_unlock.visibility = View.VISIBLE
                tv_pay_unlock.movementMethod = LinkMovementMethod.getInstance()
                // Only the subscribe phrase gets the accent-color span. The masked prefix stays in
                // the default color.
                tv_pay_unlock.text = Spanny().appendText("****为付费内容，")
                        .appendSpanned("立即订阅解锁>>", ForegroundColorSpan(context.getColorCompat(R.color.colorAccent)))
            } else {
                tv_pay_unlock.visibility = View.GONE
            }
        } catch (e: Exception) {
            // An exception is printed and swallowed, so later steps of the binding are skipped.
            e.printStackTrace()
        }
    }

    override fun onLinkClick(url: String?) {
        Router.open(url)
    }

    override fun loadImage(url: String?, iv: ImageView, attrs: MutableMap<String, Any>?) {
        Log.d("onImageLoad", "Image url  = " + url)
        Glide.with(context).asDrawable().load(url).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
                iv.setImageDrawable(drawable)
                // requestLayout makes the ImageView remeasure once the drawable arrives, because
                // the loaded image size is unknown until then.
                iv.requestLayout()
            }
        })
    }

    override fun onImageClick(textImages: MutableList<String>?, index: Int) {
        // The gallery receives the whole image list under "list" and the tapped index under "pos".
        // FLAG_ACTIVITY_CLEAR_TOP is set so an activity already in the back stack is reused.
        Router.build("https://stockapp.example/gallery")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withBundle(bundleOf(
                        Pair("list", textImages),
                        Pair("pos", index)
                )).navigate()
    }
}
