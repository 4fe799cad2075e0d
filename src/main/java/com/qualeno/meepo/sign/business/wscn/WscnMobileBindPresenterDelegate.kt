/*
 * Lets one screen both request a code and bind a mobile number by forwarding sendCode and
 * bindMobile, unchanged, to the two presenters it was given.
 */
package com.qualeno.meepo.sign.business.wscn

import androidx.lifecycle.LifecycleOwner

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView

class WscnMobileBindPresenterDelegate(
        private val mobileBindPresenter: IWscnMobileBindContract.IWscnMobileBindPresenter,
        private val sendCodePresenter: IWscnSendCodeContract.IWscnSendCodePresenter,
        view: IView?
) : AbsPresenters<IView>(view), IWscnMobileBindContract.IWscnMobileBindPresenter, IWscnSendCodeContract.IWscnSendCodePresenter {


    /**
     * Only this object is bound to the owner; the wrapped presenters get no lifecycle call from
     * here.
     */
    override fun bindLifecycle(owner: LifecycleOwner) {
        super.bindLifecycle(owner)
    }

    override fun sendCode(mobile: String) {
        sendCodePresenter.sendCode(mobile)
    }

    override fun bindMobile(mobile: String, code: String) {
        mobileBindPresenter.bindMobile(mobile, code)
    }


}
