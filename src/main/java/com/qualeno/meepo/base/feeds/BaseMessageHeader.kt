/*
 * Draws the header above a message: the subject it belongs to, in a label or classical layout
 * picked by the subject's type, and a trailing area showing a subject overflow menu, a custom icon
 * or an info text. bindMessage stores the message, and the name color and push-icon color are read
 * from its VIP flag. setData stores the subject and rebuilds the subject views and push icon, so
 * bindMessage should come first for the name color to reflect the message. Follow, unfollow and
 * push actions call BusinessPresenter, then flip the flags on the shared SubjectV2 and update the
 * views locally.
 */
package com.qualeno.meepo.base.feeds

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImageSized
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.popup.PopupFactory
import com.qualeno.framework.widget.popup.PopupItem
import com.qualeno.meepo.base.R
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.base_message_subejct_classical.view.*
import kotlinx.android.synthetic.main.base_message_subejct_label.view.*
import kotlinx.android.synthetic.main.base_message_subject.view.*
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import unnamed.getColor

/**
 * 消息标题栏：显示主题信息及菜单
 * */
class BaseMessageHeader @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Read only by getNameColor while the classical style is built; while null the name is grey.
     */
    private var message: Message? = null
    private var subject: SubjectV2? = null
    /**
     * Set only by showSubjectMenu and never cleared here; it gates overflow clicks and whether
     * follow and unfollow change the overflow button's visibility.
     */
    private var menuMode = false

    init {
        View.inflate(context, R.layout.base_message_subject, this)

        menu_subject_overflow.setOnClickListener {
            if (menuMode) {
                showOverflowMenu()
            }
        }
    }

    /**
     * 显示菜单：打开/关闭推送、取消关注
     * */
    private fun showOverflowMenu() {
        val items = arrayListOf<PopupItem>()
        // The index decides label, color and action: 0 is push and 1 is unfollow, so reordering
        // popupLabels changes all three.
        val labels = popupLabels
        for (i in labels.indices) {
            var label = labels[i]
            val item = subject

            // With pushOn true the menu reads "关闭推送", "取消关注"; with pushOn false the first entry
            // keeps "打开推送".
            if (item != null && i == 0 && item.pushOn) {
                label = "关闭推送"
            }

            items.add(PopupItem(label, 0, getColor(AppProvider.application, if (i == 1) R.color.xgb_stock_up else R.color.black_main)) {
                when (i) {
                    0 -> togglePush()
                    1 -> {
                        TrackMultiple.trackEvent("Follow_Other_Click", "cancelFollow")
                        unfollow()
                    }
                }
            })
        }

        PopupFactory.showMenu(items, menu_subject_overflow)
    }

    private val popupLabels = arrayOf("打开推送", "取消关注")

    private fun togglePush() {
        val item = subject ?: return

        TrackMultiple.trackEvent("Follow_Other_Click", if (item.pushOn) " cancelPush" else "openPush")

        // The presenter receives pushOn as it was before the flip, then the local flag is inverted
        // and the icon is recomputed from it.
        BusinessPresenter.pushSubject(item.subjectId, item.pushOn)
        item.pushOn = !item.pushOn

        refreshPushStatus()
    }

    /**
     * 取消关注
     * */
    private fun unfollow() {
        val item = subject ?: return

        // Hidden directly, since following becomes false and refreshPushStatus would hide it
        // anyway.
        iv_msg_subject_push_status.visibility = View.GONE

        // The flag is true here and false in follow.
        BusinessPresenter.followSubject(item.subjectId, true)
        item.following = false
        if (menuMode) {
            menu_subject_overflow.visibility = View.GONE
            // Rebuilding the subject views redraws the follow text as not followed; outside menu
            // mode the shown text is left unchanged.
            refreshSubjectStyle()
        }
    }

    private fun follow(it: TextView) {
        val item = subject ?: return
        // Repeated taps after following do nothing.
        if (item.following) return
        BusinessPresenter.followSubject(item.subjectId, false)
        item.following = true
        it.text = buildFollowText(true)
        // Following again brings the overflow button back only in menu mode; the follow label text
        // is redrawn from the tapped view.
        if (menuMode) {
            menu_subject_overflow.visibility = View.VISIBLE
        }
    }

    private fun refreshPushStatus() {
        val item = subject ?: return
        // Visible only when both flags hold: following true with pushOn false gives GONE.
        iv_msg_subject_push_status.visibility = if (item.following && item.pushOn) View.VISIBLE else View.GONE
    }

    private fun refreshSubjectStyle() {
        val item = subject ?: return
        // Type 1 picks the label layout; any other value, 0 included, picks the classical one.
        if (item.type == 1) {
            bindLabelStyle()
        } else {
            bindClassicalStyle()
        }
    }

    fun bindMessage(item: Message) {
        message = item
        // The push-status view is tinted by the message's VIP flag, independent of the subject.
        iv_msg_subject_push_status.setTextColor(getFollowColor(item.isVipMessage))
    }

    fun setData(item: SubjectV2?) {
        subject = item
        // A null subject is stored, but the views keep whatever they showed before.
        item ?: return

        refreshSubjectStyle()
        refreshPushStatus()

        // Hides the overflow button for unfollowed subjects even after showSubjectMenu made it
        // visible.
        if (menuMode && item.following) {
            menu_subject_overflow.visibility = View.VISIBLE
        } else {
            menu_subject_overflow.visibility = View.GONE
        }
    }

    /**
     * This, showCustomMenu and showInfoText each set the trailing views' visibility, so whichever
     * runs last decides what is shown.
     */
    fun showSubjectMenu() {
        menuMode = true
        menu_subject_overflow.visibility = View.VISIBLE
        menu_custom_overflow.visibility = View.GONE
        tv_msg_subject_info.visibility = View.GONE
    }

    fun showCustomMenu(@DrawableRes src: Int) {
        menu_custom_overflow.visibility = View.VISIBLE
        tv_msg_subject_info.visibility = View.GONE
        menu_subject_overflow.visibility = View.GONE
        iv_custom_flow.setImageResource(src)
    }

    /**
     * Shown once the server reports the message's column as subscribed, in the words the purchase
     * button uses.
     */
    fun markSubscribed() = showInfoText("已订阅")

    fun showInfoText(text: CharSequence) {
        tv_msg_subject_info.visibility = View.VISIBLE
        menu_subject_overflow.visibility = View.GONE
        menu_subject_overflow.visibility = View.GONE
        tv_msg_subject_info.text = text
    }

    /**
     * Only the info text gets this listener; the custom icon area is left untouched.
     */
    fun setCustomClick(click: OnClickListener) {
        tv_msg_subject_info.setOnClickListener(click)
    }

    private fun bindClassicalStyle() {
        // Each rebind drops the previous child and inflates a fresh one, so listeners are attached
        // again on every call; with a null subject the empty layout stays.
        subject_container.removeAllViews()
        subject_container.addView(LayoutInflater.from(context).inflate(R.layout.base_message_subejct_classical, null))

        val item = subject ?: return

        item.image?.apply {
            // Requests an 80 by 80 thumbnail with small rounded corners.
            subject_container.iv_msg_subject_bg.loadImageSized(this.buildThumbnailUrl(80, 80), context.dimen(R.dimen.xgb_round_radius_small))
        }

        subject_container.tv_msg_subject_follow.text = buildFollowText(item.following)
        // The color is taken once at bind time, so a later bindMessage does not recolor it.
        subject_container.tv_msg_subject_name.textColor = getNameColor()

        subject_container.tv_msg_subject_name.text = Spanny(item.title)

        subject_container.setOnClickListener {
            TrackMultiple.setTrackValue(it, item.subjectId)
            Router.open("https://stockapp.example/subject/${item.subjectId}")
        }
        subject_container.tv_msg_subject_follow.setOnClickListener { follow(it as TextView) }
    }

    /**
     * following true gives " · 已关注", all grey; false gives a grey " · " followed by "关注" in the up
     * color.
     */
    private fun buildFollowText(following: Boolean): CharSequence {
        val follow = if (following) {
            Spanny().append("已关注", ForegroundColorSpan(getColor(context, R.color.grey_hint)))
        } else {
            Spanny().append("关注", ForegroundColorSpan(getColor(context, R.color.xgb_stock_up)))
        }

        return Spanny().append(" · ", ForegroundColorSpan(getColor(context, R.color.grey_hint))).append(follow)
    }

    private fun getNameColor(): Int {
        val msg = message
        if (msg != null) {
            return if (msg.isVipMessage) {
                getColor(context, R.color.white)
            } else {
                getColor(context, R.color.grey_hint)
            }
        }
        return getColor(context, R.color.grey_hint)
    }

    private fun bindLabelStyle() {
        subject_container.removeAllViews()
        val view = LayoutInflater.from(context).inflate(R.layout.base_message_subejct_label, null)
        // The label row is fixed at 22dp tall and centered in the container.
        view.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, context.dip(22)).apply { gravity = Gravity.CENTER }
        subject_container.addView(view)

        val item = subject ?: return

        // A "#" in the up color precedes the plain title.
        subject_container.tv_msg_subject_name_label.text = Spanny().append("#", ForegroundColorSpan(getColor(context, R.color.xgb_stock_up))).append(item.title)

        subject_container.tv_msg_subject_follow_label.text = buildFollowText(item.following)

        // Tapping the name records the subject id on the view for tracking, then opens the subject
        // page.
        subject_container.findViewById<TextView>(R.id.tv_msg_subject_name_label).setOnClickListener {
            TrackMultiple.setTrackValue(it, item.subjectId)
            Router.open("https://stockapp.example/subject/${item.subjectId}")
        }

        subject_container.findViewById<TextView>(R.id.tv_msg_subject_follow_label).setOnClickListener { follow(it as TextView) }
    }

    private fun getFollowColor(isVipMessage: Boolean): Int {
        // VIP messages use the darker grey.
        return getColor(context, if (isVipMessage) R.color.grey_action_dark else R.color.grey_df)
    }
}
