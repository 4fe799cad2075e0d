/*
 * Card for a bought subject that shows its cover, title, subscription name and benefits, plus a
 * share button and a link that copies the customer WeChat id. The constructor inflates the layout
 * into this frame and wires the copy link. bindSubject then fills the views from a SubjectV2 and a
 * SubjSubscribeItem. All lookups go through findCachedView, which keeps each found child view by
 * id so later binds skip the tree search.
 */
package com.qualeno.meepo.ui.course

import android.content.ClipboardManager
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.qualeno.framework.app.toast
import com.qualeno.framework.image.loadUrl
import com.qualeno.framework.image.resizeUrl
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.meepo.R
import com.qualeno.meepo.account.AccountBusinessUtil
import com.qualeno.meepo.base.share.business.BusinessShareDialog
import com.qualeno.meepo.base.share.business.ShareParamsProvides
import com.qualeno.meepo.bean.subject.subscribe.SubjSubscribeItem
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import java.util.HashMap

class CourseDescCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        // Inflation has to come first, because every findCachedView call searches this view's
        // children.
        View.inflate(context, R.layout.view_course_desc_card, this)
        (findCachedView(R.id.txt_copy) as TextView).setOnClickListener {
            val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            manager.setText(context.getString(R.string.xgb_customer_wechat))
            toast("微信复制成功!")
        }
        val wechat=findCachedView(R.id.txt_wechat) as TextView
        wechat.text="微信号:".plus(context.getString(R.string.xgb_customer_wechat))
    }

    fun bindSubject(subject: SubjectV2, item: SubjSubscribeItem){
        // If any cast or field access throws, the exception is printed and the remaining fields
        // keep their old values. Views set before the failure still show the new subject.
        try {
            (findCachedView(R.id.img_subject_cover) as ImageView).loadUrl(subject.image.resizeUrl(100, 100))
            (findCachedView(R.id.txt_subject_title) as TextView).text = subject.title
            (findCachedView(R.id.txt_subscribe_title) as TextView).text = item.name
            (findCachedView(R.id.txt_subscribe_desc) as TextView).text = "您获得权益:" + item.desc
            (findCachedView(R.id.btn_share_subject) as CornersButton).text = "分享立赚¥" + subject.getDistributionEarnPrice(AccountBusinessUtil.getDistributionRate())
            (findCachedView(R.id.btn_share_subject) as CornersButton).setOnClickListener {
                // This runs later, on click, outside the try block. A view created with a context
                // that is not a FragmentActivity therefore throws ClassCastException here.
                BusinessShareDialog.show(context as FragmentActivity, ShareParamsProvides.SubjectParams(subject))
            }
        } catch (e:Exception){
            e.printStackTrace()
        }
    }
    /**
     * Lazily created cache of child views, keyed by view id. It is emptied only by
     * clearCachedViews.
     */
    private var viewCache:HashMap<Int,View?>? = null
    fun findCachedView(viewId: Int):View? = (viewCache?:HashMap<Int,View?>().apply { viewCache = this })[viewId]
            ?: findViewById<View?>(viewId).apply { this?.let { viewCache?.put(viewId, it) }}
    fun clearCachedViews(){viewCache?.clear()}
}
