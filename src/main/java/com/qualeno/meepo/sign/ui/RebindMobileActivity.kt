/*
 * Runs a two-step flow for changing the account's mobile number by hosting one of two fragments in
 * frame_content. showRebindStep swaps in RebindMobileFragment and keeps the old token.
 * onNewTokenConfirmed later sends that token, together with the new one, to
 * AccountMobileCodePresenter.rebindMobile. The step field mirrors which fragment is visible, so
 * back navigation returns from step 2 to step 1 instead of closing.
 */
package com.qualeno.meepo.sign.ui

import com.qualeno.business.IPresenterLifecycle
import android.app.AlertDialog
import com.qualeno.business.BusinessActivity
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.app.showToast
import com.qualeno.meepo.sign.R
import com.qualeno.meepo.sign.business.AccountMobileCodePresenter
import com.qualeno.robin.Router
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.track.TrackMultiple

@RouterMap("https://xuangubao.cn/profile/rebind-mobile")
class RebindMobileActivity : BusinessActivity<IPresenterLifecycle>(), AccountMobileCodePresenter.AccountMobileCodeView,
    IRebindMobile {

    override fun onCreatePresenter() = createPresenter()

    override fun getLayoutId() = R.layout.activity_rebind_mobile

    /**
     * Both fragments are created once in initView and reused on every swap, so the !! uses
     * elsewhere depend on initView having run first.
     */
    private var verifyFragment: UserVerifyFragment? = null
    private var rebindFragment: RebindMobileFragment? = null

    override fun initView() {
        super.initView()

        verifyFragment =
                UserVerifyFragment()
        rebindFragment = RebindMobileFragment()

        supportFragmentManager.beginTransaction()
            .replace(R.id.frame_content, verifyFragment!!)
            .commit()
    }

    fun createPresenter(): AccountMobileCodePresenter? = AccountMobileCodePresenter(this)

    override fun onClose() {
        finish()
    }

    /**
     * Every exit (onClose, success, and back on step 1) goes through here and gets the bottom-out
     * page animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.default_page_top_in, R.anim.default_page_bottom_out)
    }

    override fun showVerifyStep() {
        // The animations are mirrored relative to showRebindStep, so returning to verification
        // slides the opposite way.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_from_left,
                R.anim.slide_to_right,
                R.anim.slide_from_right,
                R.anim.slide_to_left
            )
            .replace(R.id.frame_content, verifyFragment!!)
            .commit()
        step = 1
    }

    override fun showRebindStep(oldToken: String) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_from_right,
                R.anim.slide_to_left,
                R.anim.slide_from_left,
                R.anim.slide_to_right
            )
            .replace(R.id.frame_content, rebindFragment!!)
            .commit()
        // Kept for onNewTokenConfirmed; it stays empty until this step has been shown.
        this.oldToken = oldToken
        step = 2
    }

    /**
     * 1 while the verification fragment is shown and 2 for the rebind fragment; only onBackPressed
     * reads it.
     */
    private var step: Int = 1

    private var oldToken = ""

    override fun onNewTokenConfirmed(newToken: String) {
        // With a null presenter nothing is sent, but the event is still tracked.
        getPresenter<AccountMobileCodePresenter>()?.rebindMobile(oldToken, newToken)
        TrackMultiple.trackEvent("PhoneChange_Finish_Click")
    }

    override fun onCodeReceived(string: String?) {
        showToast("换绑成功")
        finish()
    }

    /**
     * This screen shows no countdown.
     */
    override fun onTick(tick: Long?) {
    }

    override fun onApiError(code: Int, msg: String): Boolean {
        // Each listed code gets a toast, except 40196, which opens a dialog. Any other code shows
        // nothing, and every code returns true.
        when (code) {
            40191 -> showToast("用户名或密码错误，建议使用手机验证码")
            40192 -> showToast("不是同一个账户")
            40193 -> showToast("未发现凭证，请重试")
            40194, 40195 -> {
                showToast("新手机号和老手机号相同")
            }
            40196 -> {
                val dialog = AlertDialog.Builder(this).setTitle("温馨提示")
                    .setMessage("您要更换的手机号已经注册了示例应用账号，您可联系客服继续换绑操作")
                    .setPositiveButton(
                        "联系客服"
                    ) { _, _ ->
                        val uri = if (AppProvider.isDebugDisabled) {
                            "https://m.stockapp.example/customer-service"
                        } else {
                            "https://m-sit.stockapp.example/customer-service"
                        }

                        Router.open(uri)
                    }
                    .setNegativeButton(
                        "取消"
                    ) { _, _ ->
                    }
                    .create()
                // The dialog closes only through its buttons, and the negative one does nothing
                // else.
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
            }
        }

        return true
    }

    override fun useBottomAnimation() = true
    override fun supportWindowAnimation() = false

    override fun onBackPressed() {
        // Back from step 2 returns to verification instead of leaving; from step 1 it closes the
        // activity.
        if (step == 2) {
            showVerifyStep()
        } else {
            onClose()
        }
    }
}
