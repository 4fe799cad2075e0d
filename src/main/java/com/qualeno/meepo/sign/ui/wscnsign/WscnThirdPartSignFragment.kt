/*
 * Offers sign-in through WeChat, Weibo and QQ accounts, plus a non-release-only button that
 * switches to SignActivity. Each provider button shows a progress dialog and starts
 * WSCNShare.auth, with this fragment as the AuthListener. On success, onComplete passes the
 * provider and the returned map to the presenter's signInWithThirdParty. Errors and cancellation
 * show a toast and close the dialog. The presenter is built around the host activity captured in
 * onAttach.
 */
package com.qualeno.meepo.sign.ui.wscnsign

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.app.toast
import com.qualeno.framework.sns.auth.listener.AuthListener
import com.qualeno.framework.sns.core.SocializeMedia
import com.qualeno.framework.sns.core.WSCNShare
import com.qualeno.framework.widget.ProgressDialogView
import com.qualeno.meepo.sign.R
import com.qualeno.meepo.sign.business.wscn.IWscnSignContract
import com.qualeno.meepo.sign.business.wscn.WscnSignPresenterImpl
import com.qualeno.meepo.sign.ui.SignActivity

class WscnThirdPartSignFragment : BusinessFragment<IPresenterLifecycle>(), AuthListener {

    /**
     * Null unless the host activity implements IWscnSignController; it becomes the presenter's
     * view in createPresenter.
     */
    private var controller: IWscnSignController? = null

    override fun onCreatePresenter(): IPresenterLifecycle? {
        return createPresenter()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        controller = context as? IWscnSignController
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_thirdpart_sign, container, false)
    }

    override fun onViewCreated(view: View) {
        requireView().findViewById<ImageView>(R.id.btn_sign_wechat).setOnClickListener {
            shareFromClick(SocializeMedia.WEIXIN)
        }

        requireView().findViewById<ImageView>(R.id.btn_sign_weibo).setOnClickListener {
            shareFromClick(SocializeMedia.SINA)
        }

        requireView().findViewById<ImageView>(R.id.btn_sign_qq).setOnClickListener {
            shareFromClick(SocializeMedia.QQ)
        }

        // Hides the xgb button in release builds and shows it otherwise.
        if (AppProvider.isRelease()) {
            requireView().findViewById<ImageView>(R.id.btn_sign_xgb).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.btn_sign_xgb).visibility = View.VISIBLE
        }

        requireView().findViewById<ImageView>(R.id.btn_sign_xgb).setOnClickListener {
            // 关闭当前页面并打开 SignActivity 登录
            getActivity()?.finish()
            var theIntent = Intent(activity, SignActivity::class.java)
            startActivity(theIntent)
        }
    }


    private fun shareFromClick(media: SocializeMedia) {
        // The dialog is shown even when activity is null; in that case auth is not started.
        ProgressDialogView.showDialog(activity, "打开第三方客户端")
        activity?.let {
            // The result arrives later through onComplete, onError or onCancel on this fragment.
            WSCNShare.auth(it, media, this)
        }
    }

    fun createPresenter(): WscnSignPresenterImpl {
        return WscnSignPresenterImpl(controller as IWscnSignContract.IWscnSignView?)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onComplete(media: SocializeMedia?, code: Int, map: MutableMap<String, String>?) {
        // Logs only the key names of the returned map, or "null" when there is no map.
        Log.d("@@@@@", if (map != null) {
            map.keys.toString()
        } else {
            "null"
        })
        ProgressDialogView.showDialog(activity, "登录中")
        (presenter as WscnSignPresenterImpl?)?.signInWithThirdParty(media!!, map)
    }

    override fun onError(media: SocializeMedia, code: Int, throwable: Throwable) {
        toast("授权失败")
        // Closes the dialog opened in shareFromClick, because no login follows a failed
        // authorisation.
        ProgressDialogView.dismissDialog()
    }

    override fun onCancel() {
        toast("授权取消")
        ProgressDialogView.dismissDialog()
    }
}
