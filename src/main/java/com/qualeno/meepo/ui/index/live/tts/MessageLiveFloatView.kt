/*
 * Shows one live message in a floating card with a collapsed one-line marquee layout and an
 * expanded layout that adds the summary. setData fills both layouts from a Message and colours the
 * background and icons by whether it is breaking news. onClick switches between the two layouts
 * and keeps the expand flag in step, and each attach to a window resets the card to collapsed. The
 * "look more" and close actions both hide the service's window. Close also stores
 * show_live_floating as false and sends a tracking event.
 */
package com.qualeno.meepo.ui.index.live.tts

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.qualeno.framework.app.LocalConfig
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.text.CenteredImageSpan
import com.qualeno.framework.widget.text.MarqueTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.account.getUserInfo
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.config.XGBTrack
import com.qualeno.meepo.ui.index.IndexActivity

class MessageLiveFloatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr),View.OnClickListener {

    /**
     * This is true only while the expanded layout is the visible one.
     */
    private var expand=false
    /**
     * This starts empty, so the first non-null message is drawn. It changes only when a non-null
     * message is drawn.
     */
    private var lastMessageId:String=""

    /**
     * Inflates the layout into this view and sends the clicks of all four controls to onClick.
     */
    init {
        View.inflate(context, R.layout.view_message_live_floating,this)
        findViewById<TextView>(R.id.tv_look_more).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_expand).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_collapse).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_close).setOnClickListener(this)
    }

    /**
     * A message whose id matches the last drawn one is skipped, so two calls with the same id
     * redraw once. A null message never matches the stored String, so it falls through and then
     * leaves the view unchanged.
     */
    fun setData(message: Message?){
        if(lastMessageId == message?.id){
            return
        }
        if(message!=null){
            lastMessageId = message.id
            var logoImg = ContextCompat.getDrawable(context, if(message.isBreakingNews) R.mipmap.ic_live_floating_logo_bignews else R.mipmap.ic_live_floating_logo_normal)
            // setCompoundDrawables draws a drawable at its current bounds, so the bounds are set
            // first. Without them the icon would have zero size.
            logoImg?.setBounds(0, 0, logoImg.minimumWidth, logoImg.minimumHeight)

            var logoImg2 = ContextCompat.getDrawable(context, if(message.isBreakingNews) R.mipmap.ic_live_floating_more_bignews else R.mipmap.ic_live_floating_more_normal)
            logoImg2?.setBounds(0, 0, logoImg2.minimumWidth, logoImg2.minimumHeight)

            val tv_title_collapse=findViewById<MarqueTextView>(R.id.tv_title_collapse)
            // The leading space keeps the time away from the compound logo drawable set further
            // down.
            tv_title_collapse.text=" ${DateUtil.format(message.createdAt,"HH:mm")} ${message.title}"

            val tv_title_expend=findViewById<TextView>(R.id.tv_title_expand)
            // The expanded title puts the logo inline as a centred image span instead of a
            // compound drawable, so the logo stays in front of the first line when the title
            // wraps.
            tv_title_expend.text=Spanny(" ",CenteredImageSpan(context, if(!message.isBreakingNews)R.mipmap.ic_live_floating_logo_normal else R.mipmap.ic_live_floating_logo_bignews)).append(" ${DateUtil.format(message.createdAt,"HH:mm")} ${message.title}")

            findViewById<TextView>(R.id.tv_desc).text = message.summary
            // TextUtils.isEmpty treats null and "" the same, so the summary row is hidden in both
            // cases.
            findViewById<TextView>(R.id.tv_desc).visibility = if (!TextUtils.isEmpty(message.summary)) View.VISIBLE else View.GONE

            setBackgroundColor(if(message.isBreakingNews) 0xFFF2564E.toInt() else 0xFF353A47.toInt())
            findViewById<TextView>(R.id.tv_look_more).setTextColor(if(message.isBreakingNews) Color.WHITE else 0xFFE6394D.toInt())

            findViewById<ImageView>(R.id.img_collapse).setImageResource(if(message.isBreakingNews) R.mipmap.ic_live_floating_collapse_bignews else R.mipmap.ic_live_floating_collapse_normal)

            findViewById<ImageView>(R.id.img_close).setImageResource(if(message.isBreakingNews) R.mipmap.ic_live_floating_close_bignews else R.mipmap.ic_live_floating_close_normal)
            findViewById<ImageView>(R.id.img_expand).setImageResource(if(message.isBreakingNews) R.mipmap.ic_live_floating_expand_bignews else R.mipmap.ic_live_floating_expand_normal)

            findViewById<TextView>(R.id.tv_look_more).setCompoundDrawables(logoImg2,null,null,null)
            findViewById<MarqueTextView>(R.id.tv_title_collapse).setCompoundDrawables(logoImg,null,null,null)
            // postInvalidate requests the redraw and can be called from any thread.
            postInvalidate()
        }
    }

    /**
     * Each attach shows the collapsed layout, so a window that is shown again opens collapsed. The
     * null checks and the empty catch leave the view as it is when either layout is missing.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        try {
            if(findViewById<RelativeLayout>(R.id.layout_collapse)!=null){
                 findViewById<RelativeLayout>(R.id.layout_collapse).visibility = View.VISIBLE
            }
            if(findViewById<LinearLayout>(R.id.layout_expand)!=null){
                findViewById<LinearLayout>(R.id.layout_expand).visibility = View.GONE
            }
            expand = false
        } catch (e: Exception) {
        }
    }

    /**
     * Each branch updates the visibility of both layouts together so the expand flag stays in step
     * with what is shown.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.img_collapse ->{
                findViewById<RelativeLayout>(R.id.layout_collapse).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layout_expand).visibility = View.GONE
                expand = false
            }
            R.id.img_expand ->{
                findViewById<RelativeLayout>(R.id.layout_collapse).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_expand).visibility = View.VISIBLE
                expand = true
            }
            R.id.tv_look_more ->{
                val intent = Intent(context, IndexActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                val pendingIntent = PendingIntent.getActivity(context, 0, intent, 0)
                // The layouts and the service's window are hidden only after send succeeds. A
                // cancelled PendingIntent leaves the card as it was and only prints the stack
                // trace.
                try {
                    pendingIntent.send()
                    findViewById<RelativeLayout>(R.id.layout_collapse).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layout_expand).visibility = View.GONE
                    expand = false
                    MessageLiveService.hide(context)
                } catch (e: PendingIntent.CanceledException) {
                    e.printStackTrace()
                }
            }
            com.qualeno.tuoshui.R.id.img_close ->{
                findViewById<RelativeLayout>(R.id.layout_collapse).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_expand).visibility = View.GONE
                // Unlike "look more", this also stores false for show_live_floating before
                // MessageLiveService.refreshStatus is called.
                MessageLiveService.hide(context)
                LocalConfig.put("show_live_floating",false)
                MessageLiveService.refreshStatus(context)

                // 关闭
                val paramsMap: MutableMap<String, String> = mutableMapOf()
                paramsMap["type"] = "OFF"
                // With no user info, or with null fields, this falls back to
                // "userId=0,userName=Guest". getUserInfo is called once for each field.
                paramsMap["user"] = "userId=${getUserInfo()?.id ?: "0"},userName=${getUserInfo()?.nickname ?: "Guest"}"

                XGBTrack.trackWithParams("Message_Live_Setting_Deskshow", paramsMap)
            }
        }
    }
}
