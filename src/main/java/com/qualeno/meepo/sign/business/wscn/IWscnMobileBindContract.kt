/*
 * Declares the view and presenter for binding a mobile number to the account. bindMobile sends the
 * number and code through UserInfoCompatProvider.bindCaptchaAndRefresh and converts the reply with
 * toWscnResponse. Once subscribeWithView delivers a result, it calls onBindSuccess on the view, if
 * a view is still set.
 */
package com.qualeno.meepo.sign.business.wscn

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.IView
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.meepo.sign.business.UserInfoCompatProvider

interface IWscnMobileBindContract {

    interface IWscnMobileBindView : IView {
        fun onBindSuccess()
    }

    interface IWscnMobileBindPresenter : IPresenterLifecycle {
        fun bindMobile(mobile: String, code: String)
    }

    class WscnMobileBindPresenter(view: IWscnMobileBindView?) : AbsPresenters<IWscnMobileBindView>(view), IWscnMobileBindPresenter {

        override fun bindMobile(mobile: String, code: String) {
            // force_bind is always false here, so this path never asks the server to force the
            // binding.
            with(mapOf(
                    "bind_type" to "mobile",
                    "bind_value" to mobile,
                    "code" to code,
                    "force_bind" to false
            )) {
                UserInfoCompatProvider.bindCaptchaAndRefresh(this)
                        .toWscnResponse()
                        .subscribeWithView(view) {
                            view?.onBindSuccess()
                        }
            }
        }

    }
}
