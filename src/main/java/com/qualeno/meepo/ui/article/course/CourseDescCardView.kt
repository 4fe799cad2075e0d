/*
 * Card describing a subscribed course: the constructor inflates the layout and wires the customer
 * WeChat copy action, and bindSubject then fills the cover, titles, rights text and share button
 * from a subject and a subscription item. Each bindSubject call replaces the texts and the share
 * listener.
 */
package com.qualeno.meepo.ui.article.course

import android.content.ClipboardManager
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.qualeno.framework.app.toast
import com.qualeno.framework.image.buildResizedUrl
import com.qualeno.framework.image.loadImageSkipCache
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.meepo.R
import com.qualeno.meepo.account.getNetCommissionRatio
import com.qualeno.meepo.base.share.params.ShareParamsProvides
import com.qualeno.meepo.base.share.view.BusinessShareDialog
import com.qualeno.meepo.bean.subject.subscribe.SubjSubscribeItemV2
import com.qualeno.meepo.bean.subject.v2.SubjectV2

internal class CourseDescCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_course_desc_card, this)
        // Copies the WeChat id from string resources to the clipboard and confirms with a toast;
        // the same id is shown in txt_wechat below.
        findViewById<TextView>(R.id.txt_copy).setOnClickListener {
            val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            manager.text = context.getString(R.string.xgb_customer_wechat)
            toast("微信复制成功!")
        }

        val copyText = findViewById<TextView>(R.id.txt_wechat)
        copyText.text = "微信号:"+context.getString(R.string.xgb_customer_wechat)
    }

    fun bindSubject(subject: SubjectV2, item: SubjSubscribeItemV2){
        try {
            // The cover is requested at 100x100 and loaded bypassing the image cache.
            findViewById<ImageView>(R.id.img_subject_cover).loadImageSkipCache(subject.image.buildResizedUrl(100,100))
            findViewById<TextView>(R.id.txt_subject_title).text = subject.title
            findViewById<TextView>(R.id.txt_subscribe_title).text = item.name
            findViewById<TextView>(R.id.txt_subscribe_desc).text = "您获得权益:" + item.desc
            findViewById<CornersButton>(R.id.btn_share_subject).text =
                    "分享立赚¥" + subject.getDistributionEarnPrice(getNetCommissionRatio())
            findViewById<CornersButton>(R.id.btn_share_subject).setOnClickListener {
                // Requires the view's context to be a FragmentActivity at click time so the share
                // dialog can be shown.
                BusinessShareDialog.show(context as FragmentActivity, ShareParamsProvides.SubjectParams(subject))
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}
