/*
 * Shows a feed header for one subject: its title, a thumbnail, a follow label and a push-status
 * icon, all read from the SubjectV2 held in the subject field. setData stores that subject and
 * redraws the header. Click handlers and the app-wide event subscription change the same object in
 * place, then either call setData or update only the push icon. The overflow menu rebuilds its
 * items from popupTitles each time it opens, so its first label follows the current push state.
 * Until setData is called, the click and event handlers do nothing.
 */
package com.qualeno.tuoshui.view.feed

import android.annotation.SuppressLint
import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImageSized
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.popup.PopupFactory
import com.qualeno.framework.widget.popup.PopupItem
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.base.business.SubjectFollowEvent
import com.qualeno.meepo.base.business.SubjectPushEvent
import com.qualeno.meepo.base.subscribeAllEvents
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import com.qualeno.tuoshui.R
import kotlinx.android.synthetic.main.ts_base_feed_header.view.*
import org.jetbrains.anko.dimen
import unnamed.getColorCompat
import java.util.ArrayList

class TsBaseFeedHeader @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Shared mutable state: setData, the click handlers, the menu and the event callback all read
     * and change this one object.
     */
    private var subject: SubjectV2?=null
    /**
     * Order matters: index 0 is the push toggle and index 1 is unfollow, matching the when
     * branches in showOverflowMenu.
     */
    private val popupTitles = arrayOf("打开推送", "取消关注")

    init {
        inflate(context,R.layout.ts_base_feed_header,this)
        iv_msg_subject_bg.setOnClickListener { view ->
            subject?.let {
                TrackMultiple.setTrackValue(view,it.subjectId)
                Router.open("https://app.example/subject/${it.subjectId}")
            }
        }
        tv_report_subject_follow.setOnClickListener {
            subject?.let {
                BusinessPresenter.followSubject(it.subjectId, false)
                // The local flag is set right after the request, and the redraw uses that flag
                // rather than any result from the call.
                it.following = true
                setData(it)
            }
        }
        menu_subject_overflow.setOnClickListener { showOverflowMenu() }
        // Keeps this header in step with follow and push changes raised elsewhere; a follow event
        // changes the flags only when its id matches the current subjectId.
        context.subscribeAllEvents{
            val eventParam = it.params
            eventParam?.let {
                if (it is SubjectFollowEvent)
                {
                    subject?.let { current ->
                        if (current.subjectId == it.id) {
                            current.following = it.isFollow
                            setData(current)
                        }
                    }
                }
                else if (it is SubjectPushEvent)
                {
                    subject?.let { current ->
                        if (current.subjectId == it.id) {
                            current.pushOn = it.pushOn
                        }
                        setData(current)
                    }
                }
            }
        }
    }

    private fun showOverflowMenu() {
        val items = ArrayList<PopupItem>()
        for ((index, title) in popupTitles.withIndex()) {
            var popupTitle = title
            // When push is already on, the index 0 label is replaced so the entry offers the
            // opposite action.
            if (subject != null && index == 0 && subject!!.pushOn) {
                popupTitle = "关闭推送"
            }
            // The unfollow entry at index 1 uses xgb_stock_up; every other entry uses black_main.
            items.add(PopupItem(popupTitle, 0, AppProvider.application.getColorCompat(if (index == 1) R.color.xgb_stock_up else R.color.black_main), {
                when (index) {
                    0 -> togglePush()
                    1 -> {
                        TrackMultiple.trackEvent("Follow_Other_Click", "cancelFollow")
                        unfollow()
                    }
                }
            }))
        }
        PopupFactory.showMenu(items, menu_subject_overflow)
    }

    private fun togglePush() {
        subject?.let {
            TrackMultiple.trackEvent("Follow_Other_Click", if (it.pushOn) " cancelPush" else "openPush")
            // pushOn is passed before it is flipped. For example, with pushOn true the call gets
            // true, then the local flag becomes false and the icon hides.
            BusinessPresenter.pushSubject(it.subjectId, it.pushOn)
            it.pushOn = !it.pushOn
            updatePushVisibility()
        }

    }

    private fun unfollow(){
        subject?.let {
            val pushView= iv_subject_push_status

            // The push icon is hidden right away; setData is not called on this path.
            pushView.visibility=View.GONE

            // This path passes true, while the follow click passes false.
            BusinessPresenter.followSubject(it.subjectId, true)
            it.following = false
        }
    }

    private fun updatePushVisibility() {
        subject?.let {
            val pushView= iv_subject_push_status

            // The icon shows only when both flags are true; for example, following true with
            // pushOn false gives GONE.
            pushView.visibility= if(!it.following||!it.pushOn)View.GONE else View.VISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    fun setData(subject: SubjectV2) {
        this.subject=subject
        tv_msg_subject_name.text=subject.subjectTitle
        // With a null image the view is left as it was, so it keeps any earlier thumbnail.
        if (subject.image != null) {
            iv_msg_subject_bg.loadImageSized(subject.image!!.buildThumbnailUrl(80,80),context.dimen(R.dimen.xgb_round_radius_small))
        }
        // The label is " · " followed by the follow text, coloured grey_hint when following and
        // xgb_ts_gold otherwise.
        tv_report_subject_follow.text = Spanny().append(" · ").append(if (subject.following) "已关注" else "关注", ForegroundColorSpan(context.getColorCompat(if (subject.following) R.color.grey_hint else R.color.xgb_ts_gold)))
        updatePushVisibility()
    }
}
