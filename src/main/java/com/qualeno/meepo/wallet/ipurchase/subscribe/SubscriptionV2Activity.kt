/*
 * Shows a subscription purchase screen for one subject. dealIntent reads the subject id, coupon
 * and other extras from the launch intent and asks the presenter for the wallet balance. initView
 * then hands the subject id and coupon to the shared PSubscribeCommonView, which loads the subject
 * and its pricing. The common view calls back with the loaded subject, selected item, coupon
 * changes, price updates and button text, and the activity shows these in its header, purchase
 * button and final-price label. The purchase button gathers product, SKU, item and flash-sale
 * state from the common view and passes them with subjectId and couponId to
 * PurchaseHelper.didiIntent.
 */
package com.qualeno.meepo.wallet.ipurchase.subscribe

import android.app.Activity
import android.content.Intent
import android.text.style.AbsoluteSizeSpan
import androidx.appcompat.widget.Toolbar
import com.qualeno.business.BusinessActivity
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.framework.utilities.formatTwoDecimalsString
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.base.kvconfig.KVConfig
import com.qualeno.meepo.base.purchase.PurchaseHelper
import com.qualeno.meepo.bean.subject.subscribe.SubjSubscribeItemV2
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.wallet.R
import com.qualeno.meepo.wallet.bean.XGBPrice
import com.qualeno.meepo.wallet.core.ISubscribe
import com.qualeno.meepo.wallet.core.IYuanBaoView
import com.qualeno.meepo.wallet.core.WalletPresenter
import com.qualeno.meepo.wallet.ipurchase.PSubscribeCommonView
import com.qualeno.robin.Router
import com.qualeno.robin.annotation.RouterMap
import kotlinx.android.synthetic.main.wallet_activity_subscribe_v2.*
import org.jetbrains.anko.sp

/**
 * Registers the activity with the router under a pattern that has a subjectId path segment.
 */
@RouterMap("https://stocks.example/subject/subscribe/:s{subjectId}")
class SubscriptionV2Activity : BusinessActivity<WalletPresenter>(), ISubscribe, IYuanBaoView {

    private var subscribed = false

    private var subjectId = ""

    private var promoteNo = ""

    private var subjectIdAlt = ""

    private var subjectIdCompat = ""

    private var hideFlag = ""

    private var itemId = ""

    /**
     * Starts from the intent's couponId extra, then tracks onCouponIdChanged from the common view,
     * so purchase sends whichever value was set last.
     */
    private var couponId = ""

    override fun onCreatePresenter(): WalletPresenter? = createPresenter()

    override fun getLayoutId(): Int = R.layout.wallet_activity_subscribe_v2

