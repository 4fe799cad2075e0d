/*
 * Shows the top-up screen: a three-column grid of charge packages, a balance header and two
 * third-party pay buttons. initView asks WalletPresenter for the package list and the balance,
 * which come back through chargeData and myBalance. A pay button checks that the app is installed
 * and a package is selected, disables itself and asks the presenter to create an order. startPay
 * passes an order to WSCNThirdPay; the success callbacks re-enable their button and send the order
 * id for validation, while onPayError re-enables both buttons. A validated order posts EVENT_88883
 * on RxBus and reloads the balance.
 */
package com.qualeno.meepo.wallet.icharge

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.business.BusinessActivity
import com.qualeno.business.EventID
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.ToastUtil
import com.qualeno.framework.app.showToast
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.utilities.AndroidUtil
import com.qualeno.framework.utilities.formatTwoDecimalsString
import com.qualeno.framework.utilities.link.Link
import com.qualeno.framework.utilities.link.LinkBuilder
import com.qualeno.meepo.account.getUserInfo
import com.qualeno.meepo.growth.Growth
import com.qualeno.meepo.wallet.R
import com.qualeno.meepo.wallet.bean.ChargePageInfo
import com.qualeno.meepo.wallet.bean.ValidateOrder
import com.qualeno.meepo.wallet.core.IChargeVIEW
import com.qualeno.meepo.wallet.core.IOrder
import com.qualeno.meepo.wallet.core.IYuanBaoDetailView
import com.qualeno.meepo.wallet.core.OnPayListener
import com.qualeno.meepo.wallet.core.WSCNThirdPay
import com.qualeno.meepo.wallet.core.WalletPresenter
import com.qualeno.robin.Router
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.wallet_activity_home.*
import org.jetbrains.anko.dip
import unnamed.getColor

@RouterMap(value = [
    "https://xuangubao.cn/recharge",
    "https://xuangubao.cn/wallet/charge"
])
class WalletActivity : BusinessActivity<IPresenterLifecycle>(), IChargeVIEW, IYuanBaoDetailView, OnPayListener {


    private var chargeChecked: Boolean = false

    private val pay by lazy {
        WSCNThirdPay(this, this)
    }

    private val adapter by lazy {
        ChargeAdapter(this)
    }

    companion object {
        fun start(context: Context) {
            // Returns without navigating unless AccountAdmin.checkLogin passes; the intent names
            // no component, only the ACTION_CHARGE string borrowed from ChargeService.
            if (!AccountAdmin.checkLogin(context)) return
            val intent = Intent()
            intent.action = ChargeService.ACTION_CHARGE
            context.startActivity(intent)
        }
    }

    fun createWalletPresenter(): WalletPresenter? {
        return WalletPresenter(this)
    }

    override fun onCreatePresenter(): IPresenterLifecycle? {
        return createWalletPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.wallet_activity_home
    }

