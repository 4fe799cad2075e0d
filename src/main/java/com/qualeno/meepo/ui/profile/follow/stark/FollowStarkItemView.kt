/*
 * Displays one followed profile as a list row. setData stores the profile and fills the name,
 * follower count, avatar and push icon. Tapping the row opens the profile by id through Router.
 * The more button shows a popup whose two entries send a request through BusinessPresenter and
 * change the local follow_info; the push entry then redraws the icon, and the other entry passes
 * the profile to the callback. Until setData runs, profile is null and both click handlers do
 * nothing.
 */
package com.qualeno.meepo.ui.profile.follow.stark

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.widget.popup.PopupFactory
import com.qualeno.framework.widget.popup.PopupItem
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.kol.StarkProfileInfo
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.ui.profile.follow.IItemActionCallback
import com.qualeno.robin.Router
import kotlinx.android.synthetic.main.item_follow_view.view.*
import unnamed.getColorCompat

class FollowStarkItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    private var profile: StarkProfileInfo? = null

    private var itemCallback: IItemActionCallback? = null

    init {
        // Inflates into this view, so the synthetic ids used below resolve against this row.
        inflate(context, R.layout.item_follow_view, this)

        img_subject_cover.isCircle(true)
        img_v_tag.visibility = View.VISIBLE

        setOnClickListener { view ->
            profile?.run {
                Router.open("https://app.example/v/profile/$id")
            }
        }

        img_more.setOnClickListener { view ->
            profile?.run {
                this.follow_info?.let { followInfo ->
                    val menuData = mutableListOf<PopupItem>()
                    // The label follows the current can_push value, so it always offers the
                    // opposite state.
                    val pushText = if (followInfo.can_push) "关闭推送" else "打开推送"
                    menuData.add(PopupItem(pushText, 0, context.getColorCompat(R.color.black_main)) {
                        // Sends both push flags inverted; with can_push true and
                        // can_push_with_sound false it sends false and true.
                        BusinessPresenter.pushStark(profile!!.id, !followInfo.can_push, !followInfo.can_push_with_sound)
                        // The local flags change right after the request is sent, without waiting
                        // for a result, so the icon updates at once.
                        followInfo.updatePush(!followInfo.can_push, !followInfo.can_push_with_sound)
                        refreshPushIcon()
                    })
                    menuData.add(PopupItem("取消关注", 0, context.getColorCompat(R.color.xgb_stock_up)) {
                        // Toggles is_followed; for a followed profile this sends an unfollow, and
                        // the callback then lets the list remove the row.
                        BusinessPresenter.followStark(profile!!.id, !followInfo.is_followed)
                        followInfo.updateFollow(!followInfo.is_followed)
                        itemCallback?.onItemAction(profile)
                    })
                    PopupFactory.showMenu(menuData, view)
                }
            }
        }
    }

    fun setData(data: StarkProfileInfo) {
        // Any exception during binding is printed, and the fields after the failing step, such as
        // the avatar, stay unset.
        try{
            profile = data
            tv_subject_name.text = data.account_name
            tv_follow_count.text = data.follow_info.follow_count.toString()+"粉丝"
            refreshPushIcon()
            img_subject_cover.loadImage(data.image)
        }catch (ex:Exception){
            ex.printStackTrace()
        }

    }

    fun setCallBack(callback: IItemActionCallback?) {
        itemCallback = callback
    }

    /**
     * With push on it shows the push-on icon; with push off it clears the image. Nothing changes
     * when profile or follow_info is null.
     */
    private fun refreshPushIcon() {


        profile?.let {
            it.follow_info?.run {
                if (can_push) {
                    img_subject_push.setImageResource(R.mipmap.ic_msg_sub_push_on)
                } else {
                    img_subject_push.setImageBitmap(null)
                }
            }
        }

    }
}
