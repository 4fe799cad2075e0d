/*
 * A vertical bar that invites the user to subscribe to or renew a Subject, plus a scroll hook that
 * slides it in and out. setData chooses among hidden, renewal and purchase states from the
 * subject's subscription fields and writes styled text into tv_content and btn_confirm.
 * bindRecyclerView adds a listener that slides the bar down by its own height on one scroll
 * direction and back on the other. The two calls are independent; the listener moves the bar only
 * through translationY and never changes visibility.
 */
package com.qualeno.meepo.ui.subject.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.UIUtil
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.Subject
import com.qualeno.meepo.growth.Growth

import kotlinx.android.synthetic.main.view_subject_premium_confirm.view.*

/**
 * 订阅引导条，列表滚动时随之隐藏或显示
 */
class SubjectPremiumSubscribeConfirmView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_subject_premium_confirm, this)
    }

    fun setData(subject: Subject) {
        try {
            // The button is bound to the subject before branching, even in the cases that then
            // hide the bar.
            btn_confirm.bindSubject(subject)
            if (subject.isSubscribable) {
                // Branch examples: subscribed with 5 days left is hidden; subscribed with 2 days
                // left shows the renewal text; subscribed with -1 days falls through to the
                // purchase offer, as does any unsubscribed subject.
                if (subject.isSubscribed && subject.remainingDays > 3) {
                    visibility = View.GONE
                } else if (subject.isSubscribed && subject.remainingDays >= 0) {
                    visibility = View.VISIBLE
                    btn_confirm.text = "立即续订"
                    val spanny = Spanny()
                    spanny.append("订阅期限仅剩")
                    // The remaining-day count is drawn in the stock-up colour at 18 dp.
                    spanny.append(subject.remainingDays.toString(), ForegroundColorSpan(ContextCompat.getColor(context, R.color.xgb_stock_up)), AbsoluteSizeSpan(UIUtil.dip2px(context, 18f)))
                    spanny.append("天")
                    tv_content.text = spanny
                } else {
                    visibility = View.VISIBLE
                    val spanny = Spanny()
                    spanny.append("包月/季/年立省 ")
                    // A missing additional block or priceSave shows "0.00".
                    spanny.append(subject.additional?.priceSave?:"0.00", ForegroundColorSpan(ContextCompat.getColor(context, R.color.xgb_stock_up)), AbsoluteSizeSpan(UIUtil.dip2px(context, 18f)))
                    tv_content.text = spanny
                    // Users with the subscribe privilege get the button text from Growth's hint.
                    // Everyone else gets the two-line starting-price label.
                    if(Growth.hasSubscribePrivilege(subject.id)){
                        val spannySubscribed = Growth.getImpl().subscribeHint()
                        btn_confirm.text = Spanny().append(spannySubscribed)
                    }else{
                        val spannySubscribe = Spanny()
                        // The button reads the price at 17 dp, then " 起" and a line break, then
                        // the action text at 13 dp.
                        spannySubscribe.append(subject.additional?.priceStartat?:"0.00", AbsoluteSizeSpan(UIUtil.dip2px(context, 17f)))
                                .append(" 起\n")
                                .append("立即订阅",AbsoluteSizeSpan(UIUtil.dip2px(context, 13f)))
                        btn_confirm.text = spannySubscribe
                    }
                }
            } else {
                visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun bindRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // Belongs to this listener alone. It is true from the start to the end of a slide, and
            // onScrolled ignores scrolls while it is set, so slides never overlap.
            private var animating: Boolean=false

            private fun animateSlide(visible: Boolean) {
                // Height is read when the slide begins. Translating by it moves the bar down by
                // its full height, and 0 puts it back.
                val bottom = height
                animate()
                        .setInterpolator(AccelerateDecelerateInterpolator())
                        .setDuration(270L)
                        .translationY((if (visible) 0 else bottom).toFloat())
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationStart(animation: Animator) {
                                super.onAnimationStart(animation)
                                animating=true
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                animating=false
                            }
                        })
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scrolls of 4 dp or less are ignored. At density 3 that threshold is 12 px, so dy
                // = 10 does nothing and dy = 15 hides the bar. A positive dy hides it and a
                // negative dy shows it.
                if (Math.abs(dy) > UIUtil.dip2px(context, 4f) && !animating) {
                    if (dy > 0) {
                        animateSlide(false)
                    } else if (dy < 0) {
                        animateSlide(true)
                    }
                }
            }
        })
    }
}
