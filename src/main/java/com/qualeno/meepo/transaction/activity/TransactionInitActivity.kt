/*
 * Passes the account's sign-in state and mobile to TransactionTokenManager and reacts to its
 * callback. Every outcome starts another screen and then finishes this one, so the entry never
 * stays in the back stack. Only the NO_LOGIN and NO_MOBILE failures show the status message; every
 * other failure opens the trading sign-in screen built by TransIntentUtil.
 */
package com.qualeno.meepo.transaction.activity

import android.content.Intent
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.ToastUtil
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.meepo.R
import com.qualeno.meepo.transaction.utils.TransIntentUtil
import com.qualeno.meepo.transaction.utils.TransactionTokenManager
import com.qualeno.robin.Router

/**
 * The trading entry (/trade, /web/trading-open-account): checks the trading token as the profile's
 * trading row does, then opens the trading home, the sign-in or mobile binding it asks for, or the
 * trading sign-in page, and closes.
 */
class TransactionInitActivity : WSCNActivity() {

    override fun getLayoutId(): Int = R.layout.activity_transaction_init

    override fun initView() {
        super.initView()
        TransactionTokenManager.checkTokenStatus(AccountAdmin.isLoggedIn(), AccountAdmin.getMobile(), object : TransactionTokenManager.TokenCallBack {
            override fun onSuccess() {
                startActivity(Intent(this@TransactionInitActivity, TransactionMainActivity::class.java))
                finish()
            }

            override fun onFailure(status: TransactionTokenManager.Status) {
                // === compares enum constants by identity, which for enums is the same as
                // equality.
                if (status === TransactionTokenManager.Status.NO_LOGIN) {
                    ToastUtil.show(status.msg)
                    Router.build("https://xuangubao.cn/profile/login").withSerializable("ARG_TO_BIND_MOBILE", true).go()
                } else if (status === TransactionTokenManager.Status.NO_MOBILE) {
                    ToastUtil.show(status.msg)
                    Router.build("https://xuangubao.cn/profile/bind-mobile").go()
                } else {
                    startActivity(TransIntentUtil.createLoginIntent(this@TransactionInitActivity))
                }
                // Runs for all three failure branches, after the next screen has been started.
                finish()
            }
        })
    }
}
