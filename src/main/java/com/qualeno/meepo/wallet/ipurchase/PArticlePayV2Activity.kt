/*
 * Lets the user buy a single article with wallet balance, or switch to subscribing to the
 * article's subject through the embedded subscription view. dealIntent reads the article, subject
 * and coupon ids and asks the presenter for the article and the balance. showArticle attaches the
 * subscription view and suggests a coupon, and that ends in a price load whose PriceHelper
 * callback updates the shown price. The `subscribed` flag is set by tapping the article card or
 * picking a subscription item, and it decides the button text and how the purchase button pays.
 * couponId, price and the two button labels are written by listeners and read when the user buys.
 */
package com.qualeno.meepo.wallet.ipurchase

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf

import com.qualeno.business.BusinessActivity
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.showToast
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.framework.utilities.formatTwoDecimalsString
import com.qualeno.framework.widget.SpringScaleInterpolator
import com.qualeno.meepo.base.purchase.PurchaseHelper
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.subject.subscribe.SubjSubscribeItemV2
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.wallet.R
import com.qualeno.meepo.wallet.bean.XGBOrder
import com.qualeno.meepo.wallet.bean.XGBPrice
import com.qualeno.meepo.wallet.core.IArticleV2
import com.qualeno.meepo.wallet.core.IPurchaseV2
import com.qualeno.meepo.wallet.core.IYuanBaoView
import com.qualeno.meepo.wallet.core.PriceHelper
import com.qualeno.meepo.wallet.core.WalletPresenter
import com.qualeno.meepo.wallet.coupon.CouponHelper
import com.qualeno.robin.Router
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.wallet_purchase_article_v2.*

import org.jetbrains.anko.sp

@RouterMap(value = ["https://xuangubao.cn/articlePay/:s{id}"])
class PArticlePayV2Activity : BusinessActivity<WalletPresenter>(), IArticleV2, IPurchaseV2, IYuanBaoView {

    override fun onCreatePresenter(): WalletPresenter? {
        return WalletPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.wallet_purchase_article_v2
    }

    override fun initView() {
        super.initView()
        // The inner toolbar gets an empty title and a back icon that matches the wrapper's dark or
        // light theme, and only then becomes the support action bar.
        val internalToolbar = wscn_toolbar.findViewById<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar)
        internalToolbar.title = ""
        wscn_toolbar.setTitleStyle(com.qualeno.framework.widget.R.style.Toolbar_TitleText)
        internalToolbar.setNavigationIcon(if (wscn_toolbar.darkTheme) {
            com.qualeno.framework.widget.R.mipmap.ic_back_theme_dark
        } else {
            com.qualeno.framework.widget.R.mipmap.ic_back_theme_light
        })
        setSupportActionBar(internalToolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
        }
        // This runs after setSupportActionBar, so the close icon is the last navigation icon set
        // on the wrapper.
        wscn_toolbar.setNavigationIcon(R.mipmap.ic_nav_close_them_light)
        // Tapping the article card returns to single-article mode. It clears couponId so a
        // subscription coupon is not carried over, resets the subscription view and suggests a
        // coupon again, which always ends in loadPrice.
        wallet_card_article_pay.setOnClickListener {
            couponId = ""
            updateSubscribeUi(false)
            wallet_subscribe_common_view.reset()
            suggestCouponForMessage()
        }

        // In subscription mode the purchase goes through PurchaseHelper; otherwise the article is
        // paid from the balance after a check.
        wallet_btn_purchase.setOnClickListener {
            TrackMultiple.track("Unlockedpage_Buyarticle_Click")
            if (subscribed) {
                purchaseProduct()
            } else {
                payWithBalanceCheck()
            }
        }

