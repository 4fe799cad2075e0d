/*
 * Renders one followed-subject row. bind() stores the SubjectV2 and fills the selection, push,
 * title, latest-message and follower-count views. The more button opens a popup menu that acts on
 * that same stored object. Each menu action calls BusinessPresenter with the current flag, then
 * flips the flag on the model in place and either refreshes the push icon or reports through the
 * IItemActionCallback set by setCallBack.
 */
package com.qualeno.meepo.ui.profile.follow.subject

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImageSized
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.RelativeDateFormat
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.popup.PopupFactory
import com.qualeno.framework.widget.popup.PopupItem
import com.qualeno.meepo.R
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.ui.profile.follow.IItemActionCallback
import kotlinx.android.synthetic.main.item_follow_view.view.*
import org.jetbrains.anko.dip
import unnamed.getColorCompat
import java.util.ArrayList
import java.util.Date

class FollowSubjectItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private var callBack: IItemActionCallback? = null
    private var data: SubjectV2? = null

    init {
        View.inflate(context, R.layout.item_follow_view, this)
        // The listener is set once, but it reads data at click time, so it uses the most recently
        // bound subject; before any bind the button does nothing.
        img_more.setOnClickListener {
            data?.let { data ->
                val items = ArrayList<PopupItem>()
                items.add(PopupItem(if (data.pushOn) "关闭推送" else "打开推送", 0, context.getColorCompat(R.color.black_main), {
                    // The presenter gets the pushOn value from before the toggle; the model and
                    // icon change right away, without waiting for any result.
                    BusinessPresenter.pushSubject(data.id, data.pushOn)
                    data.pushOn = !(data.pushOn)
                    updatePushIcon()
                }))
                items.add(PopupItem("取消关注", 0, context.getColorCompat(R.color.xgb_stock_up), {
                    // The callback gets the same mutated object, so its following flag is already
                    // inverted when onItemAction runs.
                    BusinessPresenter.followSubject(data.id, data.following)
                    data.following = !data.following
                    callBack?.onItemAction(data)
                }))
                PopupFactory.showMenu(items, it)
            }
        }
    }

    fun setCallBack(callBack: IItemActionCallback?) {
        this.callBack = callBack
    }

    fun bind(data: SubjectV2, showSelect: Boolean, selected: Boolean) {
        try {
            this.data = data
            // The checkbox and the more button are never shown together: select mode hides the
            // menu.
            img_select.visibility = if (showSelect) View.VISIBLE else View.GONE
            img_more.visibility = if (showSelect) View.GONE else View.VISIBLE

            img_select.setImageResource(if (selected) R.mipmap.ic_selected else R.mipmap.ic_unselected)

            updatePushIcon()

            // Only type 1 titles get a leading "#" in the xgb_stock_up colour.
            if (data.type == 1) {
                tv_subject_name.text = Spanny().append("#", ForegroundColorSpan(context.getColorCompat(R.color.xgb_stock_up))).append(data.title)
            } else {
                tv_subject_name.text = data.title
            }

            val spanny = Spanny()
            // latestMsgAt is treated as seconds, since Date expects milliseconds.
            val date = Date(data.latestMsgAt * 1000)
            // When daysBetween gives at most 1, the relative time is highlighted; older times use
            // the main text colour.
            if (DateUtil.daysBetween(date, Date()) <= 1) {
                spanny.append(RelativeDateFormat.format(context, date), ForegroundColorSpan(context.getColorCompat(R.color.xgb_stock_up)))
            } else {
                spanny.append(RelativeDateFormat.format(context, date), ForegroundColorSpan(context.getColorCompat(R.color.black_main)))
            }
            tv_lasted_title.text = spanny.append("\t\t").append(data.latestMsgTitle)

            tv_follow_count.text = "${data.followerCount}关注"

            // With no image the model is null, so the view is cleared and no previous cover stays.
            img_subject_cover.loadImageSized(data.image?.let { buildThumbnailUrl(it, 200, 200) }, context.dip(5))
        } catch (e: Exception) {
            // Any failure while binding is only printed, which can leave the row partly updated.
            e.printStackTrace()
        }
    }

    private fun updatePushIcon() {
        // When push is off the image is cleared, so a reused row cannot keep an earlier "on" icon.
        data?.let { data ->
            if (data.pushOn) {
                img_subject_push.setImageResource(R.mipmap.ic_msg_sub_push_on)
            } else {
                img_subject_push.setImageBitmap(null)
            }
        }
    }


}
