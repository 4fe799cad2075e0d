/*
 * Shows a confirmation screen after a subscription payment, reached by a router path that carries
 * a subject id. dealIntent copies the subject, item and price extras into fields that initView and
 * the back action later read. It then loads the subject to fill the back button label and the
 * summary. Both the on-screen button and the back key exit through returnToSubject, which may
 * route to the subject page, then closes every ISubscribe activity on the stack and this one.
 */
package com.qualeno.meepo.wallet.ipurchase.subscribe

import android.content.Intent
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import com.qualeno.framework.app.AppManager
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.rx.Disposables
import com.qualeno.framework.rx.addTo
import com.qualeno.framework.rx.applySchedulers
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatTwoDecimalsString
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.wallet.R
import com.qualeno.meepo.wallet.core.ISubscribe
import com.qualeno.robin.Router
import com.qualeno.robin.annotation.RouterMap
import org.jetbrains.anko.dimen
import org.jetbrains.anko.sp

@RouterMap("https://app.example/paySuccess/subject/:s{subjectId}")
class SubscriptionDoneActivity : WSCNActivity() {

    private var subjectId = ""
    private var itemId = ""
    private var price = ""

    override fun getLayoutId() = R.layout.wallet_activity_subscribe_done

    override fun initView() {
        super.initView()
       findViewById<CornersButton>(R.id.btn_back_subject).setOnClickListener {
                returnToSubject()
            }

        //banner 高度比例 3.35
        val windowWidth = resources.displayMetrics.widthPixels - dimen(R.dimen.xgb_padding_large) * 2
        // Usable width divided by 3.35 and truncated: a 1000 px usable width gives a 298 px
        // banner.
        findViewById<ImageView>(R.id.iv_subscription_banner).layoutParams.height = (windowWidth / 3.35).toInt()
        // shown here: WSCNActivity reads the intent (dealIntent) before the views exist
        findViewById<FianceTextView>(R.id.tv_subscription_price).text = Spanny()
                .appendSpan(price.formatTwoDecimalsString(), AbsoluteSizeSpan(sp(36f)))
                .appendText("元宝")
    }

    override fun dealIntent() {
        super.dealIntent()
        intent.run {
            // Missing ids fall back to "0" and a missing price to empty, so later routing always
            // has a subject id.
            subjectId = getStringExtra("subjectId") ?: "0"
            itemId = getStringExtra("itemId") ?: "0"
            price = getStringExtra("price") ?: ""
        }

        // addTo registers this request under the activity, so onDestroy can dispose it.
        BusinessPresenter.getSubject(subjectId).applySchedulers().subscribe({
            it?.let {
                findViewById<CornersButton>(R.id.btn_back_subject).text = "返回「${it.title}」"
                findViewById<TextView>(R.id.tv_subscription_summary).text = it.title
                // The name of each item whose id equals itemId is appended after the title; with
                // no match the summary shows only the title.
                it.subjSubscribeItems.forEach {
                    if (it.id == itemId) {
                        findViewById<TextView>(R.id.tv_subscription_summary).append(it.name)
                    }
                }
            }
        }, {

        }).addTo(this)
    }

    /**
     * Slide-back is off, so gestures cannot bypass returnToSubject.
     */
    override fun supportSlideBack() = false
    override fun onBackPressed() {
        returnToSubject()
    }

    private fun returnToSubject() {
        Log.d("SubscriptionDone", "subjectId: $subjectId")
        // The redirect defaults to true; passing false only closes activities.
        if(intent.getBooleanExtra("redirect_subject", true)) {
            Router.build("https://app.example/subject/$subjectId")
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigate()
        }

        AppManager.getActivityStack()?.run {
            iterator().run {
                // Entries are removed through the iterator, which keeps the walk valid while the
                // stack shrinks.
                while (hasNext()) {
                    next().run {
                        if (this is ISubscribe) {
                            remove()
                            finish()
                        }
                    }
                }
            }
        }
        // This screen is finished last, whether or not it matched ISubscribe.
        finish()
    }

    override fun onDestroy() {
        // Disposing first stops a late subject response from updating this screen's views.
        Disposables.dispose(this)
        super.onDestroy()
    }
}
