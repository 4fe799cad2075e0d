/*
 * Shows the price of one subscription item for a subject and pays it from the account balance.
 * dealIntent reads the intent extras, fills in productId and payTarget defaults, asks the
 * presenter for subject info, then runs the flash-sale check. Whether that check succeeds or
 * fails, refreshPrice runs. It loads the matching item name and asks PriceHelper for a price,
 * which comes back through the callback into showPrice and the price field. The pay button
 * compares that price with the stored BALANCE. It either routes to the charge screen or calls
 * presenter.purchaseProduct, whose results come back through the onPurchase and onOrder callbacks.
 * Rx subscriptions registered with addTo(this) are disposed in onDestroy.
 */
package com.qualeno.meepo.wallet.ipurchase

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import androidx.core.os.bundleOf
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.toast
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.Disposables
import com.qualeno.framework.rx.addTo
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.meepo.base.MBottomActivity
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.growth.flashsale.GFlashSale
import com.qualeno.meepo.growth.flashsale.GFlashSaleApi
import com.qualeno.meepo.wallet.R
import com.qualeno.meepo.wallet.bean.XGBOrder
import com.qualeno.meepo.wallet.bean.XGBPrice
import com.qualeno.meepo.wallet.core.IPurchaseV2
import com.qualeno.meepo.wallet.core.ISubscribe
import com.qualeno.meepo.wallet.core.IYuanBaoView
import com.qualeno.meepo.wallet.core.PriceHelper
import com.qualeno.meepo.wallet.core.WalletApi
import com.qualeno.meepo.wallet.core.WalletPresenter
import com.qualeno.robin.Router
import com.qualeno.robin.annotation.RouterMap
import kotlinx.android.synthetic.main.wallet_purchase_subject.*
import org.jetbrains.anko.sp

@RouterMap("https://xuangubao.cn/subjectPay/:s{subjectId}")
class PSubjectPayActivity : MBottomActivity<WalletPresenter>(), IPurchaseV2, ISubscribe, IYuanBaoView {

    /**
     * Holds the last real_amount passed in by showPrice and stays 0.0 until then. A click that
     * comes earlier compares 0.0 with the balance, so with balance "12.5" it goes straight to
     * startPayment.
     */
    private var price = 0.0
    /**
     * Set only by showSubscribe, and it selects purchase type 2 only when flashSale is false.
     */
    private var isCourse = false
    /**
     * Starts from the intent extra and is overwritten when the flash-sale check succeeds.
     */
    private var flashSale = false
    private var subjectId = ""
    private var promoteNo = ""
    private var distributionCode = ""
    private var partnerToken = ""
    private var hideFlag = "0"
    private var couponId = ""
    private var itemId = "0"
    private var productId = ""
    private var payTarget = ""

    /**
     * Created on first use, when dealIntent sets its callback.
     */
    private val priceHelper by lazy { PriceHelper(this) }

    override fun shouldResetPadding(): Boolean {
        return false
    }

    override fun getBottomTitle(): String {
        return ""
    }

    override fun supportWindowAnimation(): Boolean {
        return false
    }

    override fun onCreatePresenter(): WalletPresenter? {
        return createPresenter()
    }

    fun createPresenter(): WalletPresenter? {
        return WalletPresenter(this)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.wallet_purchase_subject
    }

    override fun initView() {
        super.initView()
        // The balance passed to myBalance is not used there. The click handler reads BALANCE from
        // AccountAdmin user data instead.
        presenter?.loadBalance()

        btn_amount_pay.setOnClickListener {
            if (!AccountAdmin.checkBindMobile(it.context)) {
                return@setOnClickListener
            }
            AccountAdmin.getUserData("BALANCE")?.let { data ->
                val balance = data.toDouble()
                // For example, price 30.0 and balance 20.0 opens the charge screen with
                // extra_price 30.0. Equal price and balance goes on to payment.
                if (price > balance) {
                    toast(this@PSubjectPayActivity, "")
                    Router.build("https://xuangubao.cn/wallet/charge")
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .withTarget("com.qualeno.meepo.wallet:Charge")
                            .withExtras(bundleOf("extra_price" to price))
                            .open()
                } else {
                    startPayment()
                }
            }
        }
    }

