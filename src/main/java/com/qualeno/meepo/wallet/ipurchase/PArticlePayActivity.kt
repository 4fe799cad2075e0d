/*
 * A bottom-sheet screen for paying for one article from the account balance, with an optional
 * coupon. dealIntent copies the message, subject and coupon ids into purchaseMsg and asks the
 * WalletPresenter for the article, the coupons and the price. The results arrive in showArticle,
 * showCoupons and showPrice, and showPrice stores the payable amount in price. A tap on pay
 * compares price with the stored balance, then either submits purchaseMsg.body or routes to the
 * charge page. A coupon chosen in the picker comes back through onActivityResult under request
 * code 2000, which updates couponId and asks for the price again.
 */
package com.qualeno.meepo.wallet.ipurchase

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.View

import androidx.core.os.bundleOf

import com.qualeno.business.EventID
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.showToast
import com.qualeno.framework.data.fromJson
import com.qualeno.framework.rx.Disposables
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.toPrice
import com.qualeno.meepo.base.MBottomActivity
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.purchase.PurchaseMsg
import com.qualeno.meepo.growth.Growth
import com.qualeno.meepo.wallet.R
import com.qualeno.meepo.bean.coupon.CouponV2
import com.qualeno.meepo.wallet.bean.PurchaseStatus
import com.qualeno.meepo.wallet.core.IArticleV2
import com.qualeno.meepo.wallet.core.ICoupons
import com.qualeno.meepo.wallet.core.IPrice
import com.qualeno.meepo.wallet.core.IPurchase
import com.qualeno.meepo.wallet.core.IYuanBaoView
import com.qualeno.meepo.wallet.core.WalletPresenter
import com.qualeno.robin.Router
import com.qualeno.robin.annotation.RouterMap

import kotlinx.android.synthetic.main.wallet_purchase_article.*

import org.jetbrains.anko.sp

import unnamed.colorOf

@RouterMap("")
class PArticlePayActivity : MBottomActivity<WalletPresenter>(), IArticleV2, IPurchase, ICoupons, IPrice, IYuanBaoView {
    /**
     * Set by showCoupons; decides whether a tap on the coupon tip opens the picker or only shows a
     * toast.
     */
    private var hasCoupons = false
    /**
     * Holds the real amount from the latest showPrice and stays 0.0 until then, so a tap before
     * any price arrives passes the balance check for any non-negative balance.
     */
    private var price = 0.0
    private var couponCount = 0
    private var messageId = ""
    private var subjectId = ""
    /**
     * dealIntent replaces this with the intent extra or "", so "0" holds only before dealIntent
     * runs.
     */
    private var couponId = "0"

    /**
     * Its couponId must change together with the couponId field, as onActivityResult does, so the
     * submitted body matches the displayed price.
     */
    private var purchaseMsg = PurchaseMsg()

    override fun onCreatePresenter(): WalletPresenter? {
        return createPresenter()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.wallet_purchase_article
    }