    override fun initView() {
        super.initView()
        wscn_toolbar.findCachedView<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar).title = ""
        wscn_toolbar.setTitleStyle(com.qualeno.framework.widget.R.style.Toolbar_TitleText)
        wscn_toolbar.findCachedView<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar).setNavigationIcon(
            if (wscn_toolbar.darkTheme) com.qualeno.framework.widget.R.mipmap.ic_back_theme_dark else
                com.qualeno.framework.widget.R.mipmap.ic_back_theme_light)
        setSupportActionBar(wscn_toolbar.findCachedView<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        wscn_toolbar.setTitle("")
        // Three spans per row; the decoration below relies on this count in its position % 3 and
        // position > 2 checks.
        var manager = GridLayoutManager(this, 3)
        recycler_wallet_recharge.layoutManager = manager
        recycler_wallet_recharge.adapter = adapter
        // Spacing between the three columns of charge options and between their rows
        recycler_wallet_recharge.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val parentHorizontalPadding = dip(10)
                val position = parent.getChildAdapterPosition(view)
                // Positions 0 to 2 form the first row and get no top gap; every later row gets
                // dip(10) above it.
                if (position > 2) {
                    outRect.top = parentHorizontalPadding
                }
                // Outer columns get the full gap on their inner side and the middle column splits
                // it. For example, at density 2.5, dip(10) is 25 px, so position 4 (column 1) gets
                // 12 px left and right from the integer halving, plus 25 px on top. A detached
                // view reports -1, and -1 % 3 is -1 in Kotlin, so it lands in the middle-column
                // branch.
                when (position % 3) {
                    0 -> outRect.right = parentHorizontalPadding
                    2 -> outRect.left = parentHorizontalPadding
                    else -> {
                        outRect.right = (parentHorizontalPadding / 2)
                        outRect.left = (parentHorizontalPadding / 2)
                    }
                }
            }

        })
        wallet_recharge_wx.setOnClickListener {
            // The second argument is the platform code sent with the order: this button uses 2 and
            // the other uses 1.
            payWithApp("com.tencent.mm", 2, it)
        }

        wallet_recharge_ali.setOnClickListener {
            payWithApp("com.eg.android.AlipayGphone", 1, it)
        }

        LinkBuilder.from(tv_recharge_doc)
            .addLink(Link("《充值说明》").setUnderlined(false)
                .setTextColor(getColor(this, R.color.xgb_stock_up)!!)
                .setClickListener(object : Link.OnClickListener {
                    override fun onClick(clickedText: String?) {
                        Router.open("https://m.stockapp.example/instructions/top-up")
                    }
                }))
            .build()
        if (Growth.hasChargePrivilege()) {
            tv_wallet_charge_tip.text = Growth.getImpl().chargeTip()
        }
        val user_info = getUserInfo()
        // Shows the cached user balance at once, or "0" when there is no user info or no balance;
        // loadBalance then replaces it through myBalance.
        val balance = user_info?.balance ?: "0"
        amount_header.setBalance(balance.formatTwoDecimalsString())
        (presenter as WalletPresenter?)?.loadChargeInfo()
        (presenter as WalletPresenter?)?.loadBalance()
    }


    private fun payWithApp(app: String, platform: Int, sourceBtn: View) {
        // Both checks return before the button is disabled, so a failed check leaves it clickable.
        if (AndroidUtil.isAppInstalled(this@WalletActivity, app).not()) {
            ToastUtil.show("请检查您的第三方App是否安装")
            return
        }

        if (adapter.getSelectedItem() == null) {
            ToastUtil.show("请点击需要充值的元宝选项")
            return
        }

        // Stays disabled until onWeChatPay, onAliPay or onPayError turns it back on, which blocks
        // a second order while one is in flight.
        sourceBtn.isEnabled = false
        val selectedItem = adapter.getSelectedItem()
        if (selectedItem != null) {
            (presenter as WalletPresenter?)?.createOrder(selectedItem.id, platform)
            TrackMultiple.trackEvent("Baobi_Order_Request", selectedItem.id)
        }
    }

    override fun startPay(order: IOrder) {
        pay.pay(order)
    }

    /**
     * Re-enables only this button and passes the order id to the presenter; the validation result
     * arrives through validateOrder(ValidateOrder).
     */
    override fun onWeChatPay(order: IOrder) {
        wallet_recharge_wx.isEnabled = true
        (presenter as WalletPresenter?)?.validateOrder(order.orderId)
    }

    /**
     * Mirrors onWeChatPay for the other button; resultInfo is not used here.
     */
    override fun onAliPay(order: IOrder, resultInfo: String) {
        wallet_recharge_ali.isEnabled = true
        (presenter as WalletPresenter?)?.validateOrder(order.orderId)
    }

    /**
     * Either button may have started the failed payment, so both are re-enabled.
     */
    override fun onPayError(code: Int, msg: String, throwable: Throwable?) {
        showToast(this@WalletActivity, "$msg ,错误代码: $code")
        wallet_recharge_ali.isEnabled = true
        wallet_recharge_wx.isEnabled = true
    }

    override fun validateOrder(validateOrder: ValidateOrder) {
        // Broadcasts EVENT_88883 to RxBus subscribers, then re-fetches the balance shown in the
        // header.
        RxBus.post(EventID.EVENT_88883)
        (presenter as WalletPresenter?)?.loadBalance()
    }


    override fun chargeData(chargePageInfo: ChargePageInfo) {
        // After adding the packages, the recommended package id is marked as selected; payWithApp
        // reads the selection back through getSelectedItem.
        adapter.addData(chargePageInfo.baobi_packages)
        adapter.setSelectedId(chargePageInfo.baobi_package_recommend_id)
    }

    override fun myBalance(balance: String, firstCharge: Boolean) {
        // firstCharge is ignored; only the balance header changes.
        amount_header.setBalance(balance.formatTwoDecimalsString())
    }

    override fun supportLightStatusBar(): Boolean {
        return false
    }
}
