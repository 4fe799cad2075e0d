/*
 * Only sets the toolbar title over the layout; there is no input handling, presenter or request
 * here.
 */
package com.qualeno.meepo.ui.profile

import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.meepo.R

/**
 * Feedback (/advise, and the profile's feedback row). It stands in for the page of the Alibaba
 * feedback service, which no registry serves: a plain screen that sends nothing anywhere.
 */
class AliFeedBackActivity : BusinessActivity<IPresenterLifecycle>() {

    override fun getLayoutId(): Int = R.layout.activity_ali_feedback

    override fun initView() {
        super.initView()
        // The title is set in code rather than by the layout.
        findViewById<WSCNToolbar>(R.id.toolbar).setTitle("意见反馈")
    }
}
