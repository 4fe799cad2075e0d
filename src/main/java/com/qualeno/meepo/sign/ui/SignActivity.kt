/*
 * Shows SignInFragment in its container and keeps the account manager's response, if the intent
 * carried one. Fragments store the result through handleResultExtras. However the activity closes,
 * finish reports that result, or a cancel, to the response exactly once.
 */
package com.qualeno.meepo.sign.ui

import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.os.Bundle
import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.meepo.sign.R

/**
 * Hosts the sign-in fragments (SignInFragment: password or SMS code). When the system account
 * authenticator started it, the sign-in result goes back to that request.
 */
class SignActivity : BusinessActivity<IPresenterLifecycle>() {

    private var authenticatorResponse: AccountAuthenticatorResponse? = null
    private var resultExtras: Bundle? = null

    override fun getLayoutId(): Int = R.layout.activity_sign_host

    override fun initView() {
        super.initView()
        authenticatorResponse = intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)
        // Tells the account manager that the request is now being handled in this UI.
        authenticatorResponse?.onRequestContinued()
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, SignInFragment()).commit()
    }

    fun handleResultExtras(extras: Bundle?) {
        resultExtras = extras
    }

    fun finishSignIn() {
        finish()
    }

    override fun finish() {
        authenticatorResponse?.let {
            if (resultExtras != null) it.onResult(resultExtras)
            else it.onError(AccountManager.ERROR_CODE_CANCELED, "canceled")
            // Cleared so that a second finish reports nothing.
            authenticatorResponse = null
        }
        super.finish()
    }
}
