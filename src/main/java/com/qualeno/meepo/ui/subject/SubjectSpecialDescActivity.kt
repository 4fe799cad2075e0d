/*
 * Reads the subject id and the showbottom flag from the intent, hooks up the reward button, and
 * lets SubjectDescPresenter load the subject. The presenter answers through showSubject,
 * showReward and showReceived, which fill the texts, bind the subscribe button, and show or hide
 * the reward button.
 */
package com.qualeno.meepo.ui.subject

import android.view.View
import android.widget.TextView
import com.qualeno.business.BusinessActivity
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.toast
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.meepo.R
import com.qualeno.meepo.base.purchase.PurchaseButton
import com.qualeno.meepo.bean.other.reward.RewordSubject
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.business.subject.SubjectDescPresenter

/**
 * A special subject's description (/subject/desc/:id?showbottom=true, opened by the Tuoshui,
 * WaPiao and LHB interceptors the first time): what the subject offers, with the subscribe bar
 * at the bottom when showbottom is true and a free claim when a reward is available.
 */
class SubjectSpecialDescActivity : BusinessActivity<SubjectDescPresenter>(), SubjectDescPresenter.ISubjectDescView {

    private var subjectId = ""

    override fun onCreatePresenter(): SubjectDescPresenter = SubjectDescPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_subject_special_desc

    override fun initView() {
        super.initView()
        findViewById<WSCNToolbar>(R.id.toolbar).attachToActivity(this)
        // A missing id becomes the empty string, and both the presenter and the reward request
        // receive that value.
        subjectId = intent.getStringExtra("id") ?: ""
        findViewById<View>(R.id.layout_desc_bottom).visibility =
                if (intent.getStringExtra("showbottom") == "true") View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_desc_reward).setOnClickListener {
            // When checkLogin returns false, no claim request is sent.
            if (AccountAdmin.checkLogin(this)) {
                presenter?.getReceiveSubject(subjectId)
            }
        }
        presenter?.init(subjectId)
    }

    override fun showSubject(subject: SubjectV2) {
        findViewById<WSCNToolbar>(R.id.toolbar).setTitle(subject.title)
        findViewById<TextView>(R.id.tv_desc_title).text = subject.title
        findViewById<TextView>(R.id.tv_desc_content).text = subject.desc
        val subscribe = findViewById<PurchaseButton>(R.id.btn_desc_subscribe)
        subscribe.bindSubject(subject)
        // markSubscribed runs after bindSubject, so it acts on a button that already holds this
        // subject.
        if (subject.isSubscribed) subscribe.markSubscribed()
    }

    override fun showReward(reward: RewordSubject) {
        findViewById<View>(R.id.btn_desc_reward).visibility = if (reward.available) View.VISIBLE else View.GONE
    }

    override fun showReceived(result: String) {
        toast("领取成功")
        // The returned text is not used; hiding the button stops a second claim from this screen.
        findViewById<View>(R.id.btn_desc_reward).visibility = View.GONE
    }
}
