/*
 * Runs sign-in with a mobile number and an SMS code, using two presenters. The one from
 * onCreatePresenter sends the code, and its countdown reaches onTick. The AccountPresenter made in
 * onViewCreated does the login, and its outcome comes back through setResult or onError. The send
 * button is disabled from the tap until the count reaches 60 or an error arrives. On success the
 * result intent goes to the host SignActivity and a local broadcast, and the switch button asks
 * the listener for password mode.
 */
package com.qualeno.meepo.sign.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.growingio.android.sdk.autoburry.VdsAgent
import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.app.showToast
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.meepo.sign.R
import com.qualeno.meepo.sign.business.AccountMobileCodePresenter
import com.qualeno.meepo.sign.business.AccountPresenter

import kotlinx.android.synthetic.main.fragment_signin_by_mobile.*

class SignInByMobileFragment : BusinessFragment<IPresenterLifecycle>(), AccountMobileCodePresenter.AccountMobileCodeView, AccountPresenter.AccountView {

    // Separate from the base class's presenter and used only for loginWithSmsCode; it stays null
    // until onViewCreated, so submitLogin's ?. call does nothing before then.
    private var accountPresenter: AccountPresenter? = null
    // sendVerificationCode casts presenter back to AccountMobileCodePresenter, so returning any
    // other type would make that cast throw.
    override fun onCreatePresenter(): IPresenterLifecycle? {
        return createMobileCodePresenter()
    }

    // Left empty, so a received code is never filled into the code field.
    override fun onCodeReceived(code: String?) {
    }

    // Set by the container that swaps sign-in modes; while it is null the switch button does
    // nothing.
    private var typeChangeListener: SignInTypeChangeListener? = null

    fun setTypeChangeListener(listener: SignInTypeChangeListener) {
        typeChangeListener = listener
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_signin_by_mobile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        accountPresenter = AccountPresenter(this)
        accountPresenter?.bindLifecycle(this)
        view.findViewById<TextView>(R.id.txt_sign_forget_password).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Each listener here first reports the click to the analytics agent, then handles
                // it.
                VdsAgent.onClick(this,v)
                startActivity(Intent(context, ForgotPwdActivity::class.java))
            }
        })
        view.findViewById<TextView>(R.id.btn_sign_change_type).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                VdsAgent.onClick(this,v)
                // 2: switch to sign in by password
                typeChangeListener?.onSignInTypeChanged(2)
            }
        })
        view.findViewById<CornersButton>(R.id.btn_send_code).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                VdsAgent.onClick(this,v)
                sendVerificationCode()
            }
        })
        view.findViewById<CornersButton>(R.id.btn_sign_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                VdsAgent.onClick(this,v)
                submitLogin()
            }

        })
    }

    fun createMobileCodePresenter(): AccountMobileCodePresenter? {
        return AccountMobileCodePresenter(this)
    }


    private fun sendVerificationCode() {
        if (!mobile_view.isMobileValid()) {
            return
        }
        // Disabled before the request so repeated taps cannot send several codes; onTick
        // re-enables it once the countdown ends, and onError when the request fails.
        btn_send_code.isEnabled = false
        // Moves focus to the code field so the user can type the SMS code next.
        edtTxt_sign_code.requestFocus()
        (presenter as AccountMobileCodePresenter?)?.sendSmsLoginCode(mobile_view.mobile)
    }

    private fun submitLogin() {
        // Trimming drops every char up to ' ', so a code of only spaces counts as empty below.
        val code = edtTxt_sign_code.text.toString().trim { it <= ' ' }
        // The mobile is checked first, so an invalid number returns before the empty-code toast
        // can show.
        if (!mobile_view.isMobileValid()) {
            return
        }
        if (TextUtils.isEmpty(code)) {
            showToast(R.string.verify_code_not_null)
            return
        }
        accountPresenter?.loginWithSmsCode(mobile_view.mobile, code)
    }

    // The label shows 60 minus the value: 15 gives "45秒" and keeps the button disabled, and 60 or
    // more re-enables it with the default hint.
    override fun onTick(bindToLifecycle: Long?) {
        Log.d("@@@", bindToLifecycle.toString())
        // The synthetic button property can be null once the view is gone, and then the tick is
        // skipped.
        if (bindToLifecycle == null || this.btn_send_code == null) {
            return
        }
        val time = bindToLifecycle
        // Written on every tick, then overwritten with the hint once the count reaches 60.
        this.btn_send_code.text = (60 - time).toString() + "秒"
        if (bindToLifecycle >= 60) {
            this.btn_send_code.isEnabled = true
            this.btn_send_code.text = getString(R.string.btn_verify_code_hint)
        } else {
            this.btn_send_code.isEnabled = false
        }
    }


    // Does nothing while detached. Otherwise the context must be a SignActivity or the cast
    // throws. Extras are handed over first, then the activity result is set, the same intent is
    // broadcast locally and sign-in is finished.
    override fun setResult(resultCode: Int, intent: Intent) {
        val activity = context
        if (activity != null && context != null) {
            val signActivity = context as SignActivity
            signActivity.handleResultExtras(intent.extras)
            signActivity.setResult(resultCode, intent)
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
            signActivity.finishSignIn()
        }
    }

    override fun onError(throwable: Throwable): Boolean {
        // Re-enable sending because sendVerificationCode disabled the button before the request.
        this.btn_send_code?.isEnabled = true
        // The qualified super picks BusinessFragment's handling and passes on its return value.
        return super<BusinessFragment>.onError(throwable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
