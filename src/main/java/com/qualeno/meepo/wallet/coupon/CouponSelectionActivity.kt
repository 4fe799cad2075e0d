/*
 * Lists the coupons a user may apply to a message or a subject, then returns the chosen one to the
 * caller as an activity result. dealIntent reads the router URL and extras to set sourceType,
 * targetId and itemId, and then loadCoupons asks the WalletPresenter for data. The presenter calls
 * back through showAvailableCoupons and showUnavailableCoupons, which append rows to the adapter.
 * Tapping a row's child view or the unused button ends the screen through returnSelectedCoupon.
 */
package com.qualeno.meepo.wallet.coupon

import android.content.Intent

import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.data.toJson
import com.qualeno.framework.widget.recycler.addDivider
import com.qualeno.library.recyclerhelper.clever.setOnItemChildClick
import com.qualeno.meepo.bean.coupon.CouponV2
import com.qualeno.meepo.wallet.R
import com.qualeno.meepo.wallet.core.ICoupons4Select
import com.qualeno.meepo.wallet.core.WalletPresenter
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.wallet_activity_coupon_selection.*

import org.jetbrains.anko.dip

import unnamed.getColor

@RouterMap("https://xuangubao.cn/coupon/subject/:s{id}", "https://xuangubao.cn/coupon/message/:s{id}")
class CouponSelectionActivity : BusinessActivity<IPresenterLifecycle>(), ICoupons4Select {

    private val adapter: CouponAdapter by lazy { CouponAdapter(this) }
    /**
     * 1 means the message source and 2 the subject source; dealIntent sets it and loadCoupons
     * reads it.
     */
    private var sourceType = 0
    private var targetId = ""
    private var pageIndex = 1
    private var itemId = ""
    /**
     * Coupon the caller had already chosen, marked again after each page of available coupons;
     * dealIntent overwrites it, and a missing extra gives an empty string.
     */
    private var couponId = "0"

    override fun onCreatePresenter(): IPresenterLifecycle? {
        return createWalletPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.wallet_activity_coupon_selection
    }

    override fun initView() {
        super.initView()
        wscn_toolbar.attachToActivity(this)
        wscn_toolbar.setTitle("优惠券")
        adapter.showBorder = false
        recyclerview.adapter = adapter
        recyclerview.addDivider(dip(10), getColor(this, R.color.transparent))
        // Each load-more request calls loadCoupons with the same arguments as the first load.
        recyclerview.setFastScrollLayout().useDefaultLoadMoreView().setLoadMoreListener { loadCoupons() }
        wallet_coupon_btn_unused.setOnClickListener {
            // -1 tells returnSelectedCoupon that the user chose not to use a coupon.
            returnSelectedCoupon(-1)
        }
        adapter.setOnItemChildClick { _, position ->
            returnSelectedCoupon(position)
        }
    }

    override fun dealIntent() {
        super.dealIntent()
        val routerUrl = intent.getStringExtra("key_and_activity_router_url")
        targetId = intent.getStringExtra("id") ?: "0"
        couponId = intent.getStringExtra("couponId") ?: ""

        // A router URL containing /message/ selects the message source; any other URL is handled
        // as a subject.
        var isMessage = routerUrl.contains("/message/")

        if (isMessage)
            sourceType = 1
        else {
            sourceType = 2
            // Subject source needs itemId; loadCoupons reads an empty or non-numeric value as 0.
            itemId = intent.getStringExtra("itemId") ?: ""
        }

        loadCoupons()
    }

    private fun loadCoupons() {
        // If the presenter is null, the safe call skips the request.
        if (sourceType == 1)
            (presenter as WalletPresenter?)?.loadAvailableCoupons(targetId, "message")
        else (presenter as WalletPresenter?)?.loadAvailableCoupons(targetId, "subject", itemId.toLongOrNull() ?: 0L)
    }

    /**
     * 点击item或者不用优惠券
     */
    private fun returnSelectedCoupon(index: Int = 0) {
        val intent = Intent()
        // Result contract: type 0 means no coupon, and type 1 carries the tapped coupon serialized
        // to JSON under the data key.
        if (index == -1) {
            intent.putExtra("type", 0)
        } else {
            adapter.mData[index].let {
                // A disabled coupon returns here without setting a result, so the screen stays
                // open.
                if (it.disable) return
                TrackMultiple.trackEvent("CouponsChoice_Coupon_Click", it.id)
                intent.putExtra("type", 1)
                intent.putExtra("data", it.toJson())
            }
        }
        setResult(RESULT_OK, intent)
        this.finish()
    }

    fun createWalletPresenter(): WalletPresenter? {
        return WalletPresenter(this)
    }

    override fun showAvailableCoupons(coupons: List<CouponV2>) {
        // Rows are appended rather than replaced, so each page extends the list; the caller's
        // coupon is marked again after every append, and load-more is turned on.
        adapter.addData(coupons)
        adapter.selectCoupon(couponId)
        recyclerview.setLoadMoreEnabled(true)
    }

    override fun showUnavailableCoupons(coupons: List<CouponV2>) {
        // Unavailable coupons are appended without marking a selection and without changing the
        // load-more state.
        adapter.addData(coupons)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
