/*
 * Runs sign-in with a mobile number and a password. The login click first runs validateInput,
 * which checks both fields and stores them. It then starts loginWithMobile on the AccountPresenter
 * from onCreatePresenter and shows a progress dialog. onError and onApiError close that dialog,
 * and setResult sends a successful result to the host SignActivity. The switch button asks the
 * listener for code mode.
 */
package com.qualeno.meepo.sign.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.growingio.android.sdk.autoburry.VdsAgent
import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.app.showToast
import com.qualeno.framework.widget.ProgressDialogView
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.meepo.sign.R
import com.qualeno.meepo.sign.business.AccountPresenter

import kotlinx.android.synthetic.main.fragment_signin_by_psw.*

class SignInByPasswordFragment : BusinessFragment<IPresenterLifecycle>(), AccountPresenter.AccountView {
    override fun onCreatePresenter(): IPresenterLifecycle? {
        return createAccountPresenter()
    }

    private var typeChangeListener: SignInTypeChangeListener? = null

    fun setTypeChangeListener(listener: SignInTypeChangeListener) {
        typeChangeListener = listener
    }

    // Both fields are written only by validateInput and read by the login click right after it,
    // keeping their last values between attempts.
    private var mobile: String? = null
    private var password: String? = null
    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_signin_by_psw, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.txt_sign_forget_password).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                VdsAgent.onClick(this,v)
                startActivity(Intent(context, ForgotPwdActivity::class.java))
            }

        })
        view.findViewById<TextView>(R.id.btn_sign_change_type).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                VdsAgent.onClick(this,v)
                // 1: switch to sign in by verification code
                typeChangeListener?.onSignInTypeChanged(1)
            }
        })
        view.findViewById<CornersButton>(R.id.btn_sign_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                VdsAgent.onClick(this,v)
                // validateInput fills mobile and password as well as checking them, so it must run
                // before loginWith.
                if(validateInput()){
                    loginWith(mobile,password)
                }
            }
        })
    }

    private fun loginWith(mobile: String?, password: String?) {
        (presenter as AccountPresenter?)?.loginWithMobile(mobile, password)
        // The dialog opens after the request starts and is closed by onError and onApiError.
        ProgressDialogView.showDialog(activity, "登录中")
    }

    override fun setResult(resultCode: Int, intent: Intent) {
        // The context is cast with no null check, so this must run while the fragment is attached
        // to a SignActivity.
        val signActivity = context as SignActivity
        signActivity.handleResultExtras(intent.extras)
        signActivity.setResult(resultCode, intent)
        LocalBroadcastManager.getInstance(signActivity).sendBroadcast(intent)
        signActivity.finishSignIn()
    }

    // An invalid mobile returns false without a toast here. The mobile is stored only after it
    // passes, and the password is stored even when it is empty.
    private fun validateInput(): Boolean {
        if (!mobile_view.isMobileValid()) {
            return false
        }
        mobile = mobile_view.mobile
        // Trimming makes a password of only spaces fail the empty check.
        password = edtTxt_sign_password.text.toString().trim { it <= ' ' }

        if (TextUtils.isEmpty(password)) {
            showToast(R.string.password_not_null)
            return false
        }
        return true
    }

    override fun onError(throwable: Throwable): Boolean {
        ProgressDialogView.dismissDialog()
        // Uses the AccountView interface's handling after closing the dialog, where the mobile
        // fragment defers to BusinessFragment instead.
        return super<AccountPresenter.AccountView>.onError(throwable)
    }

    override fun onApiError(code: Int, msg: String): Boolean {
        ProgressDialogView.dismissDialog()
        // API errors close the dialog the same way before the interface's default handling runs.
        return super<AccountPresenter.AccountView>.onApiError(code, msg)
    }



    fun createAccountPresenter(): AccountPresenter? {
        // Each call builds a new presenter.
        return AccountPresenter(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