    override fun dealIntent() {
        super.dealIntent()

        intent.apply {
            subjectId = getStringExtra("subjectId") ?: "0"
            promoteNo = getStringExtra("promoteNo") ?: ""
            distributionCode = getStringExtra("distribution_code") ?: ""
            partnerToken = getStringExtra("partner_token") ?: ""
            hideFlag = getStringExtra("hide_Flag") ?: "0"
            itemId = getStringExtra("itemId") ?: "0"
            couponId = getStringExtra("couponId") ?: ""
            payTarget = getStringExtra("") ?: ""
            productId = getStringExtra("productId") ?: ""
            flashSale = getBooleanExtra("flashSale", false)
        }

        // The fallback to subjectId applies only outside flash sale, so a flash-sale intent with
        // no productId keeps an empty productId.
        if (TextUtils.isEmpty(productId) && !flashSale) {
            productId = subjectId
        }

        if (TextUtils.isEmpty(payTarget)) {
            payTarget = itemId
        }

        // Only a toast is shown here. The flow still continues with the empty or "0" target.
        if (TextUtils.isEmpty(payTarget) || payTarget == "0") {
            toast(this@PSubjectPayActivity, "")
        }

        presenter?.showSubscribeInfo(subjectId)

        checkFlashSale()
        // Only real_amount reaches the price field, because showPrice ignores the saved value.
        priceHelper.callback = { price: XGBPrice ->
            showPrice(price.real_amount, price.saved_amount)
        }
    }

    private fun checkFlashSale() {
        // A failed check keeps the flashSale value from the intent and still loads prices.
        GFlashSale.checkFlashSale(this, subjectId, {
            flashSale = it.hasFlashSale()
            refreshPrice()
        }, {
            refreshPrice()
        })
    }

    private fun refreshPrice() {
        // Both the item list and the price depend on flashSale, so they are reloaded after the
        // check.
        loadSubscribeItems()
        priceHelper.loadFlashSalePrice(productId, payTarget, couponId, flashSale)
    }

    private fun loadSubscribeItems() {
        val request = if (flashSale) {
            ApiFactory.create(GFlashSaleApi::class.java).getFlashSaleSubscribeItems(subjectId).toWscnResponse()
        } else {
            ApiFactory.create(WalletApi::class.java).getSubjectSubscribeItems(subjectId).toWscnResponse()
        }
        // Every item whose id equals payTarget or itemId, or whose subscribe_item_id equals
        // itemId, sets the name, so the last match wins. A null result or null items skips the
        // loop.
        request.subscribe({ result ->
            result?.items?.forEach { item ->
                if (item.subscribe_item.id == payTarget ||
                        item.subscribe_item.id == itemId ||
                        item.subscribe_item.subscribe_item_id == itemId) {
                    summary_container.showItemName(item.subscribe_item.name)
                }
            }
        }, {
            toast(this@PSubjectPayActivity, "")
        }).addTo(this)
    }

    private fun startPayment() {
        btn_amount_pay.showProgress(true)
        // 1: subject, 2: course, 3: flash sale
        var purchaseType = 1
        // Flash sale wins over course: with flashSale and isCourse both true the type is 3.
        if (flashSale) purchaseType = 3
        else if (isCourse) purchaseType = 2

        presenter?.purchaseProduct(
                productId,
                payTarget,
                couponId,
                purchaseType)
    }

    override fun onPurchaseSuccess(xgbOrder: XGBOrder) {
        toast(this, "")
        btn_amount_pay.hideProgress()

        // Passes itemId, the price as text (30.0 becomes "30.0") and all the original intent
        // extras. finish then removes the pay screen from the back stack.
        Router.build("https://xuangubao.cn/paySuccess/subject/" + subjectId)
                .withExtra("itemId", itemId)
                .withExtra("price", "$price")
                .withExtras(intent.extras)
                .open()
        finish()
    }

    override fun onOrderCreated(xgbOrder: XGBOrder) {
        // The order status is appended to the message, and the button leaves its progress state.
        toast(this@PSubjectPayActivity, "\u8ba2\u5355\u53d1\u751f\u9519\u8bef..." + xgbOrder.status)
        btn_amount_pay.hideProgress()
        btn_amount_pay.setText("")
    }

    override fun onPurchaseError(exception: Exception) {
        toast(this@PSubjectPayActivity, "" + exception.message)
        btn_amount_pay.hideProgress()
        btn_amount_pay.setText("")
    }

    override fun showSubscribe(subject: SubjectV2) {
        this.isCourse = subject.isCourse()
        summary_container.setTitle(subject.subjectTitle)

        subject.image?.let {
            buildThumbnailUrl(it, 200, 200)?.run {
                summary_container.showPic(this)
            }
        }
    }

    private fun showPrice(price: Double, saved: Double) {
        this.price = price
        // The price is written with two decimals at 32sp.
        tv_purchase_price.text = Spanny()
                .appendStyled(price.formatTwoDecimals(), AbsoluteSizeSpan(sp(32f)))
                .appendText("")
    }

    override fun myBalance(balance: String, firstCharge: Boolean) {
    }

    override fun onDestroy() {
        // Disposes the item-list request and any other subscription added with addTo(this) before
        // the base class tears down.
        Disposables.dispose(this)
        super.onDestroy()
    }

    companion object {
        fun start(context: Activity) {
        }
    }
}
