/*
 * Signs a user in through a third-party token, a mobile number and password, an SMS code, or a new
 * mobile registration with an optional avatar upload, and turns each returned User into a stored
 * account. Each entry point builds a request body, calls a UserApi Flowable, converts it with
 * toWscnResponse and subscribes. Each emitted user goes to handleLogin, which shows a toast and
 * calls broadcastSignIn when both the view and the user are present. broadcastSignIn sets the
 * global HTTP token, registers the account through AccountAdmin, posts an RxBus event and hands a
 * result Intent back to the view.
 */
package com.qualeno.meepo.sign.business

import android.accounts.Account
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.qualeno.business.AbsPresenters
import com.qualeno.business.EventID
import com.qualeno.business.IView
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.app.toast
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.network.HttpGlobal
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.addTo
import com.qualeno.framework.rx.applySchedulers
import com.qualeno.framework.utilities.encrypt.EncryptUtil
import com.qualeno.meepo.account.toBundle
import com.qualeno.meepo.bean.other.UploadInfo
import com.qualeno.meepo.bean.user.MobileRegister
import com.qualeno.meepo.bean.user.MobileSignIn
import com.qualeno.meepo.bean.user.ThirdSignIn
import com.qualeno.meepo.bean.user.User
import com.qualeno.meepo.sign.api.UserApi
import com.qualeno.meepo.sign.upload.UploadApiUtil
import io.reactivex.Flowable

class AccountPresenter(view: AccountPresenter.AccountView) : AbsPresenters<AccountPresenter.AccountView>(view) {


    /**
     * These values pick the request in loginWithThird: 1 calls qqLogin, 2 weixinLogin, 3
     * weiboLogin and 4 wscnLogin.
     */
    companion object {
        const val signInTypeOne = 1
        const val signInTypeTwo = 2
        const val signInTypeThree = 3
        const val signInTypeFour = 4
    }

    /**
     * Created once for each presenter and shared by all the request methods below.
     */
    private val userApi = ApiFactory.create(UserApi::class.java)


    /**
     * setResult receives the RESULT_OK Intent that broadcastSignIn builds.
     */
    interface AccountView : IView {
        fun setResult(resultCode: Int, data: Intent)
    }


    /**
     * If the user is null or the view is detached, nothing happens: no toast, no stored account
     * and no result.
     */
    private fun handleLogin(user: User?) {
        if (view != null && user != null) {
            toast("登录成功")
            broadcastSignIn(user)
        }
    }

    /**
     * A type outside 1 to 4 maps to null, so no request is sent and no callback fires.
     */
    fun loginWithThird(type: Int, id: String?, token: String?) {

        val body = ThirdSignIn.getBody(id, token)
        val flowable = when (type) {
            signInTypeOne -> {
                userApi.qqLogin(body)
            }
            signInTypeTwo -> {
                userApi.weixinLogin(body)
            }
            signInTypeThree -> {
                userApi.weiboLogin(body)
            }
            signInTypeFour -> {
                // Type four builds ThirdSignIn from the id alone, so the token argument is not
                // sent.
                userApi.wscnLogin(ThirdSignIn(id))
            }
            else -> null
        }
        // The safe calls skip the whole subscription when the flowable is null; addTo ties the
        // disposable to this presenter.
        flowable?.toWscnResponse()?.subscribeWith(object : SignSubscriber<User>(view) {
            override fun onNext(t: User) {
                // The super call logs the LoginEvent success before the sign-in is stored.
                super.onNext(t)
                handleLogin(t)

            }
        })?.addTo(this)
    }

    fun loginWithMobile(mobile: String?, password: String?) {
        val body = MobileSignIn.getBody(mobile, password)
        userApi.mobileLogin(body).toWscnResponse().subscribeWith(object : SignSubscriber<User>(view) {
            override fun onNext(t: User) {
                super.onNext(t)
                handleLogin(t)

            }
        }).addTo(this)
    }

    fun registerMobile(mobile: String, token: String, username: String, password: String,
                       filePath: String, uploadInfo: UploadInfo) {

        // With no avatar file, a single register request is sent with an empty avatar string.
        if (filePath.isEmpty()) { //avatar file is not selected by user
            val body = MobileRegister.getBody(mobile, token, username, password, "")
            userApi.mobileRegister(body).toWscnResponse().subscribeWith(object : SignSubscriber<User>(view) {
                override fun onNext(t: User) {
                    super.onNext(t)
                    handleLogin(t)
                }
            })
        } else {

            // Otherwise the upload runs first, and registration starts only after the upload
            // emits.
            Flowable.just(uploadInfo)
                    .applySchedulers()
                    .flatMap { UploadApiUtil.upload(filePath, uploadInfo) }
                    .flatMap {
                        // The avatar URL comes from uploadInfo's domain and fileId, not from the
                        // value the upload emits.
                        val avatar = "http://${uploadInfo.domain}/${uploadInfo.fileId}"
                        val body = MobileRegister.getBody(mobile, token, username, password, avatar)
                        userApi.mobileRegister(body).toWscnResponse()
                    }
                    .subscribeWith(object : SignSubscriber<User>(view) {
                        override fun onNext(t: User) {
                            super.onNext(t)
                            handleLogin(t)
                        }
                    })
        }

    }


    /**
     * This path uses WSCNSubscriber directly, so no LoginEvent analytics is recorded for SMS-code
     * logins.
     */
    fun loginWithSmsCode(mobile: String?, code: String?) {
        val map = HashMap<String, Any?>()
        map["Mobile"] = mobile
        map["Code"] = code
        map["Role"] = 100
        userApi.verifySmsLoginCode(map).toWscnResponse().subscribeWith(object : WSCNSubscriber<User>(view) {
            override fun onNext(t: User?) {
                handleLogin(t)
            }
        }).addTo(this)
    }

    private fun broadcastSignIn(user: User) {
        val intent = Intent()
        intent.action = "com.qualeno.meepo.ACCOUNT_STATUS_SIGN_IN"
        intent.putExtra("accountType", "com.qualeno")
        // The account manager stores the AES-encrypted Base64 token, while HttpGlobal gets the raw
        // token.
        val authtoken = EncryptUtil.encryptToBase64(user.Token, AppProvider.localAESKey)
        intent.putExtra("authtoken", authtoken)
        HttpGlobal.setToken(user.Token)
        // The nickname is read here before the fallback below, so this extra can still be empty.
        intent.putExtra("authAccount", (user.userInfo.nickname))
        val userdata = toBundle(user.userInfo)//Bundle
        intent.putExtra("userdata", userdata)

        // Android's Account rejects an empty name, so an empty nickname is replaced before the
        // Account is built.
        if (TextUtils.isEmpty(user.userInfo.nickname))
            user.userInfo.nickname = "选股宝用户"
        val account = Account(user.userInfo.nickname, "com.qualeno")
        // The account is added with an empty password and the user bundle, then the encrypted
        // token is stored under "Full access".
        AccountAdmin.login(account, "", userdata)
        AccountAdmin.setAuthToken(account, "Full access", authtoken)
        // The bus event is posted before the view receives the result Intent.
        RxBus.post(EventID.EVENT_10000, true)
        view?.setResult(Activity.RESULT_OK, intent)
    }


}
