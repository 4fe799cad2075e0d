/*
 * Links and unlinks a WEIXIN social account through UserApi and reports the outcome to the view.
 * bindAccountWithParams and bindAccount act only when the media is WEIXIN and do nothing for any
 * other media. Each request passes through toWscnResponse, is handled by a WSCNSubscriber tied to
 * the view, and is registered with the presenter through addDisposable. On success, the "WEIXIN"
 * entry in AccountAdmin is written before the view is called.
 */
package com.qualeno.meepo.sign.business

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.addDisposable
import com.qualeno.framework.sns.core.SocializeMedia
import com.qualeno.meepo.sign.api.UserApi

class AccountBindPresenter(accountBindView: IAccountBindContract.IAccountBindView) : AbsPresenters<IAccountBindContract.IAccountBindView>(accountBindView),
    IAccountBindContract.IAccountBindPresenter {

    interface AccountBindView : IView{
        fun onBindSuccess(media: SocializeMedia)
        fun onBindFailed(media: SocializeMedia, message: String)
        fun onUnbindSuccess(media: SocializeMedia)
    }

    private val userApi: UserApi = ApiFactory.create(UserApi::class.java)

    /**
     * Passes the auth map and reset flag on to bindWeixin only for WEIXIN.
     */
    override fun bindAccountWithParams(
        media: SocializeMedia,
        authResponse: Map<String, String>,
        reset: Boolean
    ) {
        when (media) {
            SocializeMedia.WEIXIN -> bindWeixin(authResponse, reset)
            else -> {  }
        }
    }

    /**
     * WEIXIN goes to unbindWeixin; every other media falls through to the empty branch.
     */
    override fun bindAccount(media: SocializeMedia) {
        when(media){
            SocializeMedia.WEIXIN -> unbindWeixin()
            else -> {  }
        }
    }

    /**
     * Keys missing from authResponse still appear in the body, with null values.
     */
    fun bindWeixin(authResponse: Map<String, Any?>, reset: Boolean) {
        val body = hashMapOf<String, Any?>().apply {
            put("code", authResponse["code"])
            // Renames the auth keys to what the server body uses: "openid" becomes "open_id" and
            // "access_token" becomes "Token".
            put("open_id", authResponse["openid"])
            put("Token", authResponse["access_token"])
            put("Reset", reset)
        }
        userApi.setWeixin(body)
            .toWscnResponse()
            .subscribeWith(object : WSCNSubscriber<String>(view) {
                override fun onNext(result: String?) {
                    AccountAdmin.setUserInfo("WEIXIN", "~~~token~~~")
                    view?.onBindStart(SocializeMedia.WEIXIN)
                }
            })
            .addDisposable(this)
    }

    fun unbindWeixin() {
        userApi.emptyWeixin()
            .toWscnResponse()
            .subscribeWith(object : WSCNSubscriber<String>(view){
                override fun onNext(result: String?) {
                    // Writes null under "WEIXIN" before telling the view the unlink finished.
                    AccountAdmin.setUserInfo("WEIXIN", null)
                    view?.onUnbindSuccess(SocializeMedia.WEIXIN)
                }
            })
            .addDisposable(this)
    }
}
