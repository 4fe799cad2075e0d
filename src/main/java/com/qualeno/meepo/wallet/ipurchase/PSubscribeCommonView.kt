/*
 * Renders a subscription checkout panel with a list of subscribe items, a coupon row, a price
 * block and an agreement line. attach() starts a chain: it loads the subject, then checks the
 * flash-sale banner, then looks up a suggested coupon, and finally loads the subscribe items into
 * the adapter; it also registers handlers for the payment-page text. Picking an item records
 * skuId, itemId and productId, applies the item's first suitable coupon, and asks priceHelper for
 * a new price, whose callback updates both the host and the price block. The coupon row opens a
 * picker for request code 2000, and onActivityResult feeds the chosen coupon back through
 * onCouponSelected. The host should set its listeners before attach so that early callbacks reach
 * it, and should call dispose to release the subscriptions tied to this view.
 */
package com.qualeno.meepo.wallet.ipurchase

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout

import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.app.toast
import com.qualeno.framework.data.parseObject
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.Disposables
import com.qualeno.framework.rx.addTo
import com.qualeno.framework.rx.applySchedulers
import com.qualeno.framework.rx.XGBLifeHelper
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.link.Link
import com.qualeno.framework.utilities.link.LinkBuilder
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.bean.coupon.CouponSubscribeItem
import com.qualeno.meepo.bean.coupon.CouponV2
import com.qualeno.meepo.bean.flashsale.FlashSale
import com.qualeno.meepo.bean.subject.subscribe.SubjSubscribeItemV2
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.growth.flashsale.GFlashSaleApi
import com.qualeno.meepo.growth.flashsale.GrowthFSBanner2
import com.qualeno.meepo.wallet.R
import com.qualeno.meepo.wallet.WTF
import com.qualeno.meepo.wallet.bean.XGBPrice
import com.qualeno.meepo.wallet.core.PriceHelper
import com.qualeno.meepo.wallet.core.WalletApi
import com.qualeno.meepo.wallet.coupon.CouponHelper
import com.qualeno.meepo.wallet.ipurchase.subscribe.SubscriptionAdapter
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.wallet_subscribe_common.view.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import org.json.JSONObject

import unnamed.getColor

