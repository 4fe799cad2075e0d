/*
 * Routes each settings row to its page through Router.open and handles sign-out in place. The
 * mobile and sign-out rows are shown only when AccountAdmin reports a signed-in user at initView.
 * That choice is not redone while the screen stays open.
 */
package com.qualeno.meepo.ui.profile

import android.view.View
import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.rx.RxHelper
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.meepo.R
import com.qualeno.meepo.sign.business.UserInfoCompatProvider
import com.qualeno.robin.Router

/**
 * Settings, opened from the gear of the profile screen: push settings, the mobile number, about, and
 * sign-out for a signed-in user.
 */
class SettingActivity : BusinessActivity<IPresenterLifecycle>(), View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun initView() {
        super.initView()
        findViewById<WSCNToolbar>(R.id.toolbar).setTitle("设置")
        findViewById<View>(R.id.setting_push).setOnClickListener(this)
        findViewById<View>(R.id.setting_mobile).setOnClickListener(this)
        findViewById<View>(R.id.setting_about).setOnClickListener(this)
        findViewById<View>(R.id.setting_logout).setOnClickListener(this)
        val loggedIn = AccountAdmin.isLoggedIn()
        findViewById<View>(R.id.setting_mobile).visibility = if (loggedIn) View.VISIBLE else View.GONE
        findViewById<View>(R.id.setting_logout).visibility = if (loggedIn) View.VISIBLE else View.GONE
    }

    /**
     * One listener serves all four rows, told apart by view id; a null view matches no branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.setting_push -> Router.open("https://xuangubao.cn/pushsetting")
            R.id.setting_mobile -> Router.open("https://xuangubao.cn/profile/rebind-mobile")
            R.id.setting_about -> Router.open("https://xuangubao.cn/setting/about")
            R.id.setting_logout -> {
                // the server is told, whatever it answers the account is removed here
                UserInfoCompatProvider.logout().compose(RxHelper.applySchedulers()).subscribe({}, {})
                // The account is removed right away, not after the request ends, and then the
                // screen closes.
                AccountAdmin.removeAccountAndNotify()
                finish()
            }
        }
    }
}
