/*
 * Hosts the sign-in flow and receives the presenter's results as an `IWscnSignController`.
 * `initView` either forwards to `SignActivity` when a remote config flag is set and relays its
 * result in `onActivityResult`, or shows the one-key fragment over a hidden, transparent layout.
 * `addSignFragments` reveals the toolbar and content and stacks the mobile and third-party sign-in
 * fragments. `onSignResult` either opens the account-merge fragment for multi-user results or
 * stores the token and account and calls `finishLogin`. `finishLogin` publishes the sign-in and
 * finishes, and may then start mobile binding.
 */
package com.qualeno.meepo.sign.ui.wscnsign

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.qualeno.business.AbsPresenters
import com.qualeno.business.BusinessActivity
import com.qualeno.business.EventID
import com.qualeno.business.IView
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.data.parseObject
import com.qualeno.framework.network.HttpGlobal
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.widget.ProgressDialogView
import com.qualeno.meepo.account.setUserInfo
import com.qualeno.meepo.account.toBundle
import com.qualeno.meepo.base.kvconfig.KVConfig
import com.qualeno.meepo.bean.user.UserInfo
import com.qualeno.meepo.sign.R
import com.qualeno.meepo.sign.ui.SignActivity
import com.qualeno.meepo.sign.ui.onekeysign.OneKeySignFragment
import com.qualeno.meepo.sign.ui.wscnbind.WscnBindMobileActivity
import com.qualeno.robin.annotation.RouterMap
import kotlinx.android.synthetic.main.activity_wscn_sign.*
import org.json.JSONObject

/**
 * Either of these router URLs opens this activity.
 */
@RouterMap(value = ["https://xuangubao.cn/profile/login", "https://xuangubao.cn/login"])
class WscnSignActivity : BusinessActivity<AbsPresenters<IView>>(), IWscnSignController {

    companion object {
        /**
         * Used only to recognize the result coming back from `SignActivity`.
         */
        const val REQUEST_SIGN = 100
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wscn_sign
    }

    override fun initView() {
        // `optBoolean` yields false when the key is absent, so the local one-key flow is the
        // default.
        if (KVConfig.get("signconfig").optBoolean("use_xgb_sign")) {
            val intent = Intent(this, SignActivity::class.java)
            // Copies the caller's extras so `SignActivity` gets the same parameters.
            this@WscnSignActivity.intent?.extras?.apply { intent.putExtras(this) }
            startActivityForResult(intent, REQUEST_SIGN)
        } else {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, OneKeySignFragment()).commit()
            // An `extra_unauthorized` message passed by the caller is shown as a toast.
            val unauthorizedError = intent.extras?.getString("extra_unauthorized")
            unauthorizedError?.let {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        }

        // Runs in both branches; the layout stays hidden and transparent until `addSignFragments`
        // reverses it.
        content_container.visibility = View.GONE
        window.setBackgroundDrawableResource(R.color.transparent)
    }

    override fun addSignFragments() {
        // Clears the title and picks the back icon that matches the toolbar's dark or light theme.
        toolbar.findViewById<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar).title = ""
        toolbar.setTitleStyle(com.qualeno.framework.widget.R.style.Toolbar_TitleText)
        toolbar.findViewById<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar)
            .setNavigationIcon(
                if (toolbar.darkTheme) com.qualeno.framework.widget.R.mipmap.ic_back_theme_dark
                else com.qualeno.framework.widget.R.mipmap.ic_back_theme_light
            )
        setSupportActionBar(toolbar.findViewById<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        window.setBackgroundDrawableResource(R.color.white)
        content_container.visibility = View.VISIBLE
        // Both fragments go into the same container and are shown stacked;
        // `commitAllowingStateLoss` avoids an exception when this runs after state is saved.
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, WscnSignMobileFragment())
            .add(R.id.fragment_container, WscnThirdPartSignFragment())
            .commitAllowingStateLoss()
    }

    /**
     * Enter slides in from the right and exit goes to the left, with the reverse on pop; the back
     * stack entry lets back return to the previous fragment.
     */
    override fun replaceFragment(fragment: Fragment?) {
        supportFragmentManager.beginTransaction().apply {
            this.setCustomAnimations(
                R.anim.slide_from_right,
                R.anim.slide_to_left,
                R.anim.slide_from_left,
                R.anim.slide_to_right
            )
        }.replace(R.id.fragment_container, fragment!!).addToBackStack(null).commit()
    }

    /**
     * The same intent serves as the activity result and as the local broadcast.
     */
    private fun finishLogin(userInfo: UserInfo) {
        ProgressDialogView.dismissDialog()
        setUserInfo(userInfo)
        val updatedIntent = Intent().apply {
            action = "com.qualeno.meepo.ACCOUNT_STATUS_SIGN_IN"
            putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.qualeno")
            putExtra(
                AccountManager.KEY_ACCOUNT_NAME,
                userInfo.nickname
            )
            putExtra("userdata", toBundle(userInfo))
        }
        RxBus.post(EventID.EVENT_10000, true)
        setResult(Activity.RESULT_OK, updatedIntent)
        LocalBroadcastManager.getInstance(this).sendBroadcast(updatedIntent)
        // `finish` only schedules closing, so the bind-mobile activity below still starts when the
        // user has no mobile number.
        finish()

        if (userInfo.mobile.isNullOrEmpty())
            startActivity(Intent(this, WscnBindMobileActivity::class.java)
                .apply {
                    putExtra("show_skip", true)
                })
    }

    override fun onSignResult(result: JSONObject) {
        // The accounts string is passed through unparsed; the merge fragment decodes it.
        if (result.optBoolean("multi_user", false)) {
            // Several accounts match this sign-in; let the user pick the one to merge
            ProgressDialogView.dismissDialog()
            val multipleAccounts = result.optString("accounts")
            replaceFragment(WscnAccountMergeFragment.newInstance(multipleAccounts))
        } else {
            // The user comes from `baoer_extra_info`, and the token is set globally before the
            // account is registered.
            val extraInfo = result.optString("baoer_extra_info")
            val userInfo = parseObject(extraInfo, UserInfo::class.java)
            val token = result.optString("token")
            HttpGlobal.setToken(token)
            // `Account` rejects an empty name, so a default nickname is filled in first.
            if (TextUtils.isEmpty(userInfo.nickname)) {
                userInfo.nickname = "样例应用用户"
            }
            val account = Account(userInfo.nickname, "com.qualeno")
            // Logs in with an empty password, stores the token under the "Compat access" type and
            // marks the sign type as WSCN.
            AccountAdmin.login(account, "", null)
            AccountAdmin.setAuthToken(account, "Compat access", token)
            AccountAdmin.setUserInfo("ACCOUNT_SIGN_TYPE", "WSCN")
            finishLogin(userInfo)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes `SignActivity`'s result code and data straight back to this activity's caller.
        if (requestCode == REQUEST_SIGN) {
            this.setResult(resultCode, data)
            finish()
        }
    }

    /**
     * The progress dialog is dismissed before the interface's default error handling runs, here
     * and in `onApiError`.
     */
    override fun onError(throwable: Throwable): Boolean {
        ProgressDialogView.dismissDialog()
        return super<IWscnSignController>.onError(throwable)
    }

    override fun onApiError(code: Int, msg: String): Boolean {
        ProgressDialogView.dismissDialog()
        return super<IWscnSignController>.onApiError(code, msg)
    }

    /**
     * Home acts as back; the method returns false in every case.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the pending account action however the activity ends.
        AccountAdmin.clearPendingAction()
    }
}
