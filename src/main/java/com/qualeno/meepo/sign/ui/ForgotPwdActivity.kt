/*
 * Lets a user reset a password by mobile number: a verification code is requested first, then the
 * code and new password are checked locally and sent to AccountMobileCodePresenter. The presenter
 * reports back through the AccountMobileCodeView callbacks. onTick drives the resend countdown,
 * onCodeReceived closes the screen, and onApiError and onError re-enable both buttons. Each button
 * is disabled before its request, so these callbacks are what make it usable again.
 */
package com.qualeno.meepo.sign.ui

import com.qualeno.framework.widget.attachToActivityWithHomeUpDefault
import com.qualeno.business.IPresenterLifecycle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import com.qualeno.business.BusinessActivity
import com.qualeno.framework.app.showToast
import com.qualeno.meepo.sign.R
import com.qualeno.meepo.sign.business.AccountMobileCodePresenter
import kotlinx.android.synthetic.main.activity_forgot_pwd.*

class ForgotPwdActivity : BusinessActivity<IPresenterLifecycle>(), AccountMobileCodePresenter.AccountMobileCodeView {
    // Starts false (masked), and only togglePasswordVisibility flips it.
    private var passwordVisible = false

    override fun onCreatePresenter() = createPresenter()

    override fun getLayoutId() = R.layout.activity_forgot_pwd

    fun createPresenter(): AccountMobileCodePresenter? = AccountMobileCodePresenter(this)

    override fun initView() {
        super.initView()

        wscn_toolbar.attachToActivityWithHomeUpDefault(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        wscn_toolbar.setTitle("重置密码")

        btn_sign_login.setOnClickListener {
            submitReset()
        }

        btn_send_code.setOnClickListener {
            sendVerifyCode()
        }
        img_show_password.setOnClickListener {
            togglePasswordVisibility()
        }
    }

    // Swaps between plain and masked text and the matching icon, then puts the cursor back after
    // the last character in both branches.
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

    private fun sendVerifyCode() {
        // If the number fails mobile_view's check, nothing is sent and the button stays enabled.
        if (!mobile_view.isMobileValid()) return

        // Disabled before the request so repeated taps cannot send duplicates; onTick or an error
        // callback turns it back on.
        btn_send_code.isEnabled = false

        getPresenter<AccountMobileCodePresenter>()?.sendForgetPasswordCode(mobile_view.mobile)
    }

    // Countdown of the resend button; re-enabled after 60 seconds
    override fun onTick(tick: Long?) {
        // tick counts elapsed seconds: tick 15 shows "45 秒" and keeps the button disabled, while
        // tick 60 or more restores the hint text and enables it. A null tick changes nothing.
        tick?.apply {
            btn_send_code.text = "${60 - tick} 秒"
            if (tick >= 60) {
                btn_send_code.isEnabled = true
                btn_send_code.text = getString(R.string.btn_verify_code_hint)
            } else {
                btn_send_code.isEnabled = false
            }
        }
    }

    private fun submitReset() {

        if (!mobile_view.isMobileValid()) return

        // The checks run in order and stop at the first failure, so at most one toast appears per
        // tap.
        if (edit_sign_code.text!!.isEmpty()) {
            showToast(getString(R.string.verify_code_not_null))
            return
        }

        if (edit_sign_password.text!!.isEmpty()) {
            showToast(getString(R.string.password_not_null))
            return
        }
        // 8 to 16 characters with at least one digit and one letter, '.', '_' or '$'
        if (!edit_sign_password.text?.matches(Regex("^(?=.*\\d)(?=.*[a-zA-Z\\.\\_\\\$]).{8,16}"))!!) {
            showToast(R.string.password_is_illegitimacy)
            return
        }

        // Stays disabled until the presenter answers; onApiError and onError enable it again.
        btn_sign_login.isEnabled = false

        getPresenter<AccountMobileCodePresenter>()?.checkForgetPasswordCode(
            mobile_view.mobile,
            edit_sign_code.text.toString(),
            edit_sign_password.text.toString()
        )
    }

    override fun onCodeReceived(code: String?) {
        showToast(
            "更新密码成功，请保管好您的新密码: $code "
        )
        finish()
    }

    // Both buttons are re-enabled whatever the code, so either request can be retried.
    override fun onApiError(code: Int, msg: String): Boolean {
        btn_sign_login.isEnabled = true
        btn_send_code.isEnabled = true
        return true
    }

    // Same recovery as onApiError, for failures that arrive as a Throwable.
    override fun onError(throwable: Throwable): Boolean {
        btn_sign_login.isEnabled = true
        btn_send_code.isEnabled = true
        return true
    }
}
