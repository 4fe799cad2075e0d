/*
 * Fills a share card with a message's time, title and summary. The message either comes whole as a
 * serializable extra or is loaded with the id and subId extras. The share button hands this
 * activity, as the IScreenCapture, to ScreenshotShareFragment, which gets its image from capture
 * or captureScreen.
 */
package com.qualeno.meepo.ui.message

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.bindLifecycle
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.meepo.R
import com.qualeno.meepo.base.share.screen.ScreenshotShareFragment
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.business.message.MessageApi
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.screen.capture.IScreenCapture
import com.qualeno.screen.capture.captureView
import kotlinx.android.synthetic.main.activity_message_share_card_preview.*

/**
 * Preview of a live message as a share card (the message, or its id and subject id to load it by); the share
 * button captures the card and opens the screenshot share sheet.
 */
@RouterMap("https://xuangubao.cn/message/share/card-preview")
class MessageShareCardPreviewActivity : AppCompatActivity(), IScreenCapture {

    companion object {
        const val EXTRA_MESSAGE = "message"

        fun start(context: Context, message: Message) {
            // start is the way to pass a whole Message; its extra key must match the one onCreate
            // reads.
            context.startActivity(Intent(context, MessageShareCardPreviewActivity::class.java).putExtra(EXTRA_MESSAGE, message))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_share_card_preview)
        btn_card_close.setOnClickListener { finish() }
        btn_card_share.setOnClickListener { ScreenshotShareFragment.showScreenshot(this, this) }
        (intent.getSerializableExtra(EXTRA_MESSAGE) as? Message)?.let { return show(it) }
        // The share menu and the article's share-picture button give the message's id and subject id only.
        val id = intent.getStringExtra("id") ?: return finish()
        // subId may be null when the caller gave none; the request is bound to this activity's
        // lifecycle.
        ApiFactory.create(MessageApi::class.java).getMessageDetailWithSubject(id, intent.getStringExtra("subId"))
                .toWscnResponse().subscribeWithView { show(it) }.bindLifecycle(this)
    }

    private fun show(message: Message) {
        tv_card_time.text = DateUtil.format(message.createdAt, "yyyy-MM-dd HH:mm")
        tv_card_title.text = message.title
        tv_card_summary.text = message.summary
    }

    // Both capture methods return an image of the same layout_card view, so the shared picture
    // holds the card alone and not the window around it.
    override fun capture(): Bitmap? = captureView(layout_card)

    override fun captureScreen(): Bitmap = captureView(layout_card)
}
