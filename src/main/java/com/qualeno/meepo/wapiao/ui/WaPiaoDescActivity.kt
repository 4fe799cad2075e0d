/*
 * Shows the activity_wapiao_desc layout and attaches its toolbar to this activity. Nothing is
 * loaded, so the presenter type is the plain IPresenterLifecycle.
 */
package com.qualeno.meepo.wapiao.ui

import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.meepo.market.R

/**
 * What WaPiao is ("/wapiao/desc"): the WaPiao description under a toolbar.
 */
class WaPiaoDescActivity : BusinessActivity<IPresenterLifecycle>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_wapiao_desc
    }

    override fun initView() {
        super.initView()
        findViewById<WSCNToolbar>(R.id.toolbar).attachToActivity(this)
    }
}
