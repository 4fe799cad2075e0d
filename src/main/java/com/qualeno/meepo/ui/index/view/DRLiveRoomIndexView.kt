/*
 * Fills a live-room card: setData writes the title, online status, audience count and avatar, and
 * builds a list of recent messages. Each message is a relative time plus text that parseContent
 * turns from HTML into plain text. Tapping the card or any list item runs function. function reads
 * the room that setData stored, shows a notice for a deleted room or opens the room's URL, then
 * records a tracking event.
 */
package com.qualeno.meepo.ui.index.view

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.app.toastInfo
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.utilities.RelativeDateFormat
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.index.LiveRoomIndex
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_live_room_index.view.*
import unnamed.getColorCompat
import java.util.ArrayList
import java.util.Date

class DRLiveRoomIndexView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_live_room_index, this)
        // The card and the message list use the same handler, so tapping a message acts like
        // tapping the card.
        setOnClickListener {
            function.invoke()
        }
        tv_live_summary.setOnItemClickListener { _, _ ->
            function.invoke()
        }
    }

    // 把 HTML 内容转成纯文本
    private fun parseContent(content: LiveRoomIndex.Content): CharSequence {
        // Placeholders are filled before tags are stripped, so any HTML inside an argument's
        // content is stripped too.
        var content_parsed: String = content.content_parsed
        val args = content.content_args
        args?.let {
            for (arg in args) {
                content_parsed = content_parsed.replace(arg.placeholder, arg.content)
            }
        }
        // Images become "[图片]" here, before the generic tag removal below would drop them with no
        // trace.
        content_parsed = content_parsed.replace("&nbsp;", " ").replace("<img[^>]*>".toRegex(), "[图片]")
        // Script and style blocks are removed with their bodies, because stripping only the tags
        // would leave their code as visible text.
        content_parsed = content_parsed.replace("<script[^>]*?>[\\s\\S]*?<\\/script>".toRegex(), "")
        content_parsed = content_parsed.replace("<style[^>]*?>[\\s\\S]*?<\\/style>".toRegex(), "")
        // This also deletes every space, including those just made from &nbsp;, since "\s*"
        // matches between characters. "a b" becomes "ab".
        content_parsed = content_parsed.replace("<[^>]+>".toRegex(), "").replace("\\s*|\t|\r|\n".toRegex(), "")

        content_parsed = content_parsed.trim()
        Log.d("DRLiveRoomIndexView", content_parsed)
        return content_parsed
    }

    /**
     * Set by setData and read by function on each click.
     */
    private var liveRoomIndex: LiveRoomIndex? = null

    /**
     * The lambda reads liveRoomIndex when it runs, so it always uses the most recent setData. Only
     * status "deleted" blocks navigation, and the click is tracked in both branches.
     */
    val function: () -> Unit = {
        if (liveRoomIndex?.status == "deleted") {
            toastInfo("直播间已关闭")
        } else {
            Router.open("https://stocks.example/marketlive/" + liveRoomIndex?.id)
        }
        TrackMultiple.track("Recommander_Liveroom_Click")
    }

    fun setData(data: LiveRoomIndex) {
        try {
            // The room is stored first, so clicks still work with it even if the view binding
            // below throws.
            liveRoomIndex = data
            // Only "on" shows the status label. Any other status hides it.
            when (data.status) {
                "on" -> {
                    tv_online_status.visibility = View.VISIBLE
                    tv_online_status.setTextColor(context.getColorCompat(R.color.colorAccent))
                }
                else -> {
                    tv_online_status.visibility = View.GONE
                    tv_online_status.setTextColor(context.getColorCompat(R.color.black_main_03))
                }
            }
            tv_live_title.text = data.zhi_bo_name
            tv_people_count.text = "${data.audience_num}人参与"
            val result = ArrayList<CharSequence>()

            // created_at is treated as seconds: 1500000000 becomes 1500000000000 ms for Date.
            for (content in data.contents) {
                result.add(Spanny()
                        .append(RelativeDateFormat.format(context, Date(content.created_at * 1000)), ForegroundColorSpan(context.getColorCompat(R.color.black_main_02)))
                        .append("\t\t")
                        .append(parseContent(content), ForegroundColorSpan(context.getColorCompat(R.color.black_main_03)))
                )
            }
            // The whole list is passed at once, after every item is built.
            tv_live_summary.startWithList(result)
            img_avatar.loadImage(data.image)
        } catch (e: Exception) {
            // Any error is printed and swallowed, and the fields already set stay as they are.
            e.printStackTrace()
        }
    }
}
