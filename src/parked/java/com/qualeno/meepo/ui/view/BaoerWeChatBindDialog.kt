/*
 * Shows a dialog asking the user to bind a WeChat account, which back press and outside touches
 * cannot close, so one of its two buttons must be chosen. Declining ends the process, while
 * agreeing starts WeChat authorization with the dialog itself as the listener. A successful
 * authorization posts the returned code, openid and token to the bind endpoint. The subscriber,
 * tied to this dialog as its view, dismisses it on success or error. Every dismissal calls
 * DialogLooper and closes the shared progress dialog.
 */
package com.qualeno.meepo.ui.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.qualeno.business.IView
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.app.showToast
import com.qualeno.framework.data.toJson
import com.qualeno.framework.rx.bindDisposable
import com.qualeno.framework.sns.auth.listener.AuthListener
import com.qualeno.framework.sns.core.SocializeMedia
import com.qualeno.framework.sns.core.WSCNShare
import com.qualeno.framework.widget.ProgressDialogView
import com.qualeno.meepo.R
import com.qualeno.meepo.base.DialogLooper
import com.qualeno.meepo.sign.api.WscnApiFactory
import com.qualeno.meepo.sign.api.WscnUserApi
import kotlin.system.exitProcess

class BaoerWeChatBindDialog : DialogFragment(), IView, AuthListener {

    companion object {
        private const val TAG = "BaoerWeChatBindDialog"

        @JvmStatic
        fun show(context: Context) {
            // A context that is not an AppCompatActivity makes this call a no-op.
            val activity = context as? AppCompatActivity
            activity?.let {
                // The tag lookup stops a second copy from being added while one is already
                // attached.
                if (null == it.supportFragmentManager.findFragmentByTag(TAG)) {
                    it.supportFragmentManager.beginTransaction()
                            .add(BaoerWeChatBindDialog(), TAG)
                            .commit()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.WSCNBusinessDialog)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.view_dialog_wechat_bind, container, false)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // This runs on each dismissal path: the agree button, the auth cancel and failure
        // callbacks, bind success, and API or network errors.
        DialogLooper.instance.markBusy()
        ProgressDialogView.dismissDialog()
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog!!.setCanceledOnTouchOutside(false)
        // Declining the binding quits the app
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            exitProcess(-1)
        }
        requireView().findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            ProgressDialogView.showDialog(activity)
            dialog!!.dismiss()
            // Results come back through the AuthListener callbacks below, because this dialog is
            // passed as the listener.
            WSCNShare.authorize(activity as Activity, SocializeMedia.WEIXIN, this)
        }
    }

    override fun onAuthSuccess(media: SocializeMedia?, requestCode: Int, response: MutableMap<String, String>) {
        Log.d("@@@@@", response.keys.toJson())
        val map = HashMap<String, Any?>()
        // Keys missing from the response become null entries, and the response key openid is sent
        // as open_id.
        map["code"] = response["code"]
        map["open_id"] = response["openid"]
        map["access_token"] = response["access_token"]
        map["for_wechat_open_id_bind"] = true
        map["platform"] = "wechat"
        map["from"] = "baoer"
        val flowable = WscnApiFactory.create(WscnUserApi::class.java)
            .wscnBindThirdPart(map)
        // Passing this as the view routes failures to onError or onApiError below, and both
        // dismiss the dialog.
        flowable.toWscnResponse().subscribeWith(object : WSCNSubscriber<String?>(this) {
            override fun onNext(wscnResponse: String?) {
                onSuccess(wscnResponse)
            }

            fun onSuccess(response: String?) {
                dismiss()
            }
        }).bindDisposable(this)
    }


    override fun onAuthCancel() {
        showToast("授权取消")
        dismiss()
    }

    override fun onAuthFailure(media: SocializeMedia, requestCode: Int, throwable: Throwable) {
        showToast("授权失败")
        dismiss()
    }

    /**
     * Dismisses first, then returns whatever the default handling decides.
     */
    override fun onError(throwable: Throwable): Boolean {
        dismiss()
        return super.onError(throwable)
    }

    override fun onApiError(code: Int, msg: String): Boolean {
        dismiss()
        return super.onApiError(code, msg)
    }

    /**
     * Together with setCanceledOnTouchOutside(false), this blocks back-press cancellation, so only
     * the buttons or the auth callbacks close the dialog.
     */
    override fun isCancelable(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
