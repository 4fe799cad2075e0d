/*
 * Binds one Subject into an inflated share row: the title, follower and subscriber counts, a
 * 100x100 thumbnail avatar, and a share button. The button posts a ShareEventBusiness on RxBus
 * with params built from that subject. Callers must call setDate after construction, and a null
 * subject leaves the row as it was.
 */
package com.qualeno.meepo.ui.profile.proceeds.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.utilities.StringUtil
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.meepo.R
import com.qualeno.meepo.base.share.ShareEventBusiness
import com.qualeno.meepo.base.share.params.ShareParamsProvides
import com.qualeno.meepo.bean.subject.Subject
import kotlinx.android.synthetic.main.item_proceeds_share.view.*

class ProceedsShareItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context,R.layout.item_proceeds_share,this)
    }

    fun setDate(subject: Subject?){
        if(subject == null) return
        try {
            tv_title.text =subject.title
            // Counts above 10000 are divided by 10000f, passed through formatPercent and given a
            // "w" suffix, so 25000 becomes formatPercent(2.5) followed by "w". A count of exactly
            // 10000 prints unchanged.
            tv_followed.text=(if(subject.followerCount>10000) formatPercent(subject.followerCount/10000f).toString()+"w" else subject.followerCount.toString()) + " 关注"
            tv_subscribed.text=(if(subject.subscribeCount>10000) formatPercent(subject.subscribeCount/10000f).toString()+"w" else subject.subscribeCount.toString()) + " 订阅"
            img_avatar.loadImage(StringUtil.thumbnailUrl(subject.image,100,100))
            tv_share.setOnClickListener {
                RxBus.post(ShareEventBusiness(ShareParamsProvides.createSubjectParams(subject)))
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

}
