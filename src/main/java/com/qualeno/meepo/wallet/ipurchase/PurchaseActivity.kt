/*
 * A bottom-sheet screen for paying in-app balance either to unlock one message or to subscribe to
 * a column, with the choice made by an integer type extra and the item described by a JSON extra
 * parsed into PurchaseMsg or PurchaseSub. initView reads the intent, fills the price and summary
 * views, shows a cached balance, asks the presenter for a fresh one and wires the pay button. The
 * presenter reports back through showPurchaseStatus, onError, onApiError and myBalance.
 * purchaseType and the parsed model are shared state that the click handler, submitPayment and the
 * success callbacks all read, so initView must set them first. shareMessage and shareText carry
 * the coupon flow started from the share button and rewrite the message price.
 */
package com.qualeno.meepo.wallet.ipurchase

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.qualeno.business.EventID
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.showToast
import com.qualeno.framework.data.parseJson
import com.qualeno.framework.image.resizeImage
import com.qualeno.framework.rx.Disposables
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindLifecycle
import com.qualeno.framework.sns.core.SocializeListeners
import com.qualeno.framework.sns.core.SocializeMedia
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatNumber
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.framework.widget.CornersProgressButton
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.account.getUserInfo
import com.qualeno.meepo.base.MBottomActivity
import com.qualeno.meepo.base.share.ShareEventBusiness
import com.qualeno.meepo.base.share.params.ShareParamsProvides
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.purchase.PurchaseMsg
import com.qualeno.meepo.bean.purchase.PurchaseSub
import com.qualeno.meepo.growth.Growth
import com.qualeno.meepo.wallet.R
import com.qualeno.meepo.wallet.bean.PurchaseStatus
import com.qualeno.meepo.wallet.core.IPurchase
import com.qualeno.meepo.wallet.core.IShare4Coupon
import com.qualeno.meepo.wallet.core.IYuanBaoView
import com.qualeno.meepo.wallet.core.WSCNPayPresenter
import com.qualeno.meepo.wallet.feature.PurchaseFeature
import com.qualeno.robin.Router
import com.qualeno.robin.annotation.RouterMap
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.sp

@RouterMap("https://xuangubao.cn/Purchase")
class PurchaseActivity : MBottomActivity<WSCNPayPresenter>(), WSCNPayPresenter.IWSCNPayView, IPurchase, IShare4Coupon, IYuanBaoView {

    /**
     * Zero matches neither TYPE_MESSAGE nor TYPE_SUBSCRIPTION, so until initView assigns it,
     * getBottomTitle returns its fallback text and showPurchaseStatus treats the result as a
     * message purchase.
     */
    private var purchaseType: Int = 0
    /**
     * Set only when purchaseType is TYPE_SUBSCRIPTION; otherwise it stays null.
     */
    private var subscription: PurchaseSub? = null
    /**
     * Set only when purchaseType is TYPE_MESSAGE, and later changed in place by shareText when a
     * coupon is applied.
     */
    private var message: PurchaseMsg? = null

    override fun onCreatePresenter(): WSCNPayPresenter? {
        return createPayPresenter()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.wallet_purchase
    }

