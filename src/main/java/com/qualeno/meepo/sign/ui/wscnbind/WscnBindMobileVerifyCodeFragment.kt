/*
 * Shows the screen where the user enters a verification code to bind the mobile number passed to
 * newInstance. onViewCreated reads that number from the arguments and wires the code view's send
 * action and the verify button to the WscnMobileBindPresenterDelegate built in createPresenter.
 * This fragment serves as both the bind view and the code view for that delegate. A successful
 * bind is passed to the host activity when it implements IWscnBindController. Bind and API errors
 * first close the progress dialog opened on the verify click, then defer to BusinessFragment.
 */
package com.qualeno.meepo.sign.ui.wscnbind

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.app.showToast
import com.qualeno.framework.widget.ProgressDialogView
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.meepo.sign.R
import com.qualeno.meepo.sign.business.wscn.IWscnMobileBindContract
import com.qualeno.meepo.sign.business.wscn.IWscnSendCodeContract
import com.qualeno.meepo.sign.business.wscn.WscnMobileBindPresenterDelegate
import com.qualeno.meepo.sign.business.wscn.WscnSendCodePresenterImpl
import com.qualeno.meepo.sign.view.TextInputVerifyListener
import com.qualeno.meepo.sign.view.VerifyCodeView

class WscnBindMobileVerifyCodeFragment : BusinessFragment<IPresenterLifecycle>(),
    IWscnMobileBindContract.IWscnMobileBindView, IWscnSendCodeContract.IWscnCodeView {

    companion object {
        private const val MOBILE_ARG_KEY = "EXTRA_ARG_MOBILE"

        /**
         * The number travels in the arguments bundle under MOBILE_ARG_KEY and is read back only in
         * onViewCreated.
         */
        fun newInstance(mobile: String): WscnBindMobileVerifyCodeFragment {
            return WscnBindMobileVerifyCodeFragment().apply {
                arguments = bundleOf(MOBILE_ARG_KEY to mobile)
            }
        }
    }

    /**
     * The cast succeeds only while the fragment is attached, because activity is null before
     * attach and after detach.
     */
    override fun getHostActivity(): Activity {
        return activity as Activity
    }

    override fun onCreatePresenter(): IPresenterLifecycle? {
        return createPresenter()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A safe cast is used, so a host that does not implement IWscnBindController leaves
        // controller null and bind success is silently ignored.
        controller = context as? IWscnBindController
    }

    private var controller: IWscnBindController? = null

    private var mobile: String? = null

    override fun getView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_bind_mobile_input_code, container, false)

    override fun onViewCreated(view: View) {
        // The click does nothing while mobile is null; otherwise it reads the code typed so far
        // from the code view at click time and opens the progress dialog before the bind request.
        requireView().findViewById<CornersButton>(R.id.btn_verify_code)
                .setOnClickListener {
                    mobile?.apply {
                        ProgressDialogView.showDialog(activity, "绑定中")
                        (getPresenter() as WscnMobileBindPresenterDelegate?)?.bindMobile(this, requireView().findViewById<VerifyCodeView>(R.id.verify_code_view)
                                .verifyCode)
                    }
                }

        // Resending is also gated on mobile, so it has no effect if the argument was missing.
        requireView().findViewById<VerifyCodeView>(R.id.verify_code_view)
                .setOnSendCodeListener {
                    mobile?.apply {
                        (getPresenter() as WscnMobileBindPresenterDelegate?)?.sendCode(this)
                    }
                }

        // This runs after the listeners are set, which works because they read mobile only when
        // clicked.
        mobile = arguments?.getString(MOBILE_ARG_KEY)

        // Kotlin string concatenation turns a null mobile into the text "null" here.
        requireView().findViewById<TextView>(R.id.tv_mobile)
                .text = "验证码发送至" + mobile

        // The watcher wraps the verify button, so edits in the code view reach that button.
        requireView().findViewById<VerifyCodeView>(R.id.verify_code_view)
                .addTextWatcher(TextInputVerifyListener(requireView().findViewById(R.id.btn_verify_code)))
        // The countdown starts as soon as the view is built, without waiting for a send-code
        // click.
        requireView().findViewById<VerifyCodeView>(R.id.verify_code_view)
                .startCountdown()
    }

    fun createPresenter(): WscnMobileBindPresenterDelegate? {
        // The same fragment instance is passed three times, as bind view, code view and the
        // delegate's third argument.
        return WscnMobileBindPresenterDelegate(IWscnMobileBindContract.WscnMobileBindPresenter(this), WscnSendCodePresenterImpl(this), this)
    }

    override fun onBindSuccess() {
        // A bind can only start inside the mobile?.apply block, so mobile is non-null by the time
        // this callback runs.
        controller?.onBindSuccess(mobile!!)
    }

    override fun onSendCodeFailed() {
        showToast(context, "发送验证码成功")
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onError(throwable: Throwable): Boolean {
        // The dialog is dismissed before the base handler, whose return value is passed through
        // unchanged.
        ProgressDialogView.dismissDialog()
        return super<BusinessFragment>.onError(throwable)
    }

    override fun onApiError(code: Int, msg: String): Boolean {
        ProgressDialogView.dismissDialog()
        return super<BusinessFragment>.onApiError(code, msg)
    }

}