        wallet_subscribe_common_view.enableSuggest()
        wallet_subscribe_common_view.setListener(object : PSubscribeCommonView.OnSubscribeListener {

            override fun onSubjectLoaded(subject: SubjectV2) {
                wallet_subscribe_common_view.setSubjectType(subject.subscribeType)
                // The card is shown only for a positive subscribeType; for zero or less it is left
                // as it is.
                if (subject.subscribeType > 0) {
                    wallet_subscribe_common_view.showCard()
                }
            }

            override fun onSubjectItemSelected(item: SubjSubscribeItemV2) {
                updateSubscribeUi(true)
            }

            // The article price is reloaded for a new coupon only in article mode; in subscription
            // mode the price arrives through onPriceChanged instead.
            override fun onCouponIdChanged(s: String) {
                couponId = s

                if (!subscribed)
                    loadPrice()

            }

            override fun onPriceChanged(price: XGBPrice) {
                showPrice(price.real_amount, price.saved_amount)
            }
        })

        wallet_subscribe_common_view.setTextListener(object : PSubscribeCommonView.OnSubscribeTextListener {

            override fun onMessageHeader(header: String) {
                wallet_article_selected_text.text = header
            }

            // Both labels are kept so updateSubscribeUi can swap them later, while the button
            // shows messageBottom at once.
            override fun onBottomButtons(messageBottom: String, subjectBottom: String) {
                this@PArticlePayV2Activity.messageBottom = messageBottom
                this@PArticlePayV2Activity.subjectBottom = subjectBottom
                wallet_btn_purchase.text = messageBottom
            }

        })

