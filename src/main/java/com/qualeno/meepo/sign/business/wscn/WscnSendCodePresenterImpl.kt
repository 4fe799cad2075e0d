/*
 * Requests a code for a mobile number and, when the reply demands it, runs a captcha in
 * VerifyDialogActivity first. sendCode signs the number and calls getMobileCode. The reply either
 * goes straight to the view's onSendCodeFailed or opens the dialog, and a successful dialog result
 * passes its ticket to checkVerify.
 */
package com.qualeno.meepo.sign.business.wscn

import android.app.Activity
import android.content.Intent
import android.text.TextUtils

import com.qualeno.business.AbsPresenters
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.app.showToast
import com.qualeno.framework.rx.addDisposable
import com.qualeno.framework.utilities.ActivityResultManager
import com.qualeno.framework.widget.ProgressDialogView
import com.qualeno.meepo.sign.api.WscnApiFactory
import com.qualeno.meepo.sign.api.WscnUserApi
import com.qualeno.meepo.sign.ui.VerifyDialogActivity

class WscnSendCodePresenterImpl(view: IWscnSendCodeContract.IWscnCodeView?) : AbsPresenters<IWscnSendCodeContract.IWscnCodeView>(view), IWscnSendCodeContract.IWscnSendCodePresenter {
    /**
     * Set just before the dialog opens and read in its result callback. A second sendCode before
     * that result replaces it, so the ticket is then checked against the newer number.
     */
    private var mobile: String? = null

    override fun sendCode(mobile: String) {
        // The sign is computed from the number and sent with it to getMobileCode.
        val sign = WscnSendCodeHmacMD5.signHmacMd5(mobile, "HMAC_KEY_PLACEHOLDER")
        WscnApiFactory.create(WscnUserApi::class.java)
                .getMobileCode(mobile, sign).toWscnResponse().subscribeWithView(view) {
                    // A null reply also ends in onSendCodeFailed, the same call the no-captcha
                    // path makes.
                    if (it == null) {
                        view?.onSendCodeFailed()
                    } else {
                        // Counts as sent at once only when the account is not high level and there
                        // is no captcha script; otherwise the dialog opens, even with an empty script.
                        if (!it.is_high_level && TextUtils.isEmpty(it.captcha_js)) {
                            view?.onSendCodeFailed()
                        } else {
                            this.mobile = mobile
                            // With no host activity, the dialog is skipped and nothing more
                            // reaches the view.
                            showVerifyDialog(view?.getHostActivity(), it.captcha_js)
                        }
                    }
                }.addDisposable(this)
    }

    /**
     * Type 4 is sent unchanged; on success the view gets onSendCodeFailed, which every view takes
     * as the code having been sent.
     */
    private fun checkVerify(ticket: String?, mobile: String?) {
        // The ticket is null when the dialog result carried no "ticket" extra; it is passed on as
        // is.
        WscnApiFactory.create(WscnUserApi::class.java)
                .checkTianyuCaptcha(ticket, 4, mobile).toWscnResponse()
                .subscribeWithView(view){
                    view?.onSendCodeFailed()
                }
    }

    private fun showVerifyDialog(activity: Activity?, jsUrl: String) {
        if (activity != null) {
            val intent = Intent(activity, VerifyDialogActivity::class.java)
            intent.putExtra("jsurl", jsUrl)
            ActivityResultManager(activity).startForResult(intent) { resultCode, data ->
                if (resultCode == Activity.RESULT_OK) {
                    val ticket = data?.getStringExtra("ticket")
                    checkVerify(ticket, this@WscnSendCodePresenterImpl.mobile)
                    // The success toast shows as soon as the dialog succeeds, before checkVerify's
                    // request has answered.
                    showToast(activity, "验证成功")
                } else {
                    showToast(activity, "验证失败")
                    // Only the failure path dismisses the progress dialog here.
                    ProgressDialogView.dismissDialog()
                }
            }
        }
    }


}
