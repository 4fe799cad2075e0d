/*
 * Starts a WeChat or Alipay payment for an IOrder from an Activity and reports outcomes to an
 * OnPayListener with the numeric codes in the companion. pay stores the order, then dispatches on
 * its concrete type. The WeChat path builds a PayReq from the order's JSON string and sends it
 * through the WeChat SDK. The Alipay path runs PayTask inside a Flowable and checks the returned
 * status. A recharge result arriving later on RxBus under ACTION_RECHARGE_RESULT is turned by the
 * init block into a listener call for the last stored order.
 */
package com.qualeno.meepo.wallet.core

import android.app.Activity
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindTo
import com.qualeno.framework.rx.ioToMain
import com.qualeno.meepo.wallet.bean.OrderAli
import com.qualeno.meepo.wallet.bean.OrderWX
import com.qualeno.meepo.wallet.bean.PayResultAli
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import org.json.JSONObject

class WSCNThirdPay(
        private val context: Activity, private val onPayListener: OnPayListener
) {

    /**
     * Last order passed to pay, read by the RxBus handler; a true result that arrives before any
     * pay call produces no callback.
     */
    private var order: IOrder? = null

    companion object {
        const val CODE_ORDER_EMPTY = 300
        const val CODE_CHANNEL_ERROR = 301
        const val CODE_WX_APP_ID_EMPTY = 302
        const val CODE_UNHANDLED_ERROR = 303
        const val CODE_RECHARGE_FAILED = 304
        /**
         * 充值结果
         */
        const val ACTION_RECHARGE_RESULT = 88888888
        const val TYPE_WECHAT = 1
        const val TYPE_ALIPAY = 2
    }

    init {
        //监听充值结果
        RxBus.toObservable().subscribe {
            if (it.action == ACTION_RECHARGE_RESULT) {
                // params is cast to Boolean: true reports the stored order through onWeChatPay,
                // and false reports CODE_RECHARGE_FAILED.
                if (it.params as Boolean) {
                    order?.apply {
                        onPayListener.onWeChatPay(this)
                    }
                } else {
                    onPayListener.onPayError(CODE_RECHARGE_FAILED, "充值失败", null)
                }
            }
        }.bindTo(context)
    }

    fun pay(order: IOrder) {
        // Stored before the null check, so the RxBus handler sees this order even when pay fails
        // early.
        this.order = order
        if (order.orderStr == null) {
            onPayListener.onPayError(CODE_ORDER_EMPTY, "订单信息为空", NullPointerException("orderInfo must be not null"))
            return
        }
        // Only OrderWX and OrderAli are handled; any other IOrder produces no listener call.
        when (order) {
            is OrderWX -> {
                payWeChat(order)
            }
            is OrderAli -> {
                payAli(order)
            }
        }
    }

    private fun payWeChat(order: IOrder) {
        val orderInfo = JSONObject(order.orderStr)

        val req = PayReq()

        // optString yields "" for a missing key
        val appId = orderInfo.optString("app_id").takeIf { it.isNotEmpty() } ?: run {
            // A missing or empty app_id ends the payment here, before any SDK call.
            onPayListener.onPayError(CODE_WX_APP_ID_EMPTY, "微信AppID不能为空", IllegalArgumentException("please check you wechat_app_id"))
            return
        }
        // Exceptions from the SDK calls are reported as CODE_UNHANDLED_ERROR instead of
        // propagating.
        try {
            val api = WXAPIFactory.createWXAPI(context, appId)
            api.registerApp(appId)

            // Each PayReq field is copied from the matching snake_case key of the order JSON.
            req.appId = appId
            req.partnerId = orderInfo.optString("partner_id")
            req.prepayId = orderInfo.optString("prepay_id")
            req.nonceStr = orderInfo.optString("nonce_str")
            req.timeStamp = orderInfo.optString("time_stamp")
            req.packageValue = orderInfo.optString("package_value")
            req.sign = orderInfo.optString("sign")
            api.sendReq(req)
        } catch (e: Exception) {
            onPayListener.onPayError(CODE_UNHANDLED_ERROR, "未被处理的错误", e)
        }
    }

    private fun payAli(order: IOrder) {
        val disposable = createAliPayFlowable(order)
                .ioToMain()
                .subscribe({
                    // The result map is wrapped in PayResultAli and judged by handleAliPayResult;
                    // any stream error becomes CODE_UNHANDLED_ERROR.
                    val aliPayResult = PayResultAli(it)
                    handleAliPayResult(order, aliPayResult)
                }, {
                    onPayListener.onPayError(CODE_UNHANDLED_ERROR, "未被处理的错误", it)
                })
        disposable.bindTo(context)
    }

    private fun createAliPayFlowable(order: IOrder): Flowable<MutableMap<String, String>> {
        return Flowable.create(FlowableOnSubscribe<MutableMap<String, String>> {
            try {
                val aliPay = PayTask(context)
                // payV2 gets true as its second argument; any exception is replaced by a generic
                // IllegalStateException, so the original cause does not reach the listener.
                val result = aliPay.payV2(order.orderStr, true);
                it.onNext(result)
                it.onComplete()
            } catch (e: Exception) {
                it.onError(java.lang.IllegalStateException("aliPay failure..."))
                it.onComplete()
            }
        }, BackpressureStrategy.BUFFER)
    }

    /**
     * 处理支付宝调起结果.
     */
    private fun handleAliPayResult(order: IOrder, aliPayResult: PayResultAli) {
        val resultInfo = aliPayResult.result
        val resultStatus = aliPayResult.resultStatus
        // Only a resultStatus equal to "9000" passes resultInfo to onAliPay; every other status,
        // including null, is reported as CODE_RECHARGE_FAILED with no throwable.
        when {
            TextUtils.equals(resultStatus, "9000") -> {
                onPayListener.onAliPay(order, resultInfo)
            }
            else -> onPayListener.onPayError(CODE_RECHARGE_FAILED, "充值失败", null)
        }
    }

}
