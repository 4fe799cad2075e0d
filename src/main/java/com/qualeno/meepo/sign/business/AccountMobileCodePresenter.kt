/*
 * Runs the phone verification-code flows: sending codes for password reset, SMS login,
 * registration, mobile binding and mobile change, checking those codes, and swapping the account's
 * mobile. The send calls start a 60-second countdown when they succeed, and the view gets each
 * tick through onTick. The check calls give the view a token, the password, null or a result
 * string through onCodeReceived. rebindMobile posts two tokens and, when the server returns a
 * mobile, stores it in AccountAdmin and posts an RxBus event. Most requests use WSCNSubscriber and
 * are registered with the presenter through addDisposable.
 */
package com.qualeno.meepo.sign.business

import android.util.Log
import com.qualeno.business.AbsPresenters
import com.qualeno.business.EventID
import com.qualeno.business.IView
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.data.toJson
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.addDisposable
import com.qualeno.framework.rx.observeOnMain
import com.qualeno.framework.rx.toResponseBody
import com.qualeno.meepo.bean.user.ForgetPassword
import com.qualeno.meepo.bean.user.MobileVerifyCode
import com.qualeno.meepo.sign.api.SendCodeApi
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class AccountMobileCodePresenter(view: AccountMobileCodeView) : AbsPresenters<AccountMobileCodePresenter.AccountMobileCodeView>(view) {

    /**
     * onTick receives the raw interval count, starting at 0. onCodeReceived receives whatever the
     * calling flow hands over.
     */
    interface AccountMobileCodeView: IView{
        fun onTick(times: Long?)
        fun onCodeReceived(token: String?)
    }

    private val sendCodeApi = ApiFactory.create(SendCodeApi::class.java)

    /**
     * Holds the running countdown so that a new countdown can cancel the previous one.
     */
    var timerDisposable: Disposable? = null

    fun sendForgetPasswordCode(mobile: String){
        val body = MobileVerifyCode.getSendBody(mobile)
        // Logs the request body as JSON under the tag "@@@".
        Log.d("@@@", "body: ${toJson(body)}")
        sendCodeApi.sendForgotPasswordCode(body)
            .toWscnResponse()
            .subscribeWith(object : WSCNSubscriber<String>(view) {
                override fun onNext(result: String?) {
                    // A null result counts as success for the request but starts no countdown.
                    if (result != null) {
                        startCodeCountdown()
                    }
                }

                // WSCNSubscriber handles the error first, and only then is it logged.
                override fun onError(t: Throwable?) {
                    super.onError(t)
                    Log.e("@@@", "forgetPasswordSendVerifyCode: ${t?.message}")
                }
            })
    }

    /**
     * The success lambda ignores the emitted value, so any emitted item starts the countdown.
     */
    fun sendSmsLoginCode(mobile: String){
        val body = MobileVerifyCode.getSendBody(mobile)
        // Errors from this send are passed to the view, and no countdown starts.
        sendCodeApi.sendSmsLoginCode(body).toResponseBody().subscribe({
            startCodeCountdown()
        },{ this.view?.onError(it) }).addDisposable(this)

    }

    fun sendRegisterCode(mobile: String){
        val body = MobileVerifyCode.getSendBody(mobile)
        sendCodeApi.sendMobileRegisterCode(body).toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<String>(view) {
                    // The countdown starts on any result here, including null.
                    override fun onNext(result: String?) {
                        Log.d("@@@", "$result")
                        startCodeCountdown()
                    }
                })
                .addDisposable(this)
    }

    fun checkRegisterVerifyCode(mobile: String, code: String){
        val body = MobileVerifyCode.getVerifyBody(mobile, code)
        sendCodeApi.verifyMobileRegisterCode(body)
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<String>(view){
                    override fun onNext(result: String?) {
                        Log.d("@@@", "$result")
                        // Passes the server's result string to the view unchanged.
                        view?.onCodeReceived(result)
                    }
                })
                .addDisposable(this)
    }

    // Ticks once per second and stops itself when the tick value reaches [total].
    private fun startCountdown(total: Long) {
        // Cancels any countdown still running, so only one timer drives onTick at a time.
        timerDisposable?.apply {
            if (!this.isDisposed) this.dispose()
        }
        // interval emits 0, 1, 2 and so on, the first one after one second, and the values are
        // delivered on the main thread.
        timerDisposable = Flowable.interval(1, TimeUnit.SECONDS)
                .observeOnMain()
                .subscribe({
                    this.view?.onTick(it)
                    // With total 60, ticks 0 through 60 reach the view, which is 61 calls. The
                    // last one arrives about 61 seconds in, and then the timer disposes itself.
                    if (it != null && it == total) {
                        timerDisposable?.apply {
                            if (!this.isDisposed) this.dispose()
                        }
                    }
                }, {
                    this.view?.onError(it)
                }).addDisposable(this)
    }

    /**
     * Every send flow uses this fixed 60-tick length.
     */
    fun startCodeCountdown() {
        startCountdown(60)
    }

    /**
     * Same pattern as the forgot-password send: the countdown starts only when the result is not
     * null.
     */
    fun sendBindMobileCode(mobile: String){
        val body = MobileVerifyCode.getSendBody(mobile)
        sendCodeApi.sendSetMobileCode(body)
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<String>(view){
                    override fun onNext(result: String?) {
                        if (result != null) {
                            startCodeCountdown()
                        }
                    }

                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        Log.e("@@@", "forgetPasswordSendVerifyCode: ${t?.message}")
                    }
                })
                .addDisposable(this)
    }

    /**
     * The body carries the mobile, the code and the new password together.
     */
    fun checkForgetPasswordCode(mobile: String, code: String, password: String){
        val body = ForgetPassword.getBody(mobile, code, password)
        sendCodeApi.verifyForgotPasswordCode(body)
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<String>(view){
                    override fun onNext(result: String?) {
                        // On success the view gets the password that was passed in, not the server
                        // result.
                        view?.onCodeReceived(password)
                    }
                })
    }

    fun checkBindVerifyCode(mobile: String, verifyCode: String, password: String){
        val body = MobileVerifyCode.getBindVerifyBody(mobile, verifyCode, password)
        sendCodeApi.verifySetMobileCode(body).toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<String>(view){
                    override fun onNext(result: String?) {
                        // Gives null on success, so the view learns only that the check passed.
                        view?.onCodeReceived(null)
                    }
                })
    }

    fun verifyPassword(mobile: String, password: String){
        // Reuses the bind-verify body with a null code, so only the mobile and password are
        // checked.
        val body = MobileVerifyCode.getBindVerifyBody(mobile, null, password)
        sendCodeApi.verifyChangeMobilePassword(body)
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<Map<String,String>>(view){
                    override fun onNext(result: Map<String, String>?) {
                        if (result != null) {
                            // Forwards the response's "token"; a null map produces no callback at
                            // all.
                            view?.onCodeReceived(result["token"])
                        }
                    }

                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        Log.e("@@@", "verifyPassword: ${t?.message}")
                    }
                })
                .addDisposable(this)
    }

    fun sendRebindMobileCode(mobile: String){
        val body = MobileVerifyCode.getSendBody(mobile)
        sendCodeApi.sendChangeMobileCode(body)
            .toWscnResponse()
            .subscribeWith(object : WSCNSubscriber<Map<String, String>>(view) {
                override fun onNext(result: Map<String, String>?) {
                    if (result != null) {
                        startCodeCountdown()
                    }
                }

                override fun onError(t: Throwable?) {
                    super.onError(t)
                    // Unlike the other handlers, this also forwards the non-null throwable
                    // straight to the view.
                    t?.let { view?.onError(it) }
                    Log.e("@@@", "rebindMobileSendVerifyCode: ${t?.message}")
                }
            })
            .addDisposable(this)
    }

    fun checkRebindVerifyCode(mobile: String, code: String){
        val body = MobileVerifyCode.getVerifyBody(mobile, code)
        sendCodeApi.verifyChangeMobileCode(body)
            .toWscnResponse()
            .subscribeWith(object : WSCNSubscriber<Map<String, String>>(view) {
                override fun onNext(result: Map<String, String>?) {
                    if (result != null) {
                        // Hands the "token" from the response to the view; a missing key gives
                        // null.
                        view?.onCodeReceived(result["token"])
                    }
                }

                override fun onError(t: Throwable?) {
                    super.onError(t)
                    Log.e("@@@", "rebindMobileCheckVerifyCode: ${t?.message}")
                }
            })
            .addDisposable(this)
    }

    fun rebindMobile(oldToken: String, newToken: String){
        // Sends both tokens under the "OldToken" and "NewToken" keys.
        val body = mutableMapOf("OldToken" to oldToken, "NewToken" to newToken)
        sendCodeApi.changeMobile(body)
            .toWscnResponse()
            .subscribeWith(object : WSCNSubscriber<Map<String, String>>(view){
                override fun onNext(result: Map<String, String>?) {
                    if (result != null) {
                        val mobile = result["mobile"]
                        // A missing or empty "mobile" skips the store and the event, but the view
                        // is still notified below.
                        if (!mobile.isNullOrEmpty()) {
                            AccountAdmin.setUserInfo("MOBILE", result["mobile"])
                            RxBus.post(EventID.EVENT_10104)
                        }
                        // The view gets the whole map as text; for example, a map holding mobile x
                        // becomes "{mobile=x}".
                        view?.onCodeReceived(result.toString())
                    }
                }

                override fun onError(t: Throwable?) {
                    super.onError(t)
                    Log.e("@@@", "rebindMobile: ${t?.message}")
                }
            })
            .addDisposable(this)
    }
}
