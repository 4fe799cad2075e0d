/*
 * Lets the user pay for a package through one of two payment apps from a bottom sheet. A tap first
 * checks that the chosen app is installed, then asks WalletPresenter to create an order for
 * packId. startPay passes an order to WSCNThirdPay. The payment callbacks do not close the sheet;
 * they ask the presenter to validate the order, and only validateOrder posts the RxBus event and
 * dismisses.
 */
package com.qualeno.meepo.wallet.ipurchase

import android.view.View
import android.widget.TextView
import com.qualeno.business.EventID
import com.qualeno.framework.app.ToastUtil
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.utilities.AndroidUtil
import com.qualeno.meepo.base.MBottomActivity
import com.qualeno.meepo.wallet.R
import com.qualeno.meepo.wallet.bean.ValidateOrder
import com.qualeno.meepo.wallet.core.IChargeVIEW
import com.qualeno.meepo.wallet.core.IOrder
import com.qualeno.meepo.wallet.core.OnPayListener
import com.qualeno.meepo.wallet.core.WSCNThirdPay
import com.qualeno.meepo.wallet.core.WalletPresenter

/**
 * Pays a charge package straight through Alipay or WeChat (/thirdPay?bbPackId=…): the order comes
 * from the server, the payment app pays it, and the server's word on the order ends the sheet.
 */
class PThirdPayActivity : MBottomActivity<WalletPresenter>(), IChargeVIEW, OnPayListener {

    /**
     * packId is empty when the intent has no bbPackId, and it is sent to createOrder as it is.
     */
    private var packId = ""
    /**
     * WSCNThirdPay is created on the first payment, not when the activity is constructed.
     */
    private val pay by lazy { WSCNThirdPay(this, this) }

    override fun onCreatePresenter(): WalletPresenter? = WalletPresenter(this)

    override fun getContentLayoutId() = R.layout.wallet_activity_third_pay

    override fun getBottomTitle() = "选择支付方式"

    override fun dealIntent() {
        super.dealIntent()
        packId = intent.getStringExtra("bbPackId") ?: ""
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_purchase_price).text = intent.getStringExtra("price") ?: ""
        findViewById<View>(R.id.wallet_recharge_ali).setOnClickListener { payWithApp("com.eg.android.AlipayGphone", WalletPresenter.TYPE_ALIPAY) }
        findViewById<View>(R.id.wallet_recharge_wx).setOnClickListener { payWithApp("com.tencent.mm", WalletPresenter.TYPE_WECHAT) }
    }

    private fun payWithApp(app: String, platform: Int) {
        // The installed check comes before order creation, so a missing app leads to no
        // createOrder call.
        if (AndroidUtil.isAppInstalled(this, app).not()) {
            ToastUtil.show("请检查您的第三方App是否安装")
            return
        }
        presenter?.createOrder(packId, platform)
    }

    override fun startPay(order: IOrder) {
        pay.pay(order)
    }

    /**
     * Both payment callbacks defer to the server: the order is validated by its id before the
     * sheet can close.
     */
    override fun onWeChatPay(order: IOrder) {
        presenter?.validateOrder(order.orderId)
    }

    override fun onAliPay(order: IOrder, resultInfo: String) {
        presenter?.validateOrder(order.orderId)
    }

    /**
     * After an error the sheet stays open, so the user can pick a payment method again.
     */
    override fun onPayError(code: Int, msg: String, throwable: Throwable?) {
        ToastUtil.show("$msg ,错误代码: $code")
    }

    override fun validateOrder(validateOrder: ValidateOrder) {
        // validateOrder posts EventID.EVENT_88883 on RxBus and then closes the sheet. It is the
        // only path here that dismisses the sheet.
        RxBus.post(EventID.EVENT_88883)
        dismiss()
    }
}
