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
        fun onSendCodeFailed()
        /**
         * Null here means the verification dialog cannot be shown.
         */
        fun getHostActivity():Activity?
    }
}