    @SuppressLint("")
    override fun initView() {
        super.initView()
        tv_purchase_title.text = Spanny()
                .append("---", AbsoluteSizeSpan(sp(32f)))
                .append("", AbsoluteSizeSpan(sp(14.5f)))
        presenter?.loadBalance()


        btn_amount_pay.setOnClickListener {
            if (!AccountAdmin.checkLogin(it.context)) return@setOnClickListener

            // With no stored balance the tap does nothing; the stored string is parsed as a
            // double.
            val balance = AccountAdmin.getUserData("BALANCE") ?: return@setOnClickListener
            val b = balance.toDouble()
            // The single privilege skips the balance comparison. For example, with price 9.9 and
            // balance 5.0 the charge page opens with extra_price 9.9, the full price, while the
            // 4.9 difference in less is only logged.
            if (Growth.hasSinglePrivilege() || b >= price) {
                submitPayment()
            } else {
                // Balance too low: open the charge page with the missing price
                showToast("")
                var less = price - b
                Log.d("xxx", "$price , $b , less $less")
                Router.build("https://stockapp.example/wallet/charge").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .target("com.qualeno.meepo.wallet:Charge")
                        .withExtras(bundleOf("extra_price" to price)).go()
            }
        }

        tv_purchase_coupon_tip?.apply {
            text = ""
            setOnClickListener {
                if (hasCoupons) {
                    // Request code 2000 is the one onActivityResult handles, and the current
                    // couponId goes to the picker.
                    Router.build("https://stockapp.example/coupon/message/" + messageId).forResult(this@PArticlePayActivity, 2000).withString("couponId", couponId).go()
                } else {
                    this@PArticlePayActivity.showToast("暂无优惠券可用")
                }
            }
        }
        tv_purchase_subscribe_link?.setOnClickListener {
            // The sheet is dismissed before the subscription page for subjectId opens.
            dismiss()
            Router.build("https://stockapp.example/subject/subscribe/" + subjectId).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).go()
        }
    }

    override fun dealIntent() {
        super.dealIntent()
        // Missing extras fall back to "0", and fromSubjectId wins over subjectId.
        messageId = intent.getStringExtra("id") ?: "0"
        subjectId = (intent.getStringExtra("fromSubjectId") ?: intent.getStringExtra("subjectId")) ?: "0"
        couponId = intent.getStringExtra("couponId") ?: ""
        // Inside apply the bare names refer to purchaseMsg's own properties, so the activity's
        // values need the qualified this.
        purchaseMsg.apply {
            subjectId = this@PArticlePayActivity.subjectId
            messageId = this@PArticlePayActivity.messageId
            couponId = this@PArticlePayActivity.couponId
        }

        // The price request uses the couponId that came with the intent.
        presenter?.loadArticle(messageId, subjectId)
        presenter?.loadCoupons(messageId, 1)
        refreshPrice()
    }

    private fun submitPayment() {
        btn_amount_pay.showProgress(true)
        // The presenter receives the body only when purchaseMsg has one.
        purchaseMsg.body?.apply { presenter?.purchase(this) }
    }

    fun createPresenter(): WalletPresenter? = WalletPresenter(this)

    override fun showPurchaseStatus(status: PurchaseStatus) {
        showToast("")
        // The paid message id goes out on RxBus under EVENT_88881 before the screen closes.
        RxBus.post(EventID.EVENT_88881, purchaseMsg.messageId)
        btn_amount_pay.hideProgress()
        finish()
    }

    override fun onError(throwable: Throwable): Boolean {
        showToast("支付发生异常中断...")
        // The progress is stopped and the label reset so the button can be tapped again.
        btn_amount_pay.hideProgress()
        btn_amount_pay.setText("")
        return true
    }

    override fun onApiError(code: Int, msg: String): Boolean {
        showToast("$code , msg: $msg")
        btn_amount_pay.hideProgress()
        btn_amount_pay.setText("")
        return true
    }

    override fun onDestroy() {
        // Subscriptions registered under this activity are disposed before the superclass
        // teardown.
        Disposables.dispose(this)
        super.onDestroy()
    }

    override fun showArticle(message: Message?) {
        if (Growth.hasSinglePrivilege()) {
            btn_amount_pay.setText("")
        }
        tv_purchase_title.text = message?.title
    }

    override fun showCoupons(coupons: List<CouponV2>, code: Int, isFirst: Boolean) {
        // An empty list counts as "no coupons" only when code is at most 1; with code 2 and an
        // empty list, hasCoupons becomes true and couponCount 0.
        if (code <= 1 && coupons.size <= 0) {
            hasCoupons = false
            tv_purchase_coupon_tip?.apply {
                setTextColor(this@PArticlePayActivity.colorOf(R.color.black_main_45))
                text = ""
            }
        } else {
            hasCoupons = true
            couponCount = coupons.size
            tv_purchase_coupon_tip?.apply {
                setTextColor(this@PArticlePayActivity.colorOf(R.color.xgb_stock_up))
                text = "${couponCount}"
            }
        }
    }

    override fun showPrice(originalAmount: Double, realAmount: Double, savedAmount: Double) {
        // This runs after every coupon change, so the balance check always uses the latest
        // discounted amount.
        price = realAmount
        tv_purchase_price.text = if (Growth.hasSinglePrivilege())
            Spanny()
                    .append(Growth.getImpl().purchaseTitle(), AbsoluteSizeSpan(sp(22)), StyleSpan(Typeface.BOLD))
        else
            Spanny()
                    .append(realAmount.toPrice(), AbsoluteSizeSpan(sp(32f)))
                    .append("", AbsoluteSizeSpan(sp(14.5f)))
        // The struck-through original price is shown only when something is saved; clearing the
        // coupon in onActivityResult hides it again.
        if (savedAmount > 0) {
            tv_purchase_original.visibility = View.VISIBLE
            tv_purchase_original.text = Spanny()
                    .append("${originalAmount.toPrice()}", StrikethroughSpan())
        }
    }

    fun showSubjectPrice(subjectTitle: String, price: Double) {
        if (price > 0) {
            tv_purchase_subscribe_link.visibility = View.VISIBLE
            tv_purchase_subscribe_link.text = Spanny()
                    .appendText("${subjectTitle}")
                    .append(price.toPrice(), AbsoluteSizeSpan(sp(18f)))
                    .appendText("")
                    .appendText("")
        } else {
            tv_purchase_subscribe_link.visibility = View.GONE
        }
    }

    override fun supportWindowAnimation() = false

    fun hasTopBar() = false

    override fun getBottomTitle() = ""

    override fun myBalance(balance: String, firstCharge: Boolean) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            2000 -> if (data != null) {
                try {
                    // Type 0 means the coupon was cleared; any other type carries the chosen
                    // coupon as JSON under "data".
                    if (data.getIntExtra("type", 0) == 0) {
                        couponId = ""
                        purchaseMsg.couponId = ""
                        tv_purchase_original.visibility = View.GONE
                        tv_purchase_coupon_tip.text = "${couponCount}"
                    } else {
                        val coupon = fromJson(data.getStringExtra("data"), CouponV2::class.java)
                        couponId = coupon.id
                        purchaseMsg.couponId = coupon.id
                        tv_purchase_coupon_tip.text = "${coupon.primaryField}"
                    }
                } catch (e: Exception) {
                }
                // The price is requested again with the updated couponId, and the answer arrives
                // in showPrice.
                refreshPrice()
            }
        }
    }

    private fun refreshPrice() {
        // Shared by dealIntent and onActivityResult, so every price request uses the current
        // messageId and couponId.
        presenter?.loadPrice(messageId, couponId)
    }

}
