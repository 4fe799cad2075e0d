/*
 * Header that shows the subscription count and up to limit overlapping round avatars, and opens
 * the subscription page when tapped anywhere. bindSubscribed clears and rebuilds its avatar
 * container on each call.
 */
package com.qualeno.meepo.ui.profile.paid

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.qualeno.framework.image.loadImageSkipCache
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.robin.Router
import kotlinx.android.synthetic.main.view_my_subscribed.view.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import unnamed.getColorCompat

class MySubscribedLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    var limit = 3
    init {
        View.inflate(context, R.layout.view_my_subscribed, this)
        setOnClickListener {
            Router.openUrl("https://app.example/user/subscription")
        }
    }

    fun bindSubscribed(list: List<SubjectV2>?, total: Int) {
        // Clearing first stops repeated binds from stacking views.
        container.removeAllViews()
        // A zero total wins over any list contents: only the placeholder text and a grey arrow are
        // shown.
        if (total==0){
            TextView(context).apply {
                textSize=14f
                textColor=context.getColorCompat(R.color.grey_hint)
                text="暂无订阅"
                includeFontPadding=false
                this@MySubscribedLayout.container.addView(this)
            }
            tv_arrow.textColor=context.getColorCompat(R.color.grey_hint)
        }else if (list != null){
            if (list.isEmpty()){
                // Returning here leaves the title as it was and skips postInvalidate.
                return
            }
            tv_title.text="我的订阅 $total"
            (0..Math.min(list.size, limit)-1).forEach { index->
                container.addView(NiceImageView(context).apply {
                    layoutParams = RelativeLayout.LayoutParams(context.dip(30), context.dip(30)).apply {
                        // Avatars are 30dp wide but spaced 24dp apart, so each overlaps the
                        // previous by 6dp; index 2 starts at 48dp.
                        setMargins(context.dip(24) * index,0,0,0)
                    }
                    isCircle(true)
                    setBorderColor(context.getColorCompat(R.color.xgb_image_border))
                    setBorderWidth(1)
                    setCornerEnabled(true)
                    loadImageSkipCache(list[index].subjectImage)
                })
            }
        }
        postInvalidate()
    }
}
