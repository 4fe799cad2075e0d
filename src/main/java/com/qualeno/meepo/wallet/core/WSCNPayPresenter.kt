/*
 * Drives the wallet's top-up, balance, purchase and coupon screens by sending requests through
 * WalletApi and handing each decoded reply to the view. Every public method builds a fresh
 * WalletApi from ApiFactory, converts the stream with toWscnResponse, subscribes, and registers
 * the subscription with this presenter through bindDisposable. Replies arrive as objects or as
 * JSON strings that are parsed with parseJson, fastjson or org.json. They are then passed to the
 * view, cast to whichever interface that call needs. Replies that carry a balance also go through
 * cacheBalance, which saves the value under the BALANCE key and posts it on RxBus.
 */
package com.qualeno.meepo.wallet.core

import android.text.TextUtils
import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.qualeno.business.AbsPresenters
import com.qualeno.business.EventID
import com.qualeno.business.IView
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.showToast
import com.qualeno.framework.data.parseJson
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindDisposable
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.wallet.bean.ChargePageInfo
import com.qualeno.meepo.wallet.bean.OrderAli
import com.qualeno.meepo.wallet.bean.OrderWX
import com.qualeno.meepo.wallet.bean.PurchaseStatus
import com.qualeno.meepo.wallet.bean.ValidateOrder

/**
 * The view given here must also implement each narrower interface that a called method casts it
 * to, such as IChargeVIEW or IPurchase, or that cast throws ClassCastException when the reply
 * arrives.
 */
class WSCNPayPresenter(view: IWSCNPayView) : AbsPresenters<WSCNPayPresenter.IWSCNPayView>(view) {

    /**
     * Declares nothing beyond IView; the narrower view interfaces are reached only by casting view
     * inside each handler.
     */
    interface IWSCNPayView : IView

    /**
     * 获取充值页面的信息
     */
    fun loadChargePage() {
        // The reply is cast to ChargePageInfo, and failures go to handleLoadError instead of a
        // WSCNSubscriber.
        ApiFactory.create(WalletApi::class.java).getBaobiChargePageInfo().toWscnResponse().subscribe({
            handleChargeInfo(it as ChargePageInfo)
        }, {
            handleLoadError(it)
        }).apply {
            bindDisposable(this@WSCNPayPresenter)
        }
    }

    private fun handleChargeInfo(chargePageInfo: ChargePageInfo) {
        (view as IYuanBaoDetailView).chargeData(chargePageInfo)
    }

    private fun handleLoadError(it: Throwable) {
        // The ?. skips the report when view is null.
        view?.onError(it)
    }

    /**
     * request for pay order,ali pay or wx pay
     * @param payType pay type, 1 for ali pay, 2 for wx pay
     */