        // Runs after each loadPrice: it overwrites the price field through showPrice and also
        // pushes the price into the subscription view.
        priceHelper.callback = {
            showPrice(it.real_amount, it.saved_amount)
            wallet_subscribe_common_view.setPrice(it)
            wallet_subscribe_common_view.resetPriceDesc()
        }
        // here, not in dealIntent: WSCNActivity reads the intent before the views exist
        // The initial call with false leaves the field unchanged, so it plays no animation but
        // still sets the icon, button text and view mode for single-article purchase.
        updateSubscribeUi(false)
    }

    /**
     * false means paying for the single article from the balance; true means buying the selected
     * subscription item.
     */
    private var subscribed = false

    private fun updateSubscribeUi(subscribed: Boolean) {

        // The animation plays only on a real change, so tapping the card while already in article
        // mode just refreshes the UI.
        if (this.subscribed != subscribed) {
            playScaleAnimation(wallet_btn_purchase)
        }

        this.subscribed = subscribed
        wallet_subscribe_common_view.setSubscribe(subscribed)
        if (subscribed) {
            // The article row's icon shows selected only in article mode, marking which option the
            // button will buy.
            wallet_article_selected.setImageResource(R.mipmap.ic_unselected)
            wallet_btn_purchase.text = subjectBottom
        } else {
            wallet_article_selected.setImageResource(R.mipmap.ic_selected)
            wallet_btn_purchase.text = messageBottom
        }

    }

    /**
     * Both axes grow from half size to full together over 1000 ms, with a spring-like overshoot
     * from the interpolator.
     */
    private fun playScaleAnimation(view: View) {
        val animScaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f)
        val animScaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.duration = 1000
        animatorSet.interpolator = SpringScaleInterpolator(0.4f)
        animatorSet.playTogether(animScaleX, animScaleY)
        animatorSet.start()
    }

    /**
     * First set from message.price, then replaced by each showPrice. For example, a 10 article
     * with a coupon that brings it to 7 leaves 7 here, and that is what the balance check compares
     * against.
     */
    private var price = 0.0
    private var articleId = ""

    private var subjectId = ""

    private var couponId = ""

    /**
     * Lazy, so it is first built when initView assigns its callback.
     */
    private val priceHelper by lazy { PriceHelper(this) }

    private fun loadPrice() {
        priceHelper.loadMessagePrice(articleId, couponId)
    }

    override fun dealIntent() {
        super.dealIntent()
        // A missing id falls back to "0", and an empty couponId means no coupon was passed in.
        articleId = intent.getStringExtra("id") ?: "0"
        // fromSubjectId wins over subjectId when both extras are present.
        subjectId = intent.getStringExtra("fromSubjectId") ?: intent.getStringExtra("subjectId") ?: "0"
        couponId = intent.getStringExtra("couponId") ?: ""
        presenter?.loadArticle(articleId, subjectId)
        presenter?.loadBalance()
    }

    override fun showArticle(message: Message?) {
        // The coupon suggestion and the attach run before the null check, so a price is still
        // loaded when no message arrives.
        suggestCouponForMessage()

        wallet_subscribe_common_view.attach(articleId, subjectId, couponId)

        if (message == null) {
            return
        }

        this.price = message.price
        // toInt truncates, so a price of 9.9 passes 9.
        wallet_subscribe_common_view.getSubscriptionAdapter().setCourseCount(price.toInt())
        wallet_tv_article_title.text = message.title
        wallet_tv_subject.text = message.fromSubject.title
        wallet_iv_subject.loadImage(message.fromSubject.subjectImage.buildThumbnailUrl(80, 80))
        // The amount is shown with two decimals at 16sp, followed by the unit at 12sp.
        wallet_article_price.text = Spanny().append(message.price.formatTwoDecimals(), AbsoluteSizeSpan(sp(16f)))
                .append("元宝", AbsoluteSizeSpan(sp(12f)))
    }

    private fun suggestCouponForMessage() {
        // Both branches end in loadPrice. On success couponId is set first, so the loaded price
        // already uses the suggested coupon.
        CouponHelper.getSuggestCoupon4Message(this, articleId, {
            couponId = it.id
            wallet_subscribe_common_view.setCouponText(it)
            loadPrice()
        }, {
            loadPrice()
        })
    }

    /**
     * Keeping realAmount in price makes the balance check use the amount after the coupon.
     */
    fun showPrice(realAmount: Double, savedAmount: Double) {
        price = realAmount
        wallet_pay_final_price.text = Spanny().append(realAmount.formatTwoDecimals(), AbsoluteSizeSpan(sp(22))).append("元宝")
    }


    override fun myBalance(balance: String, firstCharge: Boolean) {
        wallet_tv_balance.text = "可用余额: ${balance.formatTwoDecimalsString()}元宝"
    }

    private fun purchaseProduct() {
        // The product, SKU and item ids and the flash-sale flag all come from the item picked in
        // the subscription view.
        PurchaseHelper.purchase(subjectId,
                wallet_subscribe_common_view.getProductId(),
                wallet_subscribe_common_view.getSkuId(),
                wallet_subscribe_common_view.getItemId(),
                couponId,
                wallet_subscribe_common_view.isFlashSale())
    }

    private fun payWithBalanceCheck() {
        // The balance is read from the stored account data; if none is stored, the click does
        // nothing.
        AccountAdmin.getUserData("BALANCE")?.let {
            val balance = it.toDouble()
            // An equal balance is enough: a balance of 7 buys an article priced at 7.
            if (balance >= this.price) {
                presenter?.purchaseMessage(articleId, couponId)
            } else {
                // 余额不足时跳转充值页
                showToast(this, "余额不足")
                // With a price of 7 and a balance of 5, less is 2. It is only logged.
                val less = this.price - balance
                Log.d("xxx", "$price , $balance , less $less")
                // The charge page gets the full price, not the shortfall.
                val extra = bundleOf("extra_price" to price)
                Router.build("https://xuangubao.cn/wallet/charge")
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .target("com.qualeno.meepo.wallet:Charge")
                        .with(extra)
                        .go()
            }
        }
    }

    override fun onDestroy() {
        // The subscription view is disposed before the activity's own teardown runs.
        wallet_subscribe_common_view.dispose()
        super.onDestroy()
    }

    override fun onPurchaseSuccess(xgbOrder: XGBOrder) {
        showToast(this, "购买成功")
        // On success the activity closes itself after the toast.
        finish()
    }

    override fun onOrderCreated(xgbOrder: XGBOrder) {
        // Reaching this callback is treated as an error, and the toast shows the order status.
        showToast(this, "订单发生错误..." + xgbOrder.status)
    }

    override fun onPurchaseError(exception: Exception) {
        showToast(this, "支付发生异常中断..." + exception.message)
    }

    override fun useBottomAnimation(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result also goes to the subscription view after super has handled it.
        wallet_subscribe_common_view.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Default labels, used until onBottomButtons replaces them.
     */
    private var messageBottom = "余额支付"
    private var subjectBottom = "立即订阅"

}
