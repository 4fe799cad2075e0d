package com.qualeno.meepo.ui.notifycenter

import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.meepo.R

/**
 * The message centre (/messagecenter?pos=, and the profile's message row): the comments and the
 * system notices addressed to the user.
 */
class NotifyMessageCenterActivity : WSCNActivity() {

    override fun getLayoutId(): Int = R.layout.activity_notify_message_center

    override fun initView() {
        super.initView()
        findViewById<WSCNToolbar>(R.id.toolbar).setTitle("消息中心")
    }
}