    fun requestPayOrder(bbPackId: String, payType: Int) {
        // Asks the server to create an order for the chosen pack; the reply is a JSON string whose
        // shape depends on payType.
        ApiFactory.create(WalletApi::class.java).baobiOrder(bbPackId, payType).toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<String>(this@WSCNPayPresenter.view) {
                    override fun onNext(t: String?) {
                        handlePayOrder(t)
                    }

                    private fun handlePayOrder(it: String?) {
                        if (it == null) return
                        // payType 2 decodes OrderWX and 1 decodes OrderAli, and both reach
                        // startPay as IOrder; any other value, for example 3, leaves the reply
                        // unused.
                        when (payType) {
                            2 -> {
                                // parseJson may yield null, and the cast then throws before startPay.
                                val orderWX: OrderWX? = parseJson(it,OrderWX::class.java)
                                (view as IChargeVIEW).startPay(orderWX as IOrder)
                            }
                            1 -> {
                                val aliOrder: OrderAli? = parseJson(it,OrderAli::class.java)
                                (view as IChargeVIEW).startPay(aliOrder as IOrder)
                            }
                            else -> {
                            }
                        }
                    }

                }).apply {
                    bindDisposable(this@WSCNPayPresenter)
                }
    }

    /**
     * submit pay order for verify
     */
    fun verifyOrder(orderId: String) {
        // Checks an order's state on the server; a null or empty reply is ignored, otherwise
        // fastjson maps it onto ValidateOrder for the view.
        ApiFactory.create(WalletApi::class.java).getBaobiOrder(orderId).toWscnResponse().subscribe({ t ->
            if (TextUtils.isEmpty(t)) return@subscribe
            val validateOrder = JSON.parseObject(t, ValidateOrder::class.java)
            (view as IChargeVIEW).validateOrder(validateOrder)

        }, {
            // Errors are only logged and shown as a toast, so the view gets no callback when
            // verification fails.
            Log.e("WSCNPay", it.message ?: it.toString())
            showToast("验证错误 ${it.message}")
        }).apply {
            bindDisposable(this@WSCNPayPresenter)
        }
    }

    fun loadBalance() {
        ApiFactory.create(WalletApi::class.java).getBaobiBalance().toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<PurchaseStatus>(view) {
                    // A null status is ignored; otherwise the balance is cached before the view
                    // shows it, so bus listeners and the view receive the same string.
                    override fun onNext(t: PurchaseStatus?) {
                        handleBalanceStatus(t)
                    }
                }).apply {
                    bindDisposable(this@WSCNPayPresenter)
                }
    }

    private fun handleBalanceStatus(it: PurchaseStatus?) {
        it?.let {
            cacheBalance(it.balance)
            (view as IYuanBaoView).myBalance(it.balance,it.firstCharge)
        }
    }


    fun submitPurchase(body: Map<String, Any>) {
        ApiFactory.create(WalletApi::class.java).purchaseMessage(body).toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<String>(view) {
                    override fun onNext(t: String?) {
                        handlePurchaseResult(t)
                    }

                    private fun handlePurchaseResult(s: String?) {
                        val jsonObject: JSONObject? = JSON.parseObject(s)
                        // The status is nested as a JSON string under result; if that key is
                        // absent, handling stops with no cache write and no view update.
                        val result = jsonObject?.getString("result") ?: return
                        val status: PurchaseStatus? = parseJson(result,PurchaseStatus::class.java)
                        status?.let {
                            cacheBalance(it.balance)
                            (view as IPurchase).showPurchaseStatus(it)
                        }
                    }
                }).apply {
                    bindDisposable(this@WSCNPayPresenter)
                }
    }

    fun submitPurchaseResult(body: Map<String, Any>) {
        // The cast is unchecked because of type erasure, so it passes at runtime whatever the
        // map's value types are.
        ApiFactory.create(WalletApi::class.java).postSubscribeSubject(body as Map<String, String>).toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<String>(view) {
                    override fun onNext(t: String?) {
                        handlePurchaseStatus(t)
                    }

                    private fun handlePurchaseStatus(it: String?) {
                        if (it == null) return
                        val status: PurchaseStatus? = parseJson(it,PurchaseStatus::class.java)
                        status?.let {
                            // The balance is normalized through Float before caching, for example
                            // "12" becomes "12.0"; a non-numeric balance throws
                            // NumberFormatException here.
                            cacheBalance(it.balance.toFloat().toString())
                            (view as IPurchase).showPurchaseStatus(status)
                        }
                    }

                }).apply {
                    bindDisposable(this@WSCNPayPresenter)
                }
    }

    fun claimCoupon(msgId: String, subjectId: String) {
        ApiFactory.create(WalletApi::class.java).getMessage(msgId,subjectId).toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<Message>(view) {
                    override fun onNext(t: Message?) {
                        handleShareMessage(t)
                    }

                    // The Message reply, which may be null, is handed straight to shareMessage.
                    private fun handleShareMessage(message: Message?) {
                        (view as IShare4Coupon).shareMessage(message)
                    }
                }).apply {
                    bindDisposable(this@WSCNPayPresenter)
                }
    }

    fun fetchCouponMessage(messageId: String, couponEvtId: String) {
        // The request body uses the field names message_id and coupon_evt_id.
        val map = mutableMapOf("message_id" to messageId, "coupon_evt_id" to couponEvtId)
        ApiFactory.create(WalletApi::class.java).receiveCoupon(map).toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<String>(view) {
                    override fun onNext(t: String?) {
                        handleCouponId(t)
                    }

                    private fun handleCouponId(couponId: String?) {
                        if (couponId != null) {
                            // The reply must be JSON object text, or the org.json constructor
                            // throws JSONException; optString yields an empty string when
                            // coupon_id is absent, and that value is still passed to shareText.
                            val optString = org.json.JSONObject(couponId).optString("coupon_id")
                            Log.d("@@@","coupon_id: $optString")
                            (view as IShare4Coupon).shareText(optString)
                        }
                    }

                }).apply {
                    bindDisposable(this@WSCNPayPresenter)
                }
    }


    /**
     * Stores the balance and posts it on the bus.
     */
    private fun cacheBalance(str: String) {
        val oval = AccountAdmin.getUserData("BALANCE")
        // Skips the write and the post only when the stored value is empty and also equal to str;
        // in every other case BALANCE is overwritten and str is posted under EVENT_88888.
        if (TextUtils.isEmpty(oval) && TextUtils.equals(oval,str)) return
        AccountAdmin.setUserInfo("BALANCE", str)
        RxBus.post(EventID.EVENT_88888,str)
    }

}
