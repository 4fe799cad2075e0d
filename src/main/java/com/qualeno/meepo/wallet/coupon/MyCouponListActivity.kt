/*
 * Shows the signed-in user's coupons as a paged list, with WalletPresenter doing the loading and
 * calling back through ICoupons.showCoupons. initView sets up the toolbar and list, then requests
 * the first page at once. Each later page is requested by the list's load-more listener using the
 * shared page counter. Each showCoupons call appends rows, turns load-more on or off from hasMore,
 * and advances the counter. An adapter observer swaps between the empty state and the list.
 */
package com.qualeno.meepo.wallet.coupon

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.widget.recycler.addDivider
import com.qualeno.library.recyclerhelper.clever.setOnItemChildClick
import com.qualeno.meepo.bean.coupon.CouponV2
import com.qualeno.meepo.wallet.R
import com.qualeno.meepo.wallet.core.ICoupons
import com.qualeno.meepo.wallet.core.WalletPresenter
import com.qualeno.robin.Router
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.wallet_activity_coupon.*
import org.jetbrains.anko.dip
import unnamed.color
import com.qualeno.framework.widget.R as WidgetR

@RouterMap("https://xuangubao.cn/coupons/")
class MyCouponListActivity : BusinessActivity<IPresenterLifecycle>(), ICoupons {
    private val adapter: CouponAdapter by lazy { CouponAdapter(this) }

    override fun onCreatePresenter(): IPresenterLifecycle? {
        return createPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.wallet_activity_coupon
    }

    /**
     * Next page to request. It starts at 1 and only showCoupons advances it, so a load that never
     * calls back leaves it unchanged and the same page is asked for again.
     */
    private var page = 1

    override fun initView() {
        super.initView()
        val internalToolbar = wscn_toolbar.findViewById<Toolbar>(WidgetR.id.internel_toolbar)
        internalToolbar.setTitle("")
        wscn_toolbar.setTitleStyle(WidgetR.style.Toolbar_TitleText)
        internalToolbar.setNavigationIcon(if (wscn_toolbar.darkTheme) WidgetR.mipmap.ic_back_theme_dark else WidgetR.mipmap.ic_back_theme_light)
        setSupportActionBar(internalToolbar)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
        }

        wscn_toolbar.setTitle("我的优惠券")
        recyclerview.adapter = adapter
        // Only onChanged is overridden, so only full data-change notifications switch between the
        // empty view and the content.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                if (adapter.itemCount <= 0) {
                    showEmpty()
                } else {
                    showContent()
                }
            }
        })
        recyclerview.addDivider(dip(10), color(R.color.transparent))
        // Reaching the end requests the next page here;
        // the first page is loaded from initView.
        recyclerview.setFastScrollLayout().useDefaultLoadMoreView().setLoadMoreEnabled(true).setLoadMoreListener({
            (getPresenter() as WalletPresenter?)?.loadCoupons(page)
        })
        // Any exception while reading the tapped row or opening its route is caught and dropped.
        adapter.setOnItemChildClick { view, position ->
            try {
                when (view.id) {
                    R.id.wallet_btn_coupon_use -> {
                        TrackMultiple.trackEvent("MyCoupons_Use_Click", adapter.mData[position].id)
                        Router.open(adapter.mData[position].url)
                    }
                }
            } catch (e: Exception) {
            }
        }
        (getPresenter() as WalletPresenter?)?.loadCoupons(page)
    }


    override fun getTarget(): View {
        return recyclerview
    }

    override fun emptyImage(): Int {
        return R.mipmap.wallte_coupon_empty
    }

    /**
     * The action button is hidden before delegating, so the empty state shows only the image and
     * tip.
     */
    override fun emptyActionStyle(tipView: TextView, actionButton: TextView): Boolean {
        actionButton.visibility = View.GONE
        return super.emptyActionStyle(tipView, actionButton)
    }


    override fun emptyTip(): String {
        return "暂无优惠券"
    }

    /**
     * The presenter is given this activity as its ICoupons callback target.
     */
    fun createPresenter(): WalletPresenter? {
        return WalletPresenter(this)
    }

    /**
     * For example, count 12 sets the label to "共12涨优惠券", while count 0 leaves the label unchanged.
     * After page 1 arrives, page becomes 2, and that is what the next load-more requests; hasMore
     * false stops further requests.
     */
    override fun showCoupons(coupons: List<CouponV2>, count: Int, hasMore: Boolean) {
        if (count > 0) {
            wallet_coupon_count.text = "共" + count + "涨优惠券"
        }
        adapter.addData(coupons)
        recyclerview.setLoadMoreEnabled(hasMore)
        page++
    }


    override fun onDestroy() {
        super.onDestroy()
    }

}
