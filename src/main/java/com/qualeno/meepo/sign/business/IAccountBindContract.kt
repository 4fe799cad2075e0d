/*
 * Defines the contract for linking social media accounts: presenters bind an account, with or
 * without extra parameters and a register flag, and views receive start, error and unbind-success
 * callbacks.
 */
package com.qualeno.meepo.sign.business

import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.IView
import com.qualeno.framework.sns.core.SocializeMedia

interface IAccountBindContract {

    interface IAccountBindView : IView {
        fun onBindStart(socializeMedia: SocializeMedia)

        fun onBindError(socializeMedia: SocializeMedia, error: String)

        fun onUnbindSuccess(socializeMedia: SocializeMedia)
    }


    interface IAccountBindPresenter : IPresenterLifecycle {
        fun bindAccount(socialite: SocializeMedia)
        /**
         * needRegister and params are passed through unchanged for the implementing presenter to
         * use.
         */
        fun bindAccountWithParams(socialite: SocializeMedia, params: Map<String, String>, needRegister: Boolean)
    }



}
