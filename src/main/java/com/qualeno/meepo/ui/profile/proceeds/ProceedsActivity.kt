/*
 * Shows the user's proceeds screen: a toolbar, a ranking list fed through rankingAdapter, and
 * recharge and transfer buttons whose icons and enabled state follow the loaded balance. initView
 * starts three ProceedsPresenter loads and subscribes to RxBus, so EVENT_10101 reloads user info
 * and records. The ProceedsView callbacks below take the results and push them into rankingAdapter
 * and the buttons. When no Alipay id is stored, a transfer tap calls loadTransferAuth instead. The
 * showAuthString callback then opens the AliAuthHelper dialog, whose button starts WSCNShare.auth,
 * and a non-empty auth_code is sent with submitAuthCode, after which onAuthCodeSubmitted reloads
 * user info.
 */
package com.qualeno.meepo.ui.profile.proceeds

import android.content.Intent
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView
import com.qualeno.business.BusinessActivity
import com.qualeno.business.EventID
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.app.toast
import com.qualeno.framework.app.comapt.LightStatusBarCompat
import com.qualeno.framework.data.toJson
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.addTo
import com.qualeno.framework.rx.disposeAll
import com.qualeno.framework.sns.auth.listener.AuthListener
import com.qualeno.framework.sns.core.SocializeMedia
import com.qualeno.framework.sns.core.WSCNShare
import com.qualeno.framework.sns.util.SharePlatformConfigHelper
import com.qualeno.framework.utilities.AndroidUtil
import com.qualeno.framework.utilities.NoDoubleClickUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.framework.widget.text.CenteredImageSpan
import com.qualeno.meepo.R
import com.qualeno.meepo.account.getUserInfo
import com.qualeno.meepo.account.isProceedsUpgrade
import com.qualeno.meepo.account.setDistributionInfo
import com.qualeno.meepo.base.MBrowserActivity
import com.qualeno.meepo.bean.proceeds.DistributionModifyRecsList
import com.qualeno.meepo.bean.user.DistributionTopList
import com.qualeno.meepo.bean.user.UserInfo
import com.qualeno.meepo.business.profile.proceeds.ProceedsPresenter
import com.qualeno.meepo.ui.profile.proceeds.adapter.ProceedsRankingAdapter
import io.reactivex.functions.Consumer
import org.jetbrains.anko.dip
import unnamed.getColor

