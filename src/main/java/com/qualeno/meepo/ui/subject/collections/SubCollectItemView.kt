/*
 * Renders one subject as a raised, rounded card with its title, follower count, thumbnail and one
 * action button. setData picks the subscribe or the follow button depending on whether the subject
 * is subscribable, and both buttons report clicks to the tracker.
 */
package com.qualeno.meepo.ui.subject.collections

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.cardview.widget.CardView

import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.utilities.StringUtil
import com.qualeno.meepo.R
import com.qualeno.meepo.base.purchase.PurchaseButton
import com.qualeno.meepo.base.subject.SubjectFollowButton
import com.qualeno.meepo.bean.subject.Subject
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.item_sub_collect.view.*

import org.jetbrains.anko.dip

class SubCollectItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CardView(context!!, attrs, defStyleAttr) {

    init {
        elevation = this.context.dip(6).toFloat()
        radius = this.context.dip(6).toFloat()
        // Inflation must come before the button setup below, because the synthetic view references
        // resolve only once the layout is attached.
        View.inflate(context, R.layout.item_sub_collect, this)
        // The follow callback's argument goes along with the tracking event, while the subscribe
        // click sends the event alone.
        btn_follow.trackAction = {
            TrackMultiple.trackEvent("Collections_Suject_Follow_Click", it)
        }
        btn_subscribe.setOnClick {
            TrackMultiple.trackEvent("Collections_Suject_Subscribe_Click")
        }
    }


    fun setData(subject: Subject?) {
        // A null subject leaves the card's current content as it is.
        subject?.apply {
            tv_subject_name.text = title
            tv_subscription_count.text = "${StringUtil.formatCount(followerCount.toLong())}人关注"
            if (image != null)
                iv_subject_bg.loadImage(image.buildThumbnailUrl(300, 300))
            // Exactly one button stays visible, and the subscribe button is bound before it is
            // marked subscribed.
            if (isSubscribable) {
                btn_subscribe.visibility = View.VISIBLE
                btn_follow.visibility = View.GONE
                btn_subscribe.bindSubject(subject)
                if (isSubscribed)
                    btn_subscribe.markSubscribed()
            } else {
                btn_subscribe.visibility = View.GONE
                btn_follow.visibility = View.VISIBLE
                btn_follow.setData(subject)
            }
        }
    }
}
