/*
 * Hosts the live subject list layout and only sets the toolbar title in initView. The presenter is
 * whatever the BusinessActivity base returns, because the override just delegates to super.
 */
package com.qualeno.meepo.liveroom.ui

import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.meepo.liveroom.R

class LiveSubjectListActivity : BusinessActivity<IPresenterLifecycle>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_live_subject_list
    }

    override fun onCreatePresenter(): IPresenterLifecycle? {
        return super.onCreatePresenter()
    }

    override fun initView() {
        super.initView()
        findViewById<WSCNToolbar>(R.id.toolbar).setTitle("借是个嘛???")

    }
}
