/*
 * Shows the screen that confirms a subscription purchase: it checks the launch intent's action,
 * parses the purchase from a JSON extra, fills in the price, summary and back button, and sizes a
 * banner. A subject fetch runs in the background, and a share button appears only when it returns
 * a subject and the account's distribution rate is positive. initView sets subjectId, and
 * openSubjectAndFinish reads it. The back button and the system back press both call that method
 * to open the subject page and close this screen.
 */
package com.qualeno.meepo.base.subscription

import android.annotation.SuppressLint
import android.content.Intent
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.qualeno.framework.app.AppManager
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.data.fromJson
import com.qualeno.framework.rx.applySchedulers
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.meepo.account.AccountBusinessUtil
import com.qualeno.meepo.base.R
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.base.share.business.BusinessShareDialog
import com.qualeno.meepo.base.share.business.ShareParamsProvides
import com.qualeno.meepo.bean.purchase.PurchaseSub
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.robin.Router
import org.jetbrains.anko.dimen
import org.jetbrains.anko.sp

class SubscriptionDoneActivity : WSCNActivity() {

    /**
     * Empty until initView parses the purchase; navigation builds the subject path from it.
     */
    private var subjectId: String = ""

    override fun getLayoutId(): Int = R.layout.activity_subscription_done

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        val action = intent.action
        // finish() only schedules closing, so setup below is skipped for a wrong or missing
        // action.
        if (action == null || action != "com.qualeno.meepo:SubscriptionDone") {
            finish()
            return
        }

        // The extra holds a JSON string that is parsed into PurchaseSub, and its subjectId is kept
        // for the fetch and for later navigation.
        val sub = fromJson((intent.extras.get("extra_subscription_data") as String),
                PurchaseSub::class.java)
        subjectId = sub.subjectId

        findViewById<FianceTextView>(R.id.tv_subscription_price).text =
                Spanny().appendSpanned(sub.price, AbsoluteSizeSpan(sp(36f))).appendText("元宝")
        findViewById<TextView>(R.id.tv_subscription_summary).text = "${sub.title}(${sub.subscriptionDays})"
        findViewById<CornersButton>(R.id.btn_back_subject).text = "返回「${sub.title}」"


        findViewById<CornersButton>(R.id.btn_back_subject).setOnClickListener {
            openSubjectAndFinish()
        }

        // The fetch result arrives through the applied schedulers; a successful result goes to
        // showShareButton and a failure goes to handleError.
        BusinessPresenter.fetchSubject(subjectId).applySchedulers().subscribe({ v -> showShareButton(v) }, { e -> handleError(e) })

        val displayMetrics = context.resources.displayMetrics
        // Banner height keeps a 3.35:1 ratio to the padded screen width
        val subscription_banner_width: Int = displayMetrics.widthPixels - dimen(R.dimen.xgb_padding_large) * 2

        // With a 1080 px screen and 48 px padding, the width is 1080 − 96 = 984, so the height is
        // 984 / 3.35 ≈ 293.7, truncated to 293.
        findViewById<ImageView>(R.id.iv_subscription_banner).layoutParams.height = ((subscription_banner_width / 3.35).toInt())
    }

    private fun showShareButton(v: SubjectV2?) {
        if (v == null) return
        val f = AccountBusinessUtil.distributionRate()
        // A rate of zero, a negative rate or NaN returns early and leaves the share button
        // unchanged.
        if (!(f > 0)){
            return
        }
        findViewById<CornersButton>(R.id.btn_share_subject).visibility = View.VISIBLE
        // The earnings shown are computed from the subject with the current rate.
        findViewById<CornersButton>(R.id.btn_share_subject).text =
                Spanny("分享立赚 ¥").appendSpanned(v.getDistributionEarnPrice(f).toString(), AbsoluteSizeSpan(sp(17)))
        findViewById<CornersButton>(R.id.btn_share_subject).setOnClickListener {
            BusinessShareDialog.show(this, ShareParamsProvides.SubjectParams(v))
        }
    }

    private fun handleError(e: Throwable) {
    }

    /**
     * Back press goes through the same path as the back button instead of simply finishing.
     */
    override fun onBackPressed() {
        openSubjectAndFinish()
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP lets an existing subject screen in the task come forward and clears
     * the activities above it. A SubscriptionActivity that is current is then finished too, before
     * this screen closes.
     */
    private fun openSubjectAndFinish() {
        Log.d("SubscriptionDone", "subjectId: $subjectId")
        Router.build("https://stocks.example/subject/${subjectId}").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigate()

        if (AppManager.currentActivity() is SubscriptionActivity) {
            AppManager.currentActivity()?.finish()
        }
        finish()
    }

    /**
     * Swipe-to-close is turned off, so the screen is left by the button or back press.
     */
    override fun supportSlideBack(): Boolean = false
}
