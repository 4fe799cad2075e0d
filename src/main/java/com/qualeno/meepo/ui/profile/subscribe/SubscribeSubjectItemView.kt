/*
 * Binds one subscribed subject to a list row showing its title, its remaining validity, its latest
 * message time and title, and a cover image. The row also offers an overflow menu for toggling
 * push and renewing. setData stores the subject that both the menu handler and updatePushIcon
 * read, so until setData has run, a tap on the menu button does nothing.
 */
package com.qualeno.meepo.ui.profile.subscribe

import android.content.Context
import android.content.Intent
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImageSized
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.RelativeDateFormat
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.link.Link
import com.qualeno.framework.utilities.link.LinkBuilder
import com.qualeno.framework.widget.popup.PopupFactory
import com.qualeno.framework.widget.popup.PopupItem
import com.qualeno.meepo.R
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.base.purchase.PurchaseHelper
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.robin.Router
import kotlinx.android.synthetic.main.item_subject_subscribe_view.view.*
import org.jetbrains.anko.dip
import unnamed.compatColor
import java.util.ArrayList
import java.util.Date

class SubscribeSubjectItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Null until setData runs; the menu click and updatePushIcon skip all work while it is null.
     */
    private var subject: SubjectV2? = null

    init {
        View.inflate(context, R.layout.item_subject_subscribe_view, this)
        img_more.setOnClickListener { view ->
            subject?.let {
                // The list is rebuilt on every tap, so the push item's label always matches the
                // current pushOn value.
                val items: ArrayList<PopupItem> = ArrayList()
                items.add(PopupItem(if (it.pushOn) "关闭推送" else "打开推送", 0, context.compatColor(R.color.black_main)) {
                    // Report the current state, then flip it locally
                    BusinessPresenter.pushSubject(it.id, it.pushOn)
                    // The flipped value is what the next menu build reads for its label and what
                    // updatePushIcon shows right after.
                    it.pushOn = !it.pushOn
                    updatePushIcon()
                })
                // The renew item passes only the subject id to PurchaseHelper.
                items.add(PopupItem("续订", 0, context.compatColor(R.color.xgb_stock_up)) {
                    PurchaseHelper.purchase(it.id)
                })
                PopupFactory.showMenu(items, view)
            }
        }
    }

    fun setData(data: SubjectV2) {
        // An exception from any step is printed, and the steps after it are skipped for this call.
        try {
            subject = data
            updatePushIcon()
            // Only type 1 gets a leading "#" drawn in the highlight colour before the plain title.
            if (data.type == 1) {
                tv_subject_name.text = Spanny().append("#", ForegroundColorSpan(context.compatColor(R.color.xgb_stock_up))).append(data.title)
            } else {
                tv_subject_name.text = data.title
            }

            // subscribeType 2 shows the permanent label and ignores remainingDays entirely.
            if (data.subscribeType == 2) {
                tv_subject_remaining_days.text = "永久有效"
                tv_subject_remaining_days.setTextColor(context.compatColor(R.color.xgb_stock_up))
            } else {
                // Negative days show the expired text; 0 to 2 days, for example 2, show the count
                // plus a tappable renew word; 3 or more show the count in grey.
                if (data.remainingDays < 0) {
                    tv_subject_remaining_days.text = "已到期，立即续订"
                    tv_subject_remaining_days.setTextColor(context.compatColor(R.color.xgb_stock_up))
                } else if (data.remainingDays < 3) {
                    tv_subject_remaining_days.text = "${data.remainingDays}天后到期 · 续订"
                    tv_subject_remaining_days.setTextColor(context.compatColor(R.color.xgb_stock_up))
                    // LinkBuilder finds the renew word inside the text set just above, so the text
                    // must be set before this call.
                    LinkBuilder.on(tv_subject_remaining_days)
                            .addLink(Link("续订").setUnderlined(false).setTextColor(context.compatColor(R.color.xgb_stock_up)).setClickListener(object : Link.OnClickListener {
                                override fun onClick(clickedText: String?) {
                                    // FLAG_ACTIVITY_CLEAR_TOP is added to the subscription route
                                    // before it navigates.
                                    Router.build("https://app.example/subscription/${data.id}").withAction("com.qualeno.meepo:Subscription")
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigate()
                                }
                            }))
                            .build()
                } else {
                    tv_subject_remaining_days.text = "${data.remainingDays}天后到期"
                    tv_subject_remaining_days.setTextColor(context.compatColor(R.color.grey_hint))
                }
            }

            val spanny = Spanny()
            // latestMsgAt is in seconds and Date expects milliseconds, so 90 becomes 90000.
            val lastDate = Date(data.latestMsgAt * 1000)
            // A message from at most one day ago, as counted by DateUtil.daysBetween, gets the
            // highlight colour; an older one is drawn in the main black.
            if (DateUtil.daysBetween(lastDate, Date()) <= 1) {
                spanny.append(RelativeDateFormat.format(context, lastDate), ForegroundColorSpan(context.compatColor(R.color.xgb_stock_up)))
            } else {
                spanny.append(RelativeDateFormat.format(context, lastDate), ForegroundColorSpan(context.compatColor(R.color.black_main)))
            }
            tv_subject_lasted_title.text = spanny.append("\t\t").append(data.latestMsgTitle)
            // When there is no image, the model is null and the cover is cleared, so a reused view
            // does not keep an earlier subject's cover.
            img_subject_cover.loadImageSized(data.image?.buildThumbnailUrl(200, 200), context.dip(5))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * When push is off, the bitmap is cleared rather than left alone, so a reused row does not
     * keep an earlier subject's push icon.
     */
    private fun updatePushIcon() {
        subject?.let {
            if (it.pushOn) {
                img_subject_push.setImageResource(R.mipmap.ic_msg_sub_push_on)
            } else {
                img_subject_push.setImageBitmap(null)
            }
        }
    }

}
