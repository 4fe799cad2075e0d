package com.qualeno.meepo.transaction.activity

import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.meepo.R

/**
 * The trading account's home, opened from the profile screen once the trading token holds
 * (TransactionTokenManager) and from the trading web pages (TransactionJsBridge).
 */
class TransactionMainActivity : WSCNActivity() {

    override fun getLayoutId(): Int = R.layout.activity_transaction_main

    override fun initView() {
        super.initView()
        findViewById<WSCNToolbar>(R.id.toolbar).setTitle("交易")
    }
}
