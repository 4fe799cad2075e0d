/*
 * Signs a user in, or binds an account, through remote endpoints and passes the returned user JSON
 * to the view. Each method builds a parameter map and calls one method of a WscnUserApi obtained
 * from WscnApiFactory. The response goes through toWscnResponse, is parsed into a JSONObject and
 * is delivered by a SignSubscriber, whose own onNext runs before view?.onSignResult. Every
 * subscription is registered with the presenter through addTo(this). The view may be null, in
 * which case results are not delivered to it.
 */
package com.qualeno.meepo.sign.business.wscn

import com.qualeno.business.AbsPresenters
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.rx.addTo
import com.qualeno.framework.sns.core.SocializeMedia
import com.qualeno.meepo.sign.R
import com.qualeno.meepo.sign.api.WscnApiFactory
import com.qualeno.meepo.sign.api.WscnUserApi
import com.qualeno.meepo.sign.business.SignSubscriber
import org.json.JSONObject

class WscnSignPresenterImpl(view: IWscnSignContract.IWscnSignView?)
    : AbsPresenters<IWscnSignContract.IWscnSignView>(view)
    , IWscnSignContract.IWscnSignPresenter {


    override fun loginWithMobile(mobile: String, code: String) {
        // Unlike the password flow, this request also sets create_if_no_exist, so the mobile/code
        // pair can create an account as well as sign one in.
        val params = mapOf(
            Pair("signin_key", mobile),
            Pair("signin_value", code),
            Pair("create_if_no_exist", true),
            Pair("refresh_token", true))
        WscnApiFactory.create(WscnUserApi::class.java).signinCaptcha(params).toWscnResponse()
                .map { JSONObject(it) }
                .subscribeWith(object : SignSubscriber<JSONObject>(view) {
                    // The base onNext is called before the view is notified.
                    override fun onNext(user: JSONObject) {
                        super.onNext(user)
                        view?.onSignResult(user)
                    }
                }).addTo(this)
    }

    override fun loginWithPassword(name: String, password: String) {
        // No create_if_no_exist flag here, so this request only asks to sign in.
        val params = mapOf(
            Pair("signin_key", name),
            Pair("signin_value", password),
            Pair("refresh_token", true))
        WscnApiFactory.create(WscnUserApi::class.java).signinPassword(params).toWscnResponse()
                .map { JSONObject(it) }
                .subscribeWith(object : SignSubscriber<JSONObject>(view) {
                    override fun onNext(user: JSONObject) {
                        super.onNext(user)
                        view?.onSignResult(user)
                    }
                }).addTo(this)
    }

    override fun signInWithThirdParty(from: SocializeMedia, map: Map<String, Any>?) {
        // The new local map shadows the parameter, but its initializer still reads the parameter.
        // A null parameter or a missing key leaves null values, which the Any? value type allows.
        // The incoming key "openid" is sent as "open_id".
        val map = mutableMapOf<String, Any?>(
            "refresh_token" to true,
            "access_token" to map?.get("access_token"),
            "open_id" to map?.get("openid"),
            "from" to "baoer")
        // Only WEIXIN, QQ and SINA add a platform entry; any other medium sends the request
        // without one.
        when (from) {
            SocializeMedia.WEIXIN -> map["platform"] = "wechat"
            SocializeMedia.QQ -> map["platform"] = "tencent"
            SocializeMedia.SINA -> map["platform"] = "weibo"
            else -> {}
        }
        WscnApiFactory.create(WscnUserApi::class.java).signinThirdparty(map)
                .toWscnResponse()
                .map { JSONObject(it) }
                .subscribeWith(object : SignSubscriber<JSONObject>(view) {
                    override fun onNext(user: JSONObject) {
                        super.onNext(user)
                        view?.onSignResult(user)
                    }
                }).addTo(this)
    }

    fun bindBaoer(uid: Long) {
        // Sends only the numeric uid and handles the reply like the sign-in calls.
        WscnApiFactory.create(WscnUserApi::class.java).baoerBindWscn(mapOf(Pair("uid", uid)))
                .toWscnResponse()
                .map { JSONObject(it) }
                .subscribeWith(object : SignSubscriber<JSONObject>(view) {
                    override fun onNext(user: JSONObject) {
                        super.onNext(user)
                        view?.onSignResult(user)
                    }
                }).addTo(this)
    }

    fun signInOneKey(result: String){
        val map = mutableMapOf<String,Any>()
        // JSONObject(result) throws JSONException on malformed input before any request is made.
        // optString yields an empty string when token is absent.
        map["access_token"] = JSONObject(result).optString("token")
        // The app id comes from a string resource read through the application context.
        map["app_id"] = AppProvider.application.getString(R.string.shanyan_appid)
        map["app_type"] = "wscn"
        map["version"] = "2.3.0"
        map["from"] = "baoer"
        WscnApiFactory.create(WscnUserApi::class.java).signinShanyan(map)
                .toWscnResponse()
                .map { JSONObject(it) }
                .subscribeWith(object : SignSubscriber<JSONObject>(view) {
                    override fun onNext(user: JSONObject) {
                        super.onNext(user)
                        view?.onSignResult(user)
                    }
                }).addTo(this)
    }
}