    /**
     * Reads purchaseType, which initView assigns before it calls super.initView, so any base setup
     * that asks for the title sees the requested type.
     */
    override fun getBottomTitle(): String {
        return when (purchaseType) {
            TYPE_MESSAGE -> "解锁文章"
            TYPE_SUBSCRIPTION -> "订阅栏目"
            else -> "未知错误"
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {

        if (intent.action == null || intent.action != ACTION_PURCHASE) finish()
        val bundle = intent.extras
        if (null == bundle) finish()
        purchaseType = bundle?.get(EXTRA_PURCHASE_TYPE) as Int
        val json = bundle?.get(EXTRA_PURCHASE_JSON) as String
        if (json.isEmpty()) finish()
        // Runs after the type and JSON are read but before the type-specific views are filled,
        // which then use the base layout.
        super.initView()
        when (purchaseType) {
            TYPE_MESSAGE -> {
                message = json.parseJson(PurchaseMsg::class.java)
                initMessage()
            }
            TYPE_SUBSCRIPTION -> {
                subscription = json.parseJson(PurchaseSub::class.java)
                initSubscription()
            }
            else -> finish()
        }

        // Shows the cached account balance at once, or "0" when there is no user info, until
        // loadBalance answers through myBalance.
        findViewById<TextView>(R.id.tv_purchase_amount).text = "余额" + (getUserInfo()?.balance ?: "0").formatNumber() + "元宝"
        presenter?.loadBalance()
        findViewById<CornersProgressButton>(R.id.btn_amount_pay).setOnClickListener {
            // A user who is not logged in gets no feedback; the click is ignored.
            if (!AccountAdmin.isLoggedIn())
                return@setOnClickListener
            // A message uses its coupon-adjusted price and a subscription its discountPrice; if
            // the price is null, nothing happens.
            var price :Float?= if (purchaseType == TYPE_MESSAGE) message?.afterCouponPrice() else subscription?.discountPrice
            if (price != null) {
                var price = price!!
                // The balance comes from the "BALANCE" user-data string; when that entry is
                // absent, the click does nothing.
                AccountAdmin.getUserData("BALANCE")?.let {
                    var balance = it.toFloat()
                    // A single-purchase privilege on a message skips the balance check entirely
                    // and pays straight away.
                    if (Growth.hasSinglePrivilege() && purchaseType == TYPE_MESSAGE) {
                        submitPayment()
                    } else if (price > balance) {
                        // For example, with a price of 30 and a balance of 20 this shows the
                        // toast, logs a shortfall of 10 and opens recharge with extra_price 30. An
                        // equal price and balance goes to submitPayment, because the test is
                        // strict.
                        showToast(this@PurchaseActivity,"余额不足")
                        Log.d("xxx","$price , $balance , less ${price - balance}")
                        Router.build("https://xuangubao.cn/recharge")
                                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .action("com.qualeno.meepo.wallet:Charge")
                                .extras(bundleOf("extra_price" to price))
                                .go()
                    } else {
                        submitPayment()
                    }
                }
            }
        }
        // Re-renders the balance label from getUserInfo whenever EVENT_88888 arrives;
        // bindLifecycle ties the subscription to this activity.
        RxBus.toObservable().subscribe {

            if (it.action == EventID.EVENT_88888){
                var value = it.params as String
                findViewById<TextView>(R.id.tv_purchase_amount).text = "余额" + (getUserInfo()?.balance ?: "0").formatNumber() + "元宝"
            }

        }.bindLifecycle(this)

    }

    /**
     * Turns on the button spinner and then sends the model's body; the success and error callbacks
     * are what hide the spinner again. Messages go to submitPurchase and subscriptions to
     * submitPurchaseResult.
     */
    private fun submitPayment() {
        findViewById<CornersProgressButton>(R.id.btn_amount_pay).showProgress(true)
        when(purchaseType) {
            TYPE_MESSAGE -> {
                message?.let {
                    it.body?.let {
                        presenter?.submitPurchase(it)
                    }
                }
            }
            TYPE_SUBSCRIPTION -> {
                subscription?.let {
                    it.body?.let {
                        presenter?.submitPurchaseResult(it)
                    }
                }
            }
        }

    }

    /**
     * The subscription view hides the subscribe link, adds a summary with title, days and an
     * optional 200×200 image, and shows the list price at 32sp. The button text changes when the
     * user holds the privilege for this subjectId.
     */
    private fun initSubscription() {
        subscription?.let {
            val tvLink = findViewById<IconFontTextView>(R.id.tv_purchase_subscribe_link)
            tvLink.visibility = View.GONE

            val pSummary = PSummaryView(this)
            findViewById<FrameLayout>(R.id.summary_container).addView(pSummary)
            pSummary.setTitle(it.title).showItemName(it.subscriptionDays)
            it.image?.resizeImage(200, 200)?.let {
                pSummary.showPic(it)
            }

            val tvPrice = findViewById<FianceTextView>(R.id.tv_purchase_price)
            tvPrice.text = Spanny().append(it.price, AbsoluteSizeSpan(sp(32f))).append("元宝")
            val hasPrivilege = Growth.hasSubscribePrivilege(it.subjectId)
            if (hasPrivilege) {
                findViewById<CornersProgressButton>(R.id.btn_amount_pay).setText("立即解锁")
            }
        }
    }

    private fun initMessage() {
        if (Growth.hasSinglePrivilege()) {
            findViewById<CornersProgressButton>(R.id.btn_amount_pay).setText("立即解锁")
        }
        message?.let {
            //初始化价格
            val tvPrice = findViewById<FianceTextView>(R.id.tv_purchase_price)
            // With the single privilege, the price area shows the title from Growth in bold at
            // 22sp instead of a number.
            val content = if (Growth.hasSinglePrivilege()) {
                Spanny().append(Growth.getImpl().purchaseTitle(), AbsoluteSizeSpan(sp(22)), StyleSpan(Typeface.BOLD))
            } else {
                Spanny().append(formatNumber(it.price), AbsoluteSizeSpan(sp(32f))).append("元宝")
            }
            tvPrice.text = content

            //初始化摘要
            val pSummary = PSummaryView(this)
            pSummary.setTitle(it.messageTitle)
            var container = findViewById<FrameLayout>(R.id.summary_container)
            container.addView(pSummary)

            //初始化免费按钮
            if (it.showShareButton) {
                PurchaseFeature.prepare()
                val btn = findViewById<IconFontTextView>(R.id.btn_share_for_free)
                btn.visibility = View.VISIBLE
                message?.let {
                    // When a coupon event exists for couponEvtId, its title replaces the share
                    // button text.
                    val couponEvt = PurchaseFeature.getCouponEvt(it.couponEvtId)
                    couponEvt?.let {
                        findViewById<IconFontTextView>(R.id.btn_share_for_free).text = it.title
                    }
                    // The click asks the presenter for the coupon message for this messageId and
                    // subjectId, which starts the share flow.
                    btn.setOnClickListener { _ ->
                        presenter?.fetchCouponMessage(it.messageId, it.subjectId)
                    }
                }
            }

            // Only a positive discountTotal offers the subscription shortcut; dismiss closes this
            // sheet before routing to the subject's subscription screen.
            if (it.discountTotal > 0) {
                findViewById<IconFontTextView>(R.id.tv_purchase_subscribe_link).visibility = View.VISIBLE
                val tvLink = findViewById<IconFontTextView>(R.id.tv_purchase_subscribe_link)
                tvLink.text = Spanny().append("订阅「${it.subjectTitle}」立省")
                        .append(it.discountTotal.toString(), AbsoluteSizeSpan(sp(18f)))
                        .append("元宝").append("\uE610")
                tvLink.setOnClickListener { _ ->
                    dismiss()
                    Router.build("https://xuangubao.cn/subscription/${it.subjectId}")
                            .action("com.qualeno.meepo:Subscription")
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .go()
                }
            }
        }
    }

    fun createPayPresenter(): WSCNPayPresenter? {
        return WSCNPayPresenter(this)
    }

    /**
     * Any type other than TYPE_SUBSCRIPTION, including 0, is handled as a message purchase.
     */
    override fun showPurchaseStatus(status: PurchaseStatus) = if (purchaseType == TYPE_SUBSCRIPTION) onSubscribeSuccess(status) else onPurchaseSuccess(status)

    /**
     * Posts EVENT_88881 with the messageId, which may be null, so other screens can react, then
     * stops the spinner and closes.
     */
    fun onPurchaseSuccess(status: PurchaseStatus) {
        showToast(this,"购买成功")
        RxBus.post(EventID.EVENT_88881, message?.messageId)
        findViewById<CornersProgressButton>(R.id.btn_amount_pay).hideProgress()
        finish()
    }

    /**
     * Same as onPurchaseSuccess, but posts EVENT_88882 with the subjectId.
     */
    fun onSubscribeSuccess(status: PurchaseStatus) {
        showToast(this,"订阅成功")
        RxBus.post(EventID.EVENT_88882, subscription?.subjectId)
        findViewById<CornersProgressButton>(R.id.btn_amount_pay).hideProgress()
        finish()
    }

    /**
     * Stops the spinner so the user can retry; the sheet stays open.
     */
    override fun onError(throwable: Throwable): Boolean {
        showToast(this,"支付发生异常中断...")
        findViewById<CornersProgressButton>(R.id.btn_amount_pay).hideProgress()
        return false
    }

    /**
     * Shows the server code and message in the toast and re-enables the button.
     */
    override fun onApiError(code: Int, msg: String): Boolean {
        showToast(this, "支付失败...code: $code , msg: $msg")
        findViewById<CornersProgressButton>(R.id.btn_amount_pay).hideProgress()
        return false
    }

    /**
     * Disposes everything registered against this activity before the base teardown runs.
     */
    override fun onDestroy() {
        Disposables.dispose(this)
        super.onDestroy()
    }

    /**
     * Replaces the cached balance shown in initView with the value the presenter loaded;
     * firstCharge is not used here.
     */
    override fun myBalance(balance: String, firstCharge: Boolean) {
        findViewById<TextView>(R.id.tv_purchase_amount).text =  "余额${balance.formatNumber()}元宝"
    }

    override fun supportWindowAnimation(): Boolean {
        return false
    }

    override fun supportSlideBack(): Boolean {
        return false
    }

    override fun shareMessage(message: Message?) {
        // Of the listener callbacks, only onSuccess does anything: it claims the coupon for the
        // current purchase.
        RxBus.post(ShareEventBusiness(object : ShareParamsProvides.MessageParams(message!!){
            override fun getShareListener(): SocializeListeners.ShareListener {
                return object: SocializeListeners.ShareListener{
                    override fun onComplete(media: SocializeMedia?) {
                    }

                    override fun onError(media: SocializeMedia?, code: Int, error: Throwable?) {

                    }

                    override fun onCancel(media: SocializeMedia?, reason: String?) {
                    }

                    override fun onStart(media: SocializeMedia?) {
                    }

                    override fun onSuccess(media: SocializeMedia?, code: Int) {
                        this@PurchaseActivity.message?.apply {
                            presenter?.claimCoupon(this.messageId, this.couponEvtId)
                        }

                    }
                }
            }
        }))
    }

    /**
     * After a coupon arrives, this hides the share button, records couponId on the message and
     * shows the coupon chip.
     */
    override fun shareText(couponId: String? ) {
        findViewById<IconFontTextView>(R.id.btn_share_for_free).visibility = View.GONE
        message?.couponId = couponId
        message?.let { msg ->
        findViewById<CornersButton>(R.id.tv_coupon).visibility = View.VISIBLE
        val coupon = PurchaseFeature.getCouponEvt(msg.couponEvtId)

            coupon?.let {
                findViewById<CornersButton>(R.id.tv_coupon).text = it.title
                it.apply {
                    // Applies the coupon's amountType and amountValue to the message, so the price
                    // shown next and the price the pay handler reads through afterCouponPrice both
                    // become the discounted one.
                    msg.calculateCouponDiscount(amountType,amountValue)
                }
                // Redraws the price with two decimals, in bold at 24sp.
                findViewById<FianceTextView>(R.id.tv_purchase_price).text = Spanny().append(msg.afterCouponPrice().toDouble().formatTwoDecimals(), AbsoluteSizeSpan(sp(24f)), StyleSpan(Typeface.BOLD)).append("元宝")
            }
        }
    }

    /**
     * TYPE_MESSAGE and TYPE_SUBSCRIPTION are the only values initView accepts from
     * EXTRA_PURCHASE_TYPE; any other value finishes the activity.
     */
    companion object {
        const val EXTRA_PURCHASE_TYPE = "extra_purchase_type"
        const val EXTRA_PURCHASE_JSON = "extra_purchase_json"
        const val ACTION_PURCHASE = "com.qualeno.meepo.wallet:Purchase"
        const val TYPE_MESSAGE = 1
        const val TYPE_SUBSCRIPTION = 2
        /**
         * Starts this screen with ACTION_PURCHASE, type 0, an empty JSON string and CLEAR_TOP,
         * logs the intent URI and uses a fade transition.
         */
        fun start(context: Activity) {
            val intent = Intent(context, PurchaseActivity::class.java)
            intent.action = ACTION_PURCHASE
            val param = bundleOf(EXTRA_PURCHASE_TYPE to 0, EXTRA_PURCHASE_JSON to "")
            intent.putExtras(param)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            Log.d("Purchase", intent.toUri(Intent.URI_INTENT_SCHEME))
            context.startActivity(intent)
            context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }
}
