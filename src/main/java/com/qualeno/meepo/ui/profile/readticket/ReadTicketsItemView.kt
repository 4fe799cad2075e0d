/*
 * Custom row view that inflates the ticket item layout into itself and fills it from one
 * ReadTicket in setData. A used or overdue ticket is drawn greyed out, with its use area disabled.
 * Any other ticket gets the usable background and white or main text colours. A stamp image marks
 * used or overdue tickets, and tapping the content area opens the ticket's subject page with a
 * slide animation.
 */
package com.qualeno.meepo.ui.profile.readticket

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.qualeno.framework.image.loadImageSkipCache
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.tickets.ReadTicket
import com.qualeno.robin.Router
import com.qualeno.robin.route.ActivityRoute
import com.qualeno.robin.router.ActivityRouter

import kotlinx.android.synthetic.main.item_read_coupons_view.view.*

/**
 * Description: 阅读券Item
 */
class ReadTicketsItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        // Inflating with this as root attaches the layout's children directly to this view, so the
        // synthetic view references below resolve against it.
        View.inflate(context, R.layout.item_read_coupons_view, this)
    }

    fun setData(readTicket: ReadTicket) {
        tv_subject_name.text = readTicket.subjectTitle
        tv_prace.text = readTicket.valueAmount.formatTwoDecimals()
        // Falls back to the default avatar resource when the ticket has no subject image.
        img_avatar.loadImageSkipCache(readTicket.subjectImage ?: R.mipmap.ic_avatar)
        tv_deadline.text = "有效期：" + DateUtil.dateFormat(readTicket.validityEnd)
        // Each branch sets every colour, background and enabled state, so a recycled row bound to
        // a new ticket keeps none of the previous ticket's styling.
        if(readTicket.isUsed || readTicket.overDue){
            layout_use.setBackgroundResource(R.mipmap.bg_unusable)
            layout_use.isEnabled = false
            tv_deadline.isEnabled = false

            tv_prace.setTextColor(ContextCompat.getColor(context, R.color.pinkishGrey))
            tv_price_hint.setTextColor(ContextCompat.getColor(context, R.color.pinkishGrey))
            tv_use.setTextColor(ContextCompat.getColor(context, R.color.pinkishGrey))
            tv_subject_name.setTextColor(ContextCompat.getColor(context, R.color.pinkishGrey))
        }
        else{
            layout_use.isEnabled = true
            tv_deadline.isEnabled = true
            layout_use.setBackgroundResource(R.mipmap.bg_usable)

            tv_prace.setTextColor(ContextCompat.getColor(context, R.color.white))
            tv_price_hint.setTextColor(ContextCompat.getColor(context, R.color.white))
            tv_use.setTextColor(ContextCompat.getColor(context, R.color.white))
            tv_subject_name.setTextColor(ContextCompat.getColor(context, R.color.black_main))
        }

        // A used ticket takes priority: one with both isUsed and overDue true shows ic_used.
        if(readTicket.isUsed) {
            img_isused.setImageResource(R.mipmap.ic_used)
            img_isused.visibility = View.VISIBLE
        }else if(readTicket.overDue) {
            img_isused.setImageResource(R.mipmap.ic_overdue)
            img_isused.visibility = View.VISIBLE
        }else {
            // Hidden rather than left alone, so a recycled row does not keep a stamp from an
            // earlier ticket.
            img_isused.visibility = View.GONE
        }

        layout_content.setOnClickListener {
            val target = "https://subjects.example/subject/${readTicket.subjectId}"
            // The cast requires the view's context to be an Activity; with any other context, a
            // tap throws ClassCastException.
            Router.navigate(ActivityRoute.Builder(ActivityRouter.getInstance())
                    .setUrl(target)
                    .setAnim(context as Activity, R.anim.default_slide_right_in, R.anim.default_slide_left_out)
                    .build())
        }
    }
}
