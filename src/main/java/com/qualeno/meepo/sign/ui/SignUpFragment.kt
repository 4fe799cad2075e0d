/*
 * Runs the sign-up step in which the user requests an SMS verification code for a mobile number
 * and then submits it. The send button calls the presenter's sendRegisterCode; the submit button
 * calls checkRegisterVerifyCode. The view callbacks then drive the screen: a tick count becomes a
 * countdown on the send button, errors re-enable that button, and a received code opens the
 * account-setting screen.
 */
package com.qualeno.meepo.sign.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.app.showToast
import com.qualeno.meepo.sign.R
import com.qualeno.meepo.sign.business.AccountMobileCodePresenter
import kotlinx.android.synthetic.main.fragment_signup.*

class SignUpFragment : BusinessFragment<IPresenterLifecycle>(), AccountMobileCodePresenter.AccountMobileCodeView {


    override fun onCreatePresenter(): IPresenterLifecycle? {
        return createPresenter()
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_signup, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btn_send_code.setOnClickListener { sendVerifyCode() }
        btn_sign_next.setOnClickListener { submitVerifyCode() }

    }

    private fun sendVerifyCode() {
        if (!mobile_view.isMobileValid()) return
        // The button is disabled before the request so repeated taps cannot send twice. It is
        // enabled again by onError, onApiError, onResume, or a tick reaching 60.
        btn_send_code.isEnabled = false
        (presenter as AccountMobileCodePresenter?)?.sendRegisterCode(mobile_view.mobile)
    }

    private fun submitVerifyCode() {
        if (!mobile_view.isMobileValid()) return

        // The predicate strips every leading and trailing character at or below a space, which
        // includes control characters as well as ordinary whitespace.
        val code = edtTxt_sign_code.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(code)) {
            showToast(R.string.verify_code_not_null)
            return
        }
        (presenter as AccountMobileCodePresenter?)?.checkRegisterVerifyCode(mobile_view.mobile, code)
    }

    override fun onResume() {
        super.onResume()
        btn_send_code.isEnabled = true
        btn_send_code.text = getString(R.string.btn_verify_code_hint)
    }

    // The casts in sendVerifyCode and submitVerifyCode depend on this returning an
    // AccountMobileCodePresenter.
    fun createPresenter(): AccountMobileCodePresenter? = AccountMobileCodePresenter(this)

    override fun onTick(tick: Long?) {
        Log.d("@@@", tick.toString())
        // The synthetic view reference can be null once the fragment's view is gone, so late ticks
        // are ignored.
        if (tick == null || btn_send_code == null) {
            return
        }
        // Shows the seconds remaining. For example, tick 15 gives "45秒"; at tick 60 or later this
        // text is replaced by the hint.
        btn_send_code.text = (60L - tick).toString() + "秒"
        if (tick >= 60L) {
            btn_send_code.isEnabled = true
            btn_send_code.text = getString(R.string.btn_verify_code_hint)
        } else {
            btn_send_code.isEnabled = false
        }
    }

    override fun onError(throwable: Throwable): Boolean {
        btn_send_code.isEnabled = true
        // Re-enables the button, then delegates to the interface's default handling and returns
        // its result.
        return super<AccountMobileCodePresenter.AccountMobileCodeView>.onError(throwable)
    }

    override fun onApiError(code: Int, msg: String): Boolean {
        btn_send_code.isEnabled = true
        return super<AccountMobileCodePresenter.AccountMobileCodeView>.onApiError(code, msg)
    }

    override fun onCodeReceived(mobileResponseJson: String?) {
        val intent = Intent()
        // The `!!` throws if the fragment is no longer attached when the code arrives.
        intent.setClass(context!!, AccountSettingActivity::class.java)
        intent.putExtra("RESPONSE", mobileResponseJson)
        intent.putExtra("MOBILE", mobile_view.mobile)
        startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
