/*
 * Shows one followed subject as a list row and offers a popup to toggle its push setting or
 * unfollow it. bind stores the SubjectV2 and fills the cover, name, latest-message line and push
 * icon. The popup built in the img_more click listener changes that same stored object, so later
 * reads by updatePushIcon see the new flags. Each popup action reports the pre-toggle flag to the
 * optional ActionCallBack, then to BusinessPresenter, and only then flips the flag. Clicks before
 * bind do nothing because subject is still null.
 */
package com.qualeno.meepo.ui.profile.follow

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.image.loadRoundImage
import com.qualeno.framework.image.resizeUrl
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.RelativeDateFormat
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.popup.PopupFactory
import com.qualeno.framework.widget.popup.PopupItem
import com.qualeno.meepo.R
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import kotlinx.android.synthetic.main.item_subject_follow_view.*
import org.jetbrains.anko.dip
import unnamed.getColorCompat
import java.util.Date

class SubjectFollowItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        RelativeLayout(context, attrs, defStyle) {
    private var subject: SubjectV2? = null

    init {
        View.inflate(context, R.layout.item_subject_follow_view, this)
        // The item list is rebuilt on every click, so the push label always matches the flag at
        // that moment.
        img_more.setOnClickListener {
            subject?.run {
                val items = arrayListOf<PopupItem>()
                val popTitle = if (pushOn) "关闭推送" else "打开推送"
                items.add(PopupItem(popTitle, 0, context.getColorCompat(R.color.black_main)) {
                    callBack?.apply {
                        // Receives the value before the toggle below: pushOn true is reported as
                        // true, then becomes false.
                        onPushChanged(id, pushOn)
                    }
                    BusinessPresenter.switchPush(id, pushOn)
                    pushOn = !pushOn
                    // Refreshes only the push icon; the popup label changes on the next click.
                    updatePushIcon()
                })
                items.add(PopupItem("取消关注", 0, context.getColorCompat(R.color.xgb_stock_up)) {
                    callBack?.apply {
                        onFollowChanged(id, following)
                    }
                    BusinessPresenter.switchFollow(id, following)
                    // Only the flag changes here; no view of this row is redrawn.
                    following = !following
                })

                PopupFactory.show(items, it)
            }
        }
    }

    /**
     * This initializer runs after the init block, but the click lambdas read callBack at click
     * time, so a later setCallBack still takes effect.
     */
    private var callBack: ActionCallBack? = null

    interface ActionCallBack {
        fun onPushChanged(id: String, pushOn: Boolean)
        fun onFollowChanged(id: String, following: Boolean)
    }

    fun setCallBack(callBack: ActionCallBack?) {
        this.callBack = callBack
    }

    fun bind(item: SubjectV2, isEditMode: Boolean, isSelected: Boolean) {
        try {
            subject = item
            // Edit mode shows the selection marker in place of the more button; the two are never
            // visible together.
            img_select.visibility = if (isEditMode) View.VISIBLE else View.GONE
            img_more.visibility = if (isEditMode) View.GONE else View.VISIBLE
            img_select.setImageResource(if (isSelected) R.mipmap.ic_selected else R.mipmap.ic_unselected)

            updatePushIcon()

            // Type 1 subjects get a "#" prefix in the accent colour before the title.
            if (item.type == 1) {
                tv_subject_name.text = Spanny().append("#", ForegroundColorSpan(context.getColorCompat(R.color.xgb_stock_up))).append(item.title)
            } else {
                tv_subject_name.text = item.title
            }
            tv_subject_lasted_title
                    .text = Spanny().also {
                // latestMsgAt is in seconds
                val date = Date(item.latestMsgAt * 1000)
                // Timestamps within one day, as DateUtil.daysBetween counts them, use the accent
                // colour; older ones use the main text colour, with the same relative format
                // either way.
                if (DateUtil.daysBetween(date, Date()) <= 1) {
                    val span = RelativeDateFormat.format(context, date)
                    it.append(span, ForegroundColorSpan(context.getColorCompat(R.color.xgb_stock_up)))
                } else {
                    val span = RelativeDateFormat.format(context, date)
                    it.append(span, ForegroundColorSpan(context.getColorCompat(R.color.black_main)))
                }
            }.append("\t\t").append(item.latestMsgTitle)
            item.image?.let {
                // A null image skips loading entirely; otherwise the cover is requested at 200 by
                // 200 with corners rounded by 5dp.
                img_subject_cover.loadRoundImage(resizeUrl(it, 200, 200), corner = context.dip(5))
            }
        } catch (e: Exception) {
            // Any exception while binding is only printed, and binding stops at the failing step.
            e.printStackTrace()
        }
    }

    private fun updatePushIcon() {
        subject?.run {
            if (pushOn) {
                img_subject_push.setImageResource(R.mipmap.ic_msg_sub_push_on)
            } else {
                // Push off shows no icon at all rather than a separate off image.
                img_subject_push.setImageBitmap(null)
            }
        }
    }

}
