/*
 * Sets up the toolbar and the optional background image and renews the trading tokens. It then
 * creates a TransactionPresenter bound to this activity's lifecycle and asks it for the home data.
 * The presenter answers through showHome with the parsed entity, or through showError2 with a
 * message shown as a toast.
 */
package com.qualeno.meepo.transaction.activity

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.qualeno.framework.app.ToastUtil
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.meepo.R
import com.qualeno.meepo.transaction.bean.TransactionMainEntity
import com.qualeno.meepo.transaction.business.TransactionPresenter
import com.qualeno.meepo.transaction.utils.TransactionReget
import com.qualeno.meepo.transaction.view.TransactionHeadView
import com.qualeno.meepo.transaction.view.TransactionStockListView

/**
 * The trading account's home, opened from the profile screen once the trading token holds
 * (TransactionTokenManager) and from the trading web pages (TransactionJsBridge): renews the web pages'
 * tokens (TransactionReget), then shows the account's funds (TransactionHeadView) and holdings
 * (TransactionStockListView) from transation/home (TransactionPresenter).
 */
class TransactionMainActivity : WSCNActivity(), TransactionPresenter.TransactionView {

    override fun getLayoutId(): Int = R.layout.activity_transaction_main

    override fun initView() {
        super.initView()
        findViewById<WSCNToolbar>(R.id.toolbar).setTitle("交易")
        // The image loads only when getHomeBgImage() gives a non-null, non-empty string; otherwise
        // the view keeps what the layout sets.
        getHomeBgImage()?.takeIf { it.isNotEmpty() }?.let { Glide.with(this).load(it).into(findViewById<ImageView>(R.id.iv_home_bg)) }
        // Called before the home request is made.
        TransactionReget.refreshToken()
        // bindLifecycle comes before loadHome, so the request is tied to this activity from the
        // start.
        TransactionPresenter(this).apply { bindLifecycle(this@TransactionMainActivity) }.loadHome()
    }

    override fun showHome(profileEntity: TransactionMainEntity) {
        // An answer without data leaves both views as they were.
        val data = profileEntity.data ?: return
        findViewById<TransactionHeadView>(R.id.head_view).setData(data)
        // The holdings list gets data.stock as it is, which may be null.
        findViewById<TransactionStockListView>(R.id.stock_list).setData(data.stock)
    }

    override fun showError2(error: String) {
        ToastUtil.show(error)
    }
}
