/*
 * Shows a streamer's introduction as a full-width dialog pinned near the top of the screen. The
 * static entry point builds the dialog, fills its views from a Streamer and records the auto-close
 * flag. It then shows the dialog unless the host Activity is finishing. When shown, onStart places
 * the window and, if auto-close is on, starts a three-second countdown that relabels the close
 * button and then dismisses. Tapping the commodity row opens a topic page and records a tracking
 * event.
 */
package com.qualeno.meepo.liveroom.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.qualeno.framework.image.loadImage
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.framework.widget.text.CenteredTextSpan
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.bean.streamer.Streamer
import com.qualeno.meepo.liveroom.R
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

import org.jetbrains.anko.dip

class LiveRoomIntroductionDialog(context: Context) : Dialog(context, R.style.WSCNBusinessDialog){
    private var autoClose: Boolean = false

    companion object {
        @JvmStatic
        @JvmOverloads
        fun showIntroduction(context: Context, streamer: Streamer, autoClose: Boolean = false) {
            val dialog = LiveRoomIntroductionDialog(context)
            dialog.bindStreamer(streamer)
            // Must be set before show(), because onStart reads it to decide whether to start the
            // countdown.
            dialog.autoClose = autoClose
            // A non-Activity context gives null here, which is not true, so the dialog still
            // shows.
            if ((context as? Activity)?.isFinishing != true) {
                dialog.show()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val window = window
        val windowParams = window?.attributes
        windowParams?.gravity = Gravity.TOP
        // Moves the top-aligned window 35dp down. The width is set to the full display width so
        // the dialog spans the screen.
        windowParams?.y = context.dip(35)
        windowParams?.width = context.resources.displayMetrics.widthPixels
        window?.attributes = windowParams

        if (autoClose) {
            countDownTimer.start()
        }
    }


    private var streamer: Streamer? = null

    init {
        setContentView(View.inflate(this.context, R.layout.view_live_room_introduction, null))
        findViewById<TextView>(R.id.tv_live_commodity_into).setOnClickListener {
            // Does nothing until bindStreamer has stored a streamer.
            streamer?.let {
                when( it.commodity_type){
                    "topic" -> {
                        Router.open("https://stocks.example/subject/${it.commodity_id}")
                    }
                }
                // Fires for any commodity type, not only topics.
                TrackMultiple.trackEvent("Liveroom_Subscription_Click",streamer?.id.toString())
            }
        }
        findViewById<TextView>(R.id.tv_close_mill).setOnClickListener {
            dismiss()
        }
    }

    // Shows the remaining seconds on the close button and dismisses the dialog when done.
    private val countDownTimer = object :CountDownTimer(3000,100){
        // Ticks every 100ms over 3000ms, rounding the remaining time to whole seconds. For
        // example, 2950ms gives 3s and 1400ms gives 1s.
        override fun onTick(millisUntilFinished: Long) {
            val tips = findViewById<TextView>(R.id.tv_close_mill)
            tips.text = "${(millisUntilFinished.toFloat()/1000).roundToInt()}s 收起"
        }

        override fun onFinish() {
            dismiss()
        }

    }

    fun bindStreamer(streamer: Streamer) {
        try {
            // Stored first so the click listener set up in init can read it. Any exception below
            // is only printed, which leaves the later views unfilled.
            this.streamer = streamer
            findViewById<NiceImageView>(R.id.img_user_avatar).loadImage(streamer.host_image)
            findViewById<TextView>(R.id.tv_close_mill).text = "收起"
            findViewById<TextView>(R.id.tv_user_name).text = streamer.host_name
            findViewById<TextView>(R.id.tv_user_desc).text = streamer.description
            // A 24dp icon-font glyph is followed by the commodity name in a 14dp CenteredTextSpan.
            findViewById<IconFontTextView>(R.id.tv_live_commodity).text = Spanny().append("\uE665 ",
                    AbsoluteSizeSpan(context.dip(24))).append(streamer.commodity_name, CenteredTextSpan(context.dip(14)))

            // Only the exact status "on" picks the online label; any other value shows the offline
            // one.
            if (streamer.status == "on"){
                findViewById<TextView>(R.id.tv_live_teacher).text = "在线老师"

            }else{
                findViewById<TextView>(R.id.tv_live_teacher).text = "暂无在线老师"

            }

            // Tags are appended to the container, so each call adds to any tags already there.
            streamer.tags.forEach {
                addTag(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun addTag(name: String) {
        // Builds a wrap-content tag with a 4dp left margin, 11sp text, 2dp corners and no stroke.
        val tagView = CornersButton(context)
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.leftMargin = context.dip(4)
        tagView.setPadding(context.dip(4), context.dip(3), context.dip(4), context.dip(3))
        tagView.textSize = 11f
        tagView.setCornerRadius(context.dip(2))
        tagView.setStrokeWidth(0)
        tagView.setTextUnPressColor(R.color.colorAccent)
        tagView.setUnPressColorInt( Color.parseColor("#1AE62E4D"))
        tagView.text = name
        findViewById<LinearLayout>(R.id.tags_container).addView(tagView,params)
    }

}
