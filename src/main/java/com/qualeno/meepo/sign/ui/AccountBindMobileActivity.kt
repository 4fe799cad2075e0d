/*
 * Binds a mobile number to the current account using an SMS verification code and a new password.
 * initView sets up the toolbar and three click handlers: send code, submit, and show or hide the
 * password. sendCode and submit check the input, disable their button, and call the presenter
 * built by onCreatePresenter. The presenter reports back through onTick, onCodeReceived, onError
 * and onApiError, which turn the buttons back on. On success the mobile number is saved in
 * AccountAdmin and the screen finishes with RESULT_OK.
 */
package com.qualeno.meepo.sign.ui

import android.app.Activity
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.showToast
import com.qualeno.meepo.sign.R
import com.qualeno.meepo.sign.business.AccountMobileCodePresenter
import kotlinx.android.synthetic.main.activity_account_bind_mobile.*

class AccountBindMobileActivity : BusinessActivity<IPresenterLifecycle>(), AccountMobileCodePresenter.AccountMobileCodeView {

    override fun getLayoutId(): Int = R.layout.activity_account_bind_mobile
    //是否显示密码
    private var passwordVisible = false

    override fun initView() {
        super.initView()
        val toolbar = wscn_toolbar
        val ctx: AppCompatActivity = this
        // The inner toolbar becomes the support action bar, so the up arrow enabled below appears
        // on it; its own title is blanked and the wrapper shows the title instead.
        val internelToolbar = toolbar.findViewById<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar)
        internelToolbar.title = ""
        toolbar.setTitleStyle(com.qualeno.framework.widget.R.style.Toolbar_TitleText)
        // The back icon is picked to match the wrapper's darkTheme flag.
        internelToolbar.setNavigationIcon(
            if (toolbar.darkTheme) com.qualeno.framework.widget.R.mipmap.ic_back_theme_dark
            else com.qualeno.framework.widget.R.mipmap.ic_back_theme_light
        )
        ctx.setSupportActionBar(internelToolbar)
        ctx.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setTitle("绑定手机")
        btn_sign_login.setOnClickListener { submit() }
        btn_send_code.setOnClickListener { sendCode() }
        img_show_password.setOnClickListener { togglePasswordVisibility() }
    }

    // Swapping transformationMethod can move the cursor, so both branches put it back at the end
    // of the text.
    private fun togglePasswordVisibility() {
        if (!passwordVisible) {
            passwordVisible = true
            img_show_password.setImageResource(R.mipmap.ic_visibility_password)
            edit_sign_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            edit_sign_password.setSelection(edit_sign_password.length())
        } else {
            passwordVisible = false
            img_show_password.setImageResource(R.mipmap.ic_visibility_off_password)
            edit_sign_password.transformationMethod = PasswordTransformationMethod.getInstance()
            edit_sign_password.setSelection(edit_sign_password.length())
        }
    }

    private fun submit() {
        // The checks run in order and stop at the first failure, so the !! on the password below
        // relies on the emptiness check before it.
        if (!mobile_view.isMobileValid()) {
            return
        }
        if (edit_sign_code.text.isNullOrEmpty()) {
            showToast(getString(R.string.verify_code_not_null))
            return
        }
        if (edit_sign_password.text.isNullOrEmpty()) {
            showToast(getString(R.string.password_not_null))
            return
        }
        // matches needs the whole text to fit: 8 to 16 characters, with at least one digit and at
        // least one letter, '.', '_' or '$'. For example "abc12345" passes and "12345678" fails.
        if (!edit_sign_password.text!!.matches(regex = "^(?=.*\\d)(?=.*[a-zA-Z\\.\\_\\$]).{8,16}".toRegex())) {
            showToast(getString(R.string.password_is_illegitimacy))
            return
        }
        // The button stays disabled until onError or onApiError turns it back on, which blocks
        // repeat submissions while a request is pending.
        btn_sign_login.isEnabled = false
        getPresenter<AccountMobileCodePresenter>()?.checkBindVerifyCode(mobile = mobile_view.mobile, verifyCode = edit_sign_code.text.toString(), password = edit_sign_password.text.toString())
    }

    private fun sendCode() {
        if (!mobile_view.isMobileValid()) {
            return
        }
        // Turned back on by onTick once the count reaches 60, or by an error callback.
        btn_send_code.isEnabled = false
        getPresenter<AccountMobileCodePresenter>()?.sendBindMobileCode(mobile = mobile_view.mobile)
    }

    override fun onError(throwable: Throwable): Boolean {
        btn_sign_login.isEnabled = true
        btn_send_code.isEnabled = true
        // Both buttons are restored first, then the view interface's own handler runs and its
        // result is returned.
        return super<AccountMobileCodePresenter.AccountMobileCodeView>.onError(throwable)
    }

    override fun onApiError(code: Int, msg: String): Boolean {
        btn_sign_login.isEnabled = true
        btn_send_code.isEnabled = true
        return super<AccountMobileCodePresenter.AccountMobileCodeView>.onApiError(code, msg)
    }

    fun createPresenter(): AccountMobileCodePresenter? {
        return AccountMobileCodePresenter(this)
    }

    override fun onCreatePresenter(): IPresenterLifecycle? {
        return createPresenter()
    }

    // aLong is taken as seconds elapsed, so aLong = 15 shows "45 秒". At 60 or more the button
    // reverts to its hint text and is enabled again.
    override fun onTick(aLong: Long?) {
        if (aLong != null) {
            btn_send_code.text = "${60 - aLong} 秒"
            if (aLong >= 60) {
                btn_send_code.isEnabled = true
                btn_send_code.text = getString(R.string.btn_verify_code_hint)
            } else {
                btn_send_code.isEnabled = false
            }
        }
    }

    // Saves the mobile number under the "MOBILE" key and returns RESULT_OK to the caller.
    override fun onCodeReceived(result: String?) {
        btn_send_code.isEnabled = true
        showToast("绑定成功")
        AccountAdmin.setUserInfo("MOBILE", mobile_view.mobile)
        setResult(Activity.RESULT_OK)
        finish()
    }

}
