/*
 * Serves a sign-in screen through one object. sendCode goes to the send-code presenter, and the
 * three login calls go to the sign presenter, each with its arguments unchanged. Results therefore
 * reach whatever views those presenters were built with.
 */
package com.qualeno.meepo.sign.business.wscn

import androidx.lifecycle.LifecycleOwner

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.framework.sns.core.SocializeMedia

class WscnPresenterDelegate(
        private val sendCodePresenter: IWscnSendCodeContract.IWscnSendCodePresenter,
        private val signPresenter: IWscnSignContract.IWscnSignPresenter,
        view: IView?
) : AbsPresenters<IView>(view), IWscnSendCodeContract.IWscnSendCodePresenter, IWscnSignContract.IWscnSignPresenter {

    /**
     * Binds only this delegate; neither wrapped presenter is given the owner here.
     */
    override fun bindLifecycle(owner: LifecycleOwner) {
        super.bindLifecycle(owner)
    }

    override fun signInWithThirdParty(from: SocializeMedia, map: Map<String, Any>?) {
        signPresenter.signInWithThirdParty(from, map)
    }

    override fun sendCode(mobile: String) {
        sendCodePresenter.sendCode(mobile)
    }

    override fun loginWithMobile(mobile: String, code: String) {
        signPresenter.loginWithMobile(mobile, code)
    }

    override fun loginWithPassword(name: String, password: String) {
        signPresenter.loginWithPassword(name, password)
    }


}
