/*
 * Binds and unbinds the user's WeChat account through WscnUserApi, then records the state in
 * AccountAdmin under "WEIXIN" and tells the view. bindAccountWithParams leads to bindWechat,
 * bindAccount leads to unbindWechat, and any other media is ignored. Each reply is converted with
 * toWscnResponse and handled in a WSCNSubscriber tied to the view, and the subscription is
 * registered with this presenter.
 */
package com.qualeno.meepo.sign.business.wscn

import com.qualeno.business.AbsPresenters
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.rx.addDisposable
import com.qualeno.framework.sns.core.SocializeMedia
import com.qualeno.meepo.sign.api.WscnApiFactory
import com.qualeno.meepo.sign.api.WscnUserApi
import com.qualeno.meepo.sign.business.IAccountBindContract

class WscnAccountBindPresenter(view: IAccountBindContract.IAccountBindView?) : AbsPresenters<IAccountBindContract.IAccountBindView>(view), IAccountBindContract.IAccountBindPresenter {
    /**
     * A Map<String, String> can be passed where bindWechat takes Map<String, Any> because Kotlin's
     * read-only Map is covariant in its values.
     */
    override fun bindAccountWithParams(media: SocializeMedia, authResponse: Map<String, String>, bindFlag: Boolean) {
        when (media) {
            SocializeMedia.WEIXIN -> bindWechat(authResponse, bindFlag)
            else -> {}
        }
    }

    override fun bindAccount(media: SocializeMedia) {
        when (media) {
            SocializeMedia.WEIXIN -> unbindWechat()
            else -> {}
        }
    }


    /**
     * Auth keys are renamed for the request: "openid" becomes "open_id", for example. A key
     * missing from authResponse is stored as null, which the HashMap allows. forceBind is sent as
     * for_wechat_open_id_bind.
     */
    fun bindWechat(authResponse: Map<String, Any>, forceBind: Boolean) {
        with(hashMapOf<String, Any?>()) {
            put("code", authResponse["code"])
            put("open_id", authResponse["openid"])
            put("access_token", authResponse["access_token"])
            put("platform", "wechat")
            put("from", "baoer")
            put("for_wechat_open_id_bind", forceBind)
            WscnApiFactory.create(WscnUserApi::class.java).bindThirdparty(this@with).toWscnResponse()
                    .subscribeWith(object : WSCNSubscriber<String>(view) {
                        override fun onNext(t: String?) {
                            onWechatBound(t)
                        }

                        private fun onWechatBound(s: String?) {
                            // The reply string is not used. Only a successful reply sets the flag
                            // to "true", and only then is onBindStart called.
                            AccountAdmin.setUserInfo("WEIXIN", "true")
                            view?.onBindStart(SocializeMedia.WEIXIN)
                        }
                    }).addDisposable(this@WscnAccountBindPresenter)
        }
    }

    fun unbindWechat() {
        WscnApiFactory.create(WscnUserApi::class.java)
                .unbindThirdparty("wechat")
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<String>(view) {
                    override fun onNext(t: String?) {
                        onWechatUnbound(t)
                    }

                    private fun onWechatUnbound(s: String?) {
                        // This mirrors the bind path: the flag becomes "false" before the view
                        // hears onUnbindSuccess.
                        AccountAdmin.setUserInfo("WEIXIN", "false")
                        view?.onUnbindSuccess(SocializeMedia.WEIXIN)
                    }
                }).addDisposable(this@WscnAccountBindPresenter)
    }


}
