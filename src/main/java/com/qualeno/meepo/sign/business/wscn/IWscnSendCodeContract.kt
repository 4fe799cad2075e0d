package com.qualeno.meepo.sign.business.wscn

import android.app.Activity

import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.IView

/**
 * Contract for requesting an SMS code for a mobile number.
 */
interface IWscnSendCodeContract {
    interface IWscnSendCodePresenter : IPresenterLifecycle{
        fun sendCode(mobile: String)
    }

    interface IWscnCodeView : IView {
        /**
         * Called once the code is sent: straight away when no captcha is needed, else after the
         * captcha ticket is checked. Each view reports the code as sent, and the number-entry
         * views move on to code entry.
         */
        fun onSendCodeFailed()
        /**
         * Null here means the verification dialog cannot be shown.
         */
        fun getHostActivity():Activity?
    }
}
