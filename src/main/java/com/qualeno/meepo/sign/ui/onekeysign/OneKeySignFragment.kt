/*
 * Runs a one-key phone-number sign-in through the Shanyan SDK as soon as the fragment's view is
 * requested, and returns an empty placeholder view instead of a real layout. Control goes from a
 * READ_PHONE_STATE request to onPermissionGranted, which sets the SDK theme and opens the auth
 * page with two callbacks. One callback handles whether the auth page opened. The other receives
 * the final login result and hands it to the presenter. The host activity, captured in onAttach,
 * serves both as the presenter's view and as the controller that adds the other sign fragments.
 */
package com.qualeno.meepo.sign.ui.onekeysign

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.app.toast
import com.qualeno.framework.widget.ProgressDialogView
import com.qualeno.meepo.sign.business.wscn.IWscnSignContract
import com.qualeno.meepo.sign.business.wscn.WscnSignPresenterImpl
import com.qualeno.meepo.sign.ui.wscnsign.IWscnSignController

import io.reactivex.functions.Consumer

class OneKeySignFragment : com.qualeno.business.BusinessFragment<IPresenterLifecycle>() {

    /**
     * Host activity when it implements IWscnSignController, otherwise null; newPresenter reads it,
     * so it must be set in onAttach first.
     */
    private var controller: IWscnSignController? = null

    override fun onCreatePresenter(): IPresenterLifecycle? {
        return newPresenter()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        controller = context as? IWscnSignController
    }

    /**
     * Starts the auth flow as a side effect and returns a bare View, since the SDK draws its own
     * auth page.
     */
    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        onOneKeySignAuth()
        return View(context)
    }

    fun newPresenter(): WscnSignPresenterImpl {
        // The host must implement both IWscnSignController and IWscnSignView; a null controller
        // gives a presenter with a null view.
        return WscnSignPresenterImpl(controller as IWscnSignContract.IWscnSignView?)
    }

    @SuppressLint("CheckResult")
    private fun onOneKeySignAuth() {
        // The auth flow runs whether or not the permission was granted
        RxPermissions(this)
            .request(Manifest.permission.READ_PHONE_STATE)
            .subscribe(Consumer { onPermissionGranted(it) })
    }

    /**
     * The grant result in it is not read.
     */
    private fun onPermissionGranted(it: Boolean?) {
        ProgressDialogView.showDialog(activity, "拉取授权")
        //先设置ui 再加载sdk
        val uiConfig = OneKeyConfig.UIConfig.createShanYanUIConfig(AppProvider.getApplication())
        OneKeyLoginManager.getInstance().setAuthThemeConfig(uiConfig)
        // Final login outcome: a non-success code only toasts the SDK message, while success shows
        // a second progress dialog and passes the result string to signInOneKey.
        val loginListener = OneKeyLoginListener { code, result ->
            if (code != OneKeyConfig.Code.CODE_SUCCESS) {
                toast(result)
            } else {
                ProgressDialogView.showDialog(activity, "登录中")
                getPresenter<WscnSignPresenterImpl?>()?.let {
                    it.signInOneKey(result)
                }
            }
        }

        // Both branches add the sign fragments and differ only in timing: 500 ms later on the main
        // looper after a successful open, at once after a failed one.
        OneKeyLoginManager.getInstance().openLoginAuth(true, OpenLoginAuthListener { code, result ->
            ProgressDialogView.dismissDialog()
            if (code == OneKeyConfig.Code.CODE_SUCCESS) {
                Handler(Looper.getMainLooper()).postDelayed({
                    controller?.addSignFragments()
                }, 500)
            } else {
                //切换其他方式登录
                controller?.addSignFragments()
            }
            Log.e("OneKeySign", "getAuthCode=" + code + "result=" + result)
        }, loginListener)
    }
}