class ProceedsActivity : BusinessActivity<ProceedsPresenter>(), ProceedsPresenter.ProceedsView,
    View.OnClickListener {
    private var rankingAdapter: ProceedsRankingAdapter? = null
    /**
     * Seeded from stored account data when the activity is constructed and replaced on each
     * showUserInfo call; onClick reads its aliUserId, so it holds the stored data until the first
     * load returns.
     */
    private var userInfo: UserInfo? = getUserInfo()

    override fun onCreatePresenter(): ProceedsPresenter? {
        return createPresenter()
    }

    /**
     * Passes this activity as the presenter's view; onCreatePresenter delegates here.
     */
    fun createPresenter(): ProceedsPresenter? {
        return ProceedsPresenter(this)
    }

    override fun initView() {
        super.initView()
        LightStatusBarCompat.setLightStatusBar(window, false)
        // attach the inner toolbar of the custom toolbar view as the action bar
        val toolbar = findViewById<WSCNToolbar>(R.id.toolbar)
        toolbar.findViewById<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar).title = ""
        toolbar.setTitleStyle(com.qualeno.framework.widget.R.style.Toolbar_TitleText)
        toolbar.findViewById<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar).setNavigationIcon(
                if (toolbar.darkTheme) com.qualeno.framework.widget.R.mipmap.ic_back_theme_dark
                else com.qualeno.framework.widget.R.mipmap.ic_back_theme_light
        )
        setSupportActionBar(toolbar.findViewById<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setTitle("我的收入")
        // Runs after the theme-based icon choice above and sets a dark back icon and white title
        // text for this screen.
        findViewById<WSCNToolbar>(R.id.toolbar).toolbar.setNavigationIcon(
                R.mipmap.ic_back_theme_dark
        )
        findViewById<WSCNToolbar>(R.id.toolbar).toolbar.setTitleTextColor(
                getColor(
                        this,
                        R.color.white
                )
        )
        // The adapter gets the stored distribution info at once, before any load returns;
        // showUserInfo later replaces it.
        rankingAdapter = ProceedsRankingAdapter(this)
        rankingAdapter?.setDistributionInfo(userInfo?.distribution_info)
        findViewById<ObservableRecyclerView>(R.id.recycler_view)?.adapter = rankingAdapter
        findViewById<ObservableRecyclerView>(R.id.recycler_view).addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this).colorResId(
                        R.color.xgb_item_divider
                ).size(
                        dip(
                                1
                        )
                ).build()
        )
        // Both buttons start with the unable-style icons and keep them until showUserInfo calls
        // updatePayButtons with a balance.
        findViewById<TextView>(R.id.tv_recharge).text = Spanny(
                " ",
                CenteredImageSpan(this, R.mipmap.ic_recharge_unable)
        ).append(
                " 充元宝",
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.white))
        )
        findViewById<TextView>(R.id.tv_transfer).text = Spanny(
                " ",
                CenteredImageSpan(this, R.mipmap.ic_transfer_unable)
        ).append(
                " 提现",
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.white))
        )
        findViewById<TextView>(R.id.tv_recharge).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_transfer).setOnClickListener(this)
        // Requests the ranking, the user's data and the records, whose results are shown by
        // showDistributionTop, showUserInfo and showDistributionRecords.
        presenter?.loadDistributionTop()
        presenter?.loadUserInfo()
        presenter?.loadDistributionRecords("0")
        // Listens on the app-wide bus for the life of the activity: addTo(this) registers the
        // subscription so that disposeAll(this) in onDestroy ends it. Each item is cast to
        // RxBusEvent, and only EVENT_10101 acts, reloading user info and records but not the
        // ranking.
        RxBus.toObservable().subscribe(Consumer<Any> {
            fun handleEvent(event: RxBusEvent) {
                when (event.action) {
                    // event that asks to reload the proceeds data
                    EventID.EVENT_10101 -> {
                        presenter?.loadUserInfo()
                        presenter?.loadDistributionRecords("0")
                    }
                }
            }

            handleEvent(it as RxBusEvent)
        }).addTo(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposeAll(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_proceeds
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_withdraw, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Only the rule item opens MBrowserActivity with the rule URL; every item, this one
        // included, still goes to super, whose result is returned.
        if (item != null && item.itemId == R.id.action_withdraw_rule) {
            val it = Intent(this, MBrowserActivity::class.java)
            it.putExtra("url", resources.getString(R.string.url_release_proceeds_rule))
            startActivity(it)
        }
        return super.onOptionsItemSelected(item)
    }

    // recharge needs a positive balance, transfer needs a balance of at least 50
    private fun updatePayButtons(balance: Float) {
        // Example: a balance of 0 or -3 takes the first branch and disables both buttons, 30
        // enables recharge only, and 50 or 120 enables both. Each branch sets the icon and enabled
        // state of both buttons, so a later call fully replaces an earlier one.
        when {
            balance <= 0 -> {
                findViewById<TextView>(R.id.tv_recharge).text =
                        Spanny(" ", CenteredImageSpan(this, R.mipmap.ic_recharge_unable)).append(
                                " 充元宝",
                                ForegroundColorSpan(getColor(this, R.color.white))
                        )
                findViewById<TextView>(R.id.tv_transfer).text =
                        Spanny(" ", CenteredImageSpan(this, R.mipmap.ic_transfer_unable)).append(
                                " 提现",
                                ForegroundColorSpan(getColor(this, R.color.white))
                        )
                findViewById<TextView>(R.id.tv_recharge).isEnabled = false
                findViewById<TextView>(R.id.tv_transfer).isEnabled = false
            }

            balance < 50 -> {
                findViewById<TextView>(R.id.tv_recharge).text =
                        Spanny(" ", CenteredImageSpan(this, R.mipmap.ic_recharge_enable)).append(
                                " 充元宝",
                                ForegroundColorSpan(getColor(this, R.color.white))
                        )
                findViewById<TextView>(R.id.tv_transfer).text =
                        Spanny(" ", CenteredImageSpan(this, R.mipmap.ic_transfer_unable)).append(
                                " 提现",
                                ForegroundColorSpan(getColor(this, R.color.white))
                        )
                findViewById<TextView>(R.id.tv_recharge).isEnabled = true
                findViewById<TextView>(R.id.tv_transfer).isEnabled = false
            }

            else -> {
                findViewById<TextView>(R.id.tv_recharge).text =
                        Spanny(" ", CenteredImageSpan(this, R.mipmap.ic_recharge_enable)).append(
                                " 充元宝",
                                ForegroundColorSpan(getColor(this, R.color.white))
                        )
                findViewById<TextView>(R.id.tv_transfer).text =
                        Spanny(" ", CenteredImageSpan(this, R.mipmap.ic_transfer_enable)).append(
                                " 提现",
                                ForegroundColorSpan(getColor(this, R.color.white))
                        )
                findViewById<TextView>(R.id.tv_recharge).isEnabled = true
                findViewById<TextView>(R.id.tv_transfer).isEnabled = true
            }
        }
    }

    override fun onClick(v: View?) {
        // Taps that NoDoubleClickUtil reports as too fast are dropped before any screen is
        // started.
        if (NoDoubleClickUtil.isFastClick) return
        val id = v?.id
        // One intent serves both buttons; the "status" extra, 1 for recharge and 2 for transfer,
        // tells ProceedsTransferActivity which button was tapped.
        val it = Intent(this, ProceedsTransferActivity::class.java)
        when (id) {
            R.id.tv_recharge -> {
                it.putExtra("status", 1)
                startActivity(it)
            }
            R.id.tv_transfer -> {
                // A null or empty aliUserId is treated as not bound. The Alipay app must then be
                // installed, otherwise a toast is shown and nothing else happens; if it is
                // installed, loadTransferAuth starts binding instead of the transfer screen
                // opening.
                val aliUserId = userInfo?.distribution_info?.aliUserId
                if (aliUserId.isNullOrEmpty()) {
                    if (!AndroidUtil.isAppInstalled(this, "com.eg.android.AlipayGphone")) {
                        toast("请检查您的支付宝app是否安装")
                        return
                    }
                    presenter?.loadTransferAuth()
                } else {
                    it.putExtra("status", 2)
                    startActivity(it)
                }
            }
        }
    }

    override fun showUserInfo(user: UserInfo) {
        userInfo = user
        // distributo is read before setDistributionInfo runs at the end of this method, so it
        // holds the stored level, not the one just loaded.
        val distributo = getUserInfo()?.distribution_info
        // The balance comes from the freshly loaded `user`. Missing distribution info counts as 0,
        // which disables both buttons.
        updatePayButtons(user.distribution_info?.balance ?: 0f)
        // Example: a stored level of 2 and a loaded level of 3 marks an upgrade; equal levels mark
        // one only if isProceedsUpgrade() is true; with no stored info the flag is always false.
        if (distributo != null && (user.distribution_info.level > distributo.level || isProceedsUpgrade())) {
            rankingAdapter?.setUpgrade(true)
        } else {
            rankingAdapter?.setUpgrade(false)
        }
        rankingAdapter?.setDistributionInfo(user.distribution_info)
        // The new info goes to the adapter first, then it is serialized with toJson and stored
        // through setDistributionInfo.
        setDistributionInfo(user.distribution_info.toJson())
    }

    private fun showAliAuthDialog(authParam: String) {
        AliAuthHelper.showAliAuthDialog(this, View.OnClickListener {
            forwardAlipayAuth(authParam)
        })
    }

    private fun forwardAlipayAuth(authParam: String) {
        // The auth parameter is stored in SharePlatformConfigHelper before WSCNShare.auth starts
        // the Alipay flow. Only onComplete acts, and a null info map or a missing or empty
        // auth_code submits nothing; errors and cancels are ignored.
        SharePlatformConfigHelper.setAlipayAuthParam(authParam)
        WSCNShare.auth(this, SocializeMedia.ALIPAY, object : AuthListener {
            override fun onComplete(platform: SocializeMedia?, action: Int, info: Map<String, String>?) {
                if (info != null) {
                    val auth_code = info["auth_code"]
                    if (auth_code != null && auth_code.isNotEmpty()) {
                        presenter?.submitAuthCode(auth_code)
                    }
                }
            }

            override fun onError(platform: SocializeMedia?, action: Int, e: Throwable?) {}

            override fun onCancel() {}
        })
    }

    /**
     * View callback that receives the auth parameter and shows the binding dialog; the dialog's
     * open button passes the parameter to forwardAlipayAuth.
     */
    override fun showAuthString(authParam: String) {
        showAliAuthDialog(authParam)
    }

    /**
     * Reloading user info lets showUserInfo replace userInfo, so a later transfer tap finds the
     * aliUserId, if the reload returns one, and opens the transfer screen directly.
     */
    override fun onAuthCodeSubmitted() {
        toast("支付宝绑定成功！")
        presenter?.loadUserInfo()
    }

    override fun showDistributionTop(distributionTopList: DistributionTopList) {
        rankingAdapter?.setData(distributionTopList.distributionTopList, true)
    }

    override fun showDistributionRecords(distributionModifyRecsList: DistributionModifyRecsList) {
        // Only the first record is passed to setModify; an empty or missing list throws, and the
        // empty catch leaves the adapter as it was.
        try {
            rankingAdapter?.setModify(distributionModifyRecsList.distributionModifyRecs[0])
        } catch (e: Exception) {
        }
    }

}
