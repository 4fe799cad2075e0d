/*
 * A bottom-sheet activity, reached by a route that carries a subject id, that lets the user unlock
 * a live-room subject by paying from their wallet balance. dealIntent fills the fields from intent
 * extras, and initView then shows the price, image and title and wires up the pay button. On
 * click, the cached balance decides between routing to the charge page and calling purchaseProduct
 * on the presenter. The presenter reports back through one of three callbacks, and each of them
 * stops the button's progress spinner.
 */
package com.qualeno.meepo.wallet.ipurchase

import android.content.Intent
import android.text.style.AbsoluteSizeSpan

import androidx.core.os.bundleOf

import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.toast
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.rx.Disposables
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.base.MBottomActivity
import com.qualeno.meepo.wallet.R
import com.qualeno.meepo.wallet.bean.XGBOrder
import com.qualeno.meepo.wallet.core.IPurchaseV2
import com.qualeno.meepo.wallet.core.IYuanBaoView
import com.qualeno.meepo.wallet.core.WalletPresenter
import com.qualeno.robin.Router
import com.qualeno.robin.annotation.RouterMap

import kotlinx.android.synthetic.main.wallet_activity_live_room_subject.*

import org.jetbrains.anko.sp

@RouterMap("https://app.example/LiveRoomSubjectPay/:s{subjectId}")
class PLiveRoomSubjectPayActivity : MBottomActivity<WalletPresenter>(), IPurchaseV2, IYuanBaoView {
    /**
     * Defaults to 0.0 when the extra is missing. It is compared with the cached balance and is
     * also passed to the charge page.
     */
    private var price: Double = 0.0
    /**
     * This id, itemId and couponId are sent unchanged to purchaseProduct. The "0" and empty
     * defaults stand in when an extra is missing.
     */
    private var subjectId: String = "0"
    private var couponId: String = ""

    private var itemId: String = "0"
    private var subjectImageUrl: String = ""
    private var subjectTitle: String = ""

    override fun onCreatePresenter(): WalletPresenter? = createWalletPresenter()

    override fun shouldResetPadding() = false

    override fun getContentLayoutId() = R.layout.wallet_activity_live_room_subject

    fun createWalletPresenter(): WalletPresenter? = WalletPresenter(this)

    override fun initView() {
        super.initView()

        // myBalance is left empty, so the click handler uses the balance cached in AccountAdmin,
        // not this result.
        presenter?.loadBalance()

        btn_amount_pay.setOnClickListener {
            if (!AccountAdmin.checkBindMobile(it.context)) return@setOnClickListener
            // If no balance is cached under "BALANCE", the click ends without any message.
            val balance = AccountAdmin.getUserData("BALANCE") ?: return@setOnClickListener
            // Not enough balance: send the user to the charge page with the required amount
            if (price > balance.toDouble()) {
                toast("余额不足")
                // The charge page gets the price under "extra_price" and FLAG_ACTIVITY_CLEAR_TOP.
                // This sheet stays open behind it.
                Router.build("https://app.example/wallet/charge")
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .withTarget("com.qualeno.meepo.wallet:Charge")
                        .withExtras(bundleOf("extra_price" to price))
                        .navigate()
            } else submitPay()
        }
        // shown here: WSCNActivity reads the intent (dealIntent) before the sheet's content exists
        // The amount is drawn at 32sp and followed by the unit. For example, a price of 12.5 shows
        // "12.50" in the large size, then "元宝".
        tv_purchase_price.text = Spanny().append(price.formatTwoDecimals(), AbsoluteSizeSpan(sp(32f))).append("元宝")
        img_icon.loadImage(subjectImageUrl)
        tv_title.text = subjectTitle
    }

    override fun getBottomTitle(): String {
        return "解锁回看"
    }

    override fun dealIntent() {
        super.dealIntent()
        intent.apply {
            subjectId = getStringExtra("subjectId") ?: "0"
            price = getDoubleExtra("price", 0.0)
            subjectImageUrl = getStringExtra("live_room_subject_img_url") ?: ""
            subjectTitle = getStringExtra("live_room_subject_title") ?: ""

            itemId = getStringExtra("itemId") ?: "0"
            couponId = getStringExtra("couponId") ?: ""
        }
    }

    private fun submitPay() {
        // The spinner runs until onPurchaseSuccess, onOrderCreated or onPurchaseError hides it.
        btn_amount_pay.showProgress(true)
        presenter?.purchaseProduct(subjectId, itemId, couponId)
    }

    override fun onPurchaseSuccess(xgbOrder: XGBOrder) {
        toast("付费成功")
        btn_amount_pay.hideProgress()
        finish()
    }

    /**
     * This is handled as a failure: the order status is shown and the button returns to its
     * balance-pay label so the user can retry.
     */
    override fun onOrderCreated(xgbOrder: XGBOrder) {
        toast("订单发生错误..." + xgbOrder.status)
        btn_amount_pay.hideProgress()
        btn_amount_pay.setText("余额支付")
    }

    override fun onPurchaseError(exception: Exception) {
        toast("支付发生异常中断... msg: " + exception.message)
        btn_amount_pay.hideProgress()
        btn_amount_pay.setText("余额支付")
    }

    override fun onDestroy() {
        // Disposes the subscriptions registered against this activity before the base class tears
        // down.
        Disposables.dispose(this)
        super.onDestroy()
    }

    override fun supportWindowAnimation(): Boolean {
        return false
    }

    override fun myBalance(balance: String, firstCharge: Boolean) {
    }
}