class PSubscribeCommonView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The host's callbacks. The item and coupon-id callbacks come from item selection and coupon
     * changes, the subject callback comes after getSubject succeeds in attach, and the price
     * callback comes from priceHelper.
     */
    interface OnSubscribeListener {
        fun onSubjectItemSelected(subscribeItem: SubjSubscribeItemV2)
        fun onSubjectLoaded(subject: SubjectV2)
        fun onPriceChanged(xgbPrice: XGBPrice)
        fun onCouponIdChanged(couponId: String)
    }

    /**
     * Receives texts parsed from the payment-page JSON in attach. Keys that are missing arrive as
     * empty strings because optString defaults to "".
     */
    interface OnSubscribeTextListener {
        fun onMessageHeader(messageHeader: String)
        fun onBottomButtons(messageBottomButton: String, subjectBottomButton: String)
    }

    /**
     * True once the user taps an item, or when the host calls setSubscribe(true). It gates adapter
     * coupon marking and price reloads in onCouponSelected, and it picks the subject coupon route
     * over the message route.
     */
    private var subscribeClick: Boolean = false
    /**
     * Set only by enableSuggest. It turns on tracking events and makes updateItems show only the
     * matched item plus a "more" button.
     */
    private var suggestEnabled: Boolean = false

    /**
     * Set only in setCouponText. While it is false, tapping the coupon row shows a toast instead
     * of opening the coupon picker.
     */
    private var couponBound: Boolean = false

    /**
     * Filled by the flash-sale banner callback. It decides which id field becomes itemId, whether
     * productId is used, and which API loads the items.
     */
    private var flashSale: Boolean = false
    private var listener: OnSubscribeListener? = null
    private var textListener: OnSubscribeTextListener? = null
    private var subjectId = ""
    private var messageId = ""
    private var skuId = ""
    private var itemId = ""
    /**
     * An empty value means no coupon is applied; onCouponSelected then clears the coupon on the
     * price block.
     */
    private var couponId = ""
    /**
     * Filled only when an item is selected while a flash sale is active.
     */
    private var productId = ""
    private val adapter: SubscriptionAdapter by lazy {
        SubscriptionAdapter(context)
    }
    private val priceHelper: PriceHelper by lazy {
        PriceHelper(context)
    }

    /**
     * Inflates the layout into this view, so the synthetic child views resolve against this
     * instance.
     */
    init {
        orientation = LinearLayout.VERTICAL
        View.inflate(context, R.layout.wallet_subscribe_common, this)
        XGBLifeHelper(context)
    }

    /**
     * Wiring the adapter and click listeners waits for inflation to finish, because the child
     * views must exist first.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }

    fun setListener(listener: OnSubscribeListener) {
        this.listener = listener
    }

    fun setTextListener(listener: OnSubscribeTextListener) {
        this.textListener = listener
    }

    private fun initView() {
        // Gives the agreement text an uncoloured, non-underlined link at first; attach later
        // replaces this text with the span built from the payment-page JSON.
        LinkBuilder.from(tv_subscribe_agreement)
                .addLink(Link("").setTextColor(getColor(context, R.color.xgb_stock_up)).setUnderlined(false).setClickListener(object : Link.OnClickListener {
                    override fun onClick(clickedText: String?) {
                        Router.open("")
                    }
                }))
                .build()
        recycler_subscribe_item.adapter = adapter
        // Draws a 1dp light-grey divider between item rows.
        recycler_subscribe_item.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .size(context.dip(1))
                .color(getColor(context, R.color.light_grey))
                .build())

        // On selection, the previous coupon is cleared and the item's first suitable coupon is
        // applied. Example: with flashSale true and an item whose id is "a" and subscribe_item_id
        // is "b", skuId becomes "a" and itemId becomes "b"; with flashSale false, both become "a".
        adapter.onSelectListener = { subscribeItem: CouponSubscribeItem? ->
            subscribeItem?.let { item ->
                skuId = item.subscribe_item.id
                itemId = if (flashSale) item.subscribe_item.subscribe_item_id else item.subscribe_item.id
                couponId = ""
                subscribeClick = true
                bc_layout_subscribe_price.resetPrice()
                if (flashSale) {
                    productId = item.subscribe_item.product_id.toString()
                }
                bc_layout_subscribe_price.setSubscribeItem(item.subscribe_item)

                // With no suitable coupons, the row shows the no-coupon text and couponId stays
                // empty, but couponBound keeps whatever value it already had.
                if (item.suitable_coupons == null || item.suitable_coupons.size == 0) {
                    setCouponStatus(false)
                } else {
                    val coupon = item.suitable_coupons[0]
                    couponId = coupon.id
                    setCouponText(coupon)
                }
                listener?.onSubjectItemSelected(item.subscribe_item)
                // Runs after onSubjectItemSelected, so the host sees the item first and then the
                // coupon id, which may be empty; because subscribeClick is now true, this also
                // reloads the price.
                onCouponSelected(couponId)
                if (suggestEnabled) {
                    TrackMultiple.onEvent("Unlockedpage_Subscribe_Items_Click")
                }
            }
        }
        // The view's context must be an Activity, because the picker is opened for a result. Its
        // request code 2000 is the one onActivityResult checks.
        bc_layout_coupon.setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View) {
                VdsAgent.onClick(this, v)
                if (suggestEnabled) {
                    TrackMultiple.onEvent("Unlockedpage_Coupon_Click")
                }
                if (couponBound) {
                    // After an item tap, the subject route carries both itemId and couponId;
                    // otherwise the message route carries only couponId.
                    if (subscribeClick) {
                        var router = Router.route("https://stocks.example/coupon/subject/" + subjectId).addParam("itemId", itemId).addParam("couponId", couponId)
                        router.forResult(context as Activity, 2000).open()
                    } else {
                        var router = Router.route("https://stocks.example/coupon/message/" + messageId).addParam("couponId", couponId)
                        router.forResult(context as Activity, 2000).open()
                    }
                } else {
                    toast("当前选项暂无优惠券可用")
                }
            }
        })
        // Expanding the list hides the divider, tells the adapter to show every item, and animates
        // the height of the recycler.
        wallet_article_more_subscribe.setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View) {
                VdsAgent.onClick(this, v)
                divider.visibility = View.GONE
                adapter.showAll(true)
                TrackMultiple.onEvent("Unlockedpage_More_Click")
                animateListExpand()
            }
        })
        // Each price that priceHelper computes goes both to the host and to the price block.
        priceHelper.callback = { price: XGBPrice ->
            listener?.onPriceChanged(price)
            setPrice(price)
        }
    }

    /**
     * Always passes the id to the host. Only after an item tap does it mark the coupon on the
     * adapter and reload the price for getProductId(), skuId and this id. An empty id also clears
     * the coupon shown in the price block.
     */
    private fun onCouponSelected(id: String) {
        listener?.onCouponIdChanged(id)
        if (subscribeClick) {
            adapter.setCouponId(id, itemId)
        }
        val pid = this.getProductId()
        if (subscribeClick) {
            priceHelper.loadFlashSalePrice(pid, skuId, id, flashSale)
        }
        if (TextUtils.isEmpty(id)) {
            bc_layout_subscribe_price.setCoupon(null)
        }
    }

    /**
     * Call before the items load, since updateItems reads the flag to decide between collapsed and
     * full display.
     */
    fun enableSuggest() {
        this.suggestEnabled = true
    }

    fun showCard() {
        card_subscribe.visibility = View.VISIBLE
    }

    fun setSubscribe(subscribeClick: Boolean) {
        this.subscribeClick = subscribeClick
    }

    fun setTitle(title: CharSequence) {
        bc_tv_subscribe.text = title
    }

    /**
     * Stores the three ids, then loads the subject. A failed load is ignored, and the banner,
     * coupon and item chain never starts. The subscription is tied to this view through addTo and
     * released by dispose.
     */
    fun attach(messageId: String, subjectId: String, couponId: String) {
        this.messageId = messageId
        this.subjectId = subjectId
        this.couponId = couponId
        BusinessPresenter.getSubject(subjectId)
                .applySchedulers()
                .subscribe({ subject ->
                    subject?.let {
                        listener?.onSubjectLoaded(subject)
                        bc_layout_subscribe_price.setSubject(subject)
                        setupFlashBanner()
                    }
                }, {
                }).addTo(this)

        // Missing keys fall back to empty strings, except subject_header, which falls back to
        // "--". The agreement text is built as the prefix, then the protocol name as a coloured,
        // non-underlined clickable span that opens protocol_link, then an optional suffix, then
        // the certificate on a new line if present.
        WTF.setPaymentPageAction { it ->
            var json = JSONObject(it)
            var message_bottom_button = json.optString("message_bottom_button","")
            var subject_bottom_button = json.optString("subject_bottom_button","")
            var message_header = json.optString("message_header", "")
            var certificate = json.optString("certificate","")
            var subjectHeader = json.optString("subject_header","--")
            var protocolLink = json.optString("protocol_link","")
            var protocolName = json.optString("protocol_name","")
            var protocolPrefix = json.optString("protocol_prefix","")
            var protocolSuffix = json.optString("protocol_suffix","")
            bc_tv_subscribe.text = subjectHeader
            if (subjectHeader.contains("")) {
                bc_tv_subscribe_tip.text = ""
            }
            var style = Spanny().append(protocolPrefix).append(protocolName, ForegroundColorSpan(getColor(context, R.color.xgb_stock_up)), object : ClickableSpan() {
                @Instrumented
                override fun onClick(view: View?) {
                    VdsAgent.onClick(this, view)
                    Router.open(protocolLink)
                }

                override fun updateDrawState(paint: TextPaint) {
                    paint.setUnderlineText(false)
                    paint.setColor(getColor(context, R.color.xgb_stock_up))
                }
            })
            if (!TextUtils.isEmpty(protocolSuffix)) {
                style.append(protocolSuffix)
            }
            if (!TextUtils.isEmpty(certificate)) {
                style.append("\n").append(certificate)
            }
            tv_subscribe_agreement.text = style
            // LinkMovementMethod is what passes taps to the ClickableSpan; without it the protocol
            // name would not respond.
            tv_subscribe_agreement.movementMethod = LinkMovementMethod.getInstance()
            textListener?.onMessageHeader(message_header)
            textListener?.onBottomButtons(message_bottom_button, subject_bottom_button)
        }.setSubscribeItemAction { jsonStr ->
            adapter.updateNamesFromJson(jsonStr)
        }
        // Both actions are registered on WTF before this fetch starts for the subject id.
        WTF.getWTFContent(context, subjectId)
    }

    /**
     * Only replaces subjectId; nothing is reloaded.
     */
    fun setSubject2(subject: SubjectV2) {
        this.subjectId = subject.id
    }

    private fun showMoreButton() {
        wallet_article_more_subscribe.visibility = View.VISIBLE
    }

    fun setSubjectType(subscribeType: Int) {
        adapter.mode = subscribeType
    }

    /**
     * updateItems reads filterId to show only the matched item, in suggest mode, or to preselect
     * that item otherwise.
     */
    fun setSuggestId(suggestId: String) {
        adapter.filterId = suggestId
        adapter.notifyDataSetChanged()
    }

    fun getSubscriptionAdapter(): SubscriptionAdapter {
        return adapter
    }

    /**
     * When a sale is reported, flashSale is set and the suggested coupon is looked up for the
     * sale's product with type "flash_sale". On error, the lookup falls back to the subject id
     * with type "subject".
     */
    private fun setupFlashBanner() {
        growth_banner_bs.checkFlashSale(subjectId)
        growth_banner_bs.setOnFlashSaleListener(object : GrowthFSBanner2.OnFlashSaleListener {
            override fun onSaleChanged(data: FlashSale, hasFlashSale: Boolean) {
                flashSale = hasFlashSale
                val item = data.getSingleFlashSale()
                getSuggestCoupon(item.getProductId().toString(), "flash_sale")
            }

            override fun onError() {
                getSuggestCoupon(subjectId, "subject")
            }
        })
    }

    /**
     * The success and failure paths both go on to loadSubscribeItems, so the list loads either
     * way. A non-empty suggested item id is set as the filter first, so it can take effect when
     * the items arrive.
     */
    private fun getSuggestCoupon(id: String, type: String) {
        CouponHelper.getSuggestCoupon4Subject(context, id, type,
                { suggestItemId: String, suggestCoupon: CouponV2 ->
                    if (!TextUtils.isEmpty(suggestItemId)) {
                        setSuggestId(suggestItemId)
                    }
                    loadSubscribeItems()
                },
                {
                    loadSubscribeItems()
                })
    }

    /**
     * During a flash sale, the banner's item, if present, goes to the price block, and the items
     * come from the flash-sale API instead of the wallet API. A failed request only shows a toast.
     */
    private fun loadSubscribeItems() {
        if (flashSale) {
            val item = growth_banner_bs.flashSaleItem
            if (item != null) {
                bc_layout_subscribe_price.setFlashSaleItem(item)
            }
        }
        val request = if (flashSale)
            ApiFactory.create(GFlashSaleApi::class.java).getFlashSaleSubscribeItems(subjectId).toWscnResponse()
        else ApiFactory.create(WalletApi::class.java).getSubjectSubscribeItems(subjectId).toWscnResponse()
        request.subscribe({
            updateItems(it.getItems() as List<CouponSubscribeItem>)

        }, {
            toast("")
        }).addTo(this)
    }

    fun setPrice(price: XGBPrice) {
        bc_layout_subscribe_price.setPrice(price)
    }

    fun resetPriceDesc() {
        bc_layout_subscribe_price.clearPrice()
    }

    /**
     * expanded follows suggestEnabled. In suggest mode, an empty filterId shows all items, while a
     * set filterId shows only the matches and reveals the "more" button. Outside suggest mode, all
     * items are shown and the one matching filterId is preselected.
     */
    private fun updateItems(originItems: List<CouponSubscribeItem>) {
        adapter.expanded = suggestEnabled
        val items = originItems
        adapter.addItems(items)
        if (suggestEnabled) {
            if (TextUtils.isEmpty(adapter.filterId)) {
                adapter.showAll()
            } else {
                adapter.showMatched()
                showMoreButton()
            }
        } else {
            adapter.showAll()
            adapter.selectItemById(adapter.filterId)
            if (items.size > 0) {
                items[0].subscribe_item?.let {

                }
            }
        }
    }

    /**
     * Reselects the item matching the current itemId in the adapter.
     */
    fun refreshItem() {
        adapter.selectItemById(itemId)
    }

    /**
     * Example: after selecting a flash-sale item whose product_id is 42, this returns "42";
     * without a flash sale, it returns subjectId.
     */
    fun getProductId(): String {
        return if (flashSale) productId else subjectId
    }

    fun getSkuId(): String {
        return skuId
    }

    fun getItemId(): String {
        return itemId
    }

    fun isFlashSale(): Boolean {
        return flashSale
    }

    /**
     * true shows the icon and hides the text. false shows the no-coupon message in grey and hides
     * the icon.
     */
    private fun setCouponStatus(hasUseful: Boolean) {
        if (hasUseful) {
            bc_iv_subscribe_coupon.visibility = View.VISIBLE
            bc_tv_subscribe_coupon.visibility = View.GONE

        } else {
            bc_tv_subscribe_coupon.visibility = View.VISIBLE
            bc_iv_subscribe_coupon.visibility = View.GONE
            bc_tv_subscribe_coupon.textColor = getColor(context, R.color.black_main_45)
            bc_tv_subscribe_coupon.text = "暂无优惠券可用"
        }
    }

    /**
     * Only results for request code 2000 that carry an Intent are handled. A missing "type" extra
     * reads as 0, so it is treated as deselection. Otherwise the "data" extra is parsed into a
     * CouponV2 and applied. Any exception raised while reading or parsing is swallowed, which
     * leaves the current coupon in place.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 2000 && data != null) {
            try {
                val type = data.getIntExtra("type", 0)
                // type 0: the coupon was deselected
                if (type == 0) {
                    couponId = ""
                    onCouponSelected(couponId)
                    bc_iv_subscribe_coupon.visibility = View.VISIBLE
                    bc_tv_subscribe_coupon.visibility = View.GONE
                    return
                }
                val realData = data.getStringExtra("data")
                val coupon = parseObject(realData, CouponV2::class.java)
                couponId = coupon.id
                onCouponSelected(couponId)
                setCouponText(coupon)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Marks a coupon as bound, so later taps on the coupon row open the picker. It shows the
     * coupon's primaryField in the highlight colour and passes the coupon on to the price block.
     */
    fun setCouponText(coupon: CouponV2) {
        this.couponBound = true
        this.couponId = coupon.id
        bc_iv_subscribe_coupon.visibility = View.GONE
        bc_tv_subscribe_coupon.visibility = View.VISIBLE
        bc_tv_subscribe_coupon.textColor = getColor(context, R.color.xgb_stock_up)
        bc_tv_subscribe_coupon.text = coupon.primaryField
        bc_layout_subscribe_price.setCoupon(coupon)
    }

    /**
     * Releases every subscription added with addTo(this), including the subject and item requests.
     */
    fun dispose() {
        Disposables.dispose(this)
    }

    /**
     * Clears the coupon, the item id and the adapter's selection; skuId, productId, flashSale and
     * couponBound are kept.
     */
    fun reset() {
        couponId = ""
        itemId = ""
        adapter.clearSelection()
    }

    /**
     * Grows the list height from the first row's measured height to the adapter's total height
     * over 260 ms, slowing toward the end. Example: a 60px first row and a 300px total animate the
     * height from 60 to 300. Any exception, such as there being no first child, is swallowed, and
     * the list then does not animate.
     */
    private fun animateListExpand() {
        try {
            val childAt = recycler_subscribe_item.getChildAt(0)
            val va = ValueAnimator.ofFloat(childAt.measuredHeight.toFloat(),
                    adapter.getTotalHeight().toFloat())
            wallet_article_more_subscribe.visibility = View.GONE
            va.addUpdateListener {
                Log.d("", "animatedValue: " + it.animatedValue)
                // Setting the height on every frame and requesting a layout is what makes the
                // RecyclerView visibly grow during the animation.
                recycler_subscribe_item.layoutParams.height = (it.animatedValue as Float).toInt()
                recycler_subscribe_item.requestLayout()
            }
            va.interpolator = DecelerateInterpolator()
            va.duration = 260
            va.start()
        } catch (e: Exception) {
        }
    }
}