    override fun initView() {
        super.initView()
        // The title is blanked and the back icon is chosen by wscn_toolbar's darkTheme before the
        // inner toolbar becomes the action bar, so home-as-up shows the matching icon.
        val internalToolbar = wscn_toolbar.findViewById<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar)
        internalToolbar.title = ""
        wscn_toolbar.setTitleStyle(com.qualeno.framework.widget.R.style.Toolbar_TitleText)
        internalToolbar.setNavigationIcon(if (wscn_toolbar.darkTheme) com.qualeno.framework.widget.R.mipmap.ic_back_theme_dark else com.qualeno.framework.widget.R.mipmap.ic_back_theme_light)
        setSupportActionBar(internalToolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
        }
        wallet_subscribe_common_view.setListener(object : PSubscribeCommonView.OnSubscribeListener {
            override fun onSubjectLoaded(subject: SubjectV2) {
                showSubscribe(subject)
            }

            override fun onCouponIdChanged(couponId: String) {
                this@SubscriptionV2Activity.couponId = couponId
            }

            override fun onSubjectItemSelected(item: SubjSubscribeItemV2) {
                itemId = item.id
            }

            /**
             * 价格更新
             */
            override fun onPriceChanged(price: XGBPrice) {
                showFinalPrice(price.real_amount, price.saved_amount)
            }
        })
        wallet_subscribe_common_view.setTextListener(object : PSubscribeCommonView.OnSubscribeTextListener {
            override fun onMessageHeader(header: String) {
            }

            // Only the subject-side label is used, as the purchase button text.
            override fun onBottomButtons(messageBottom: String, subjectBottom: String) {
                wallet_btn_purchase.setText(subjectBottom)
            }
        })
        wallet_subscribe_common_view.showCard()
        wallet_btn_purchase.setOnClickListener { purchase() }
        layout_subject.setOnClickListener {
            try {
                // Compares subjectId with three ids from the specialsubjectids config; any
                // exception from the lookup or navigation is caught and ignored, so a failed
                // lookup leaves the screen unchanged.
                var kvConfig = KVConfig.get("specialsubjectids")
                var firstSubjectId = kvConfig.optJSONObject("").optString("subject_id")
                var secondSubjectId = kvConfig.optJSONObject("").optString("subject_id")
                var longhubang = kvConfig.optJSONObject("long_hu_bang").optString("subject_id")
                var mSubjectId = subjectId

                if (mSubjectId == firstSubjectId || mSubjectId == secondSubjectId || mSubjectId == longhubang) {
                    Router.open("$subjectId")
                } else {
                    Router.open("$subjectId")
                }
            } catch (e: Exception) {
            }
        }
        // here, not in dealIntent: WSCNActivity reads the intent before the views exist
        wallet_subscribe_common_view.setSubscribe(true)
        // Uses the subjectId and couponId already set by dealIntent; the common view then answers
        // through the listeners registered above.
        wallet_subscribe_common_view.attach("", subjectId, couponId)
    }

    private fun purchase() {
        val productId = wallet_subscribe_common_view.getProductId()
        val skuId = wallet_subscribe_common_view.getSkuId()
        // This local comes from the common view and shadows the itemId field, so the field set
        // from the intent or onSubjectItemSelected is not what PurchaseHelper receives.
        val itemId = wallet_subscribe_common_view.getItemId()
        val isFlashSale = wallet_subscribe_common_view.isFlashSale()
        PurchaseHelper.didiIntent(subjectId, productId, skuId, itemId, couponId, isFlashSale)
    }


    override fun dealIntent() {
        super.dealIntent()
        val extra = intent
        // Missing subjectId, hideFlag and itemId extras fall back to "0"; the remaining extras
        // fall back to empty strings.
        subjectId = extra.getStringExtra("subjectId") ?: "0"
        promoteNo = extra.getStringExtra("promoteNo") ?: ""
        subjectIdAlt = extra.getStringExtra("subject_id") ?: ""
        subjectIdCompat = extra.getStringExtra("subject_id") ?: ""
        hideFlag = extra.getStringExtra("hide_Flag") ?: "0"
        itemId = extra.getStringExtra("itemId") ?: "0"
        couponId = extra.getStringExtra("couponId") ?: ""
        // Safe-call: no balance is requested if the presenter is null.
        presenter?.loadBalance()
    }

    fun createPresenter(): WalletPresenter? = WalletPresenter(this@SubscriptionV2Activity)


    override fun showSubscribe(subject: SubjectV2) {
        iv_subscribe_name.text = subject.title
        subject.subjectImage?.let {
            // Requests a 200 by 200 thumbnail; the icon is left as it is when subjectImage is
            // null.
            iv_subscribe_icon.loadImage(it.buildThumbnailUrl(200, 200))
        }
        // Passes the subscribe type back to the common view, which feeds on the subject it loaded
        // itself.
        wallet_subscribe_common_view.setSubjectType(subject.subscribeType)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results reach the common view; cancelled or failed results stop here.
        if (resultCode != Activity.RESULT_OK) return
        wallet_subscribe_common_view.onActivityResult(requestCode, resultCode, data)
    }

    fun showFinalPrice(realAmount: Double, savedAmount: Double) {
        // AbsoluteSizeSpan takes pixels, so sp(22) converts 22 sp through the display's font
        // scale; only realAmount is shown.
        wallet_pay_final_price.text = Spanny()
                .append(realAmount.formatTwoDecimals(), AbsoluteSizeSpan(sp(22)))
                .append("")
    }

    override fun myBalance(balance: String, firstCharge: Boolean) {
        // The balance string is reformatted with formatTwoDecimalsString before display;
        // firstCharge does not affect the text.
        wallet_tv_balance.text = "" + balance.formatTwoDecimalsString() + ""
    }


}
