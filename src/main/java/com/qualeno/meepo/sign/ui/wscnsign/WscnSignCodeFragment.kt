/*
 * Second step of mobile sign-in: it shows which number the code went to, lets the user type the
 * code and log in, or ask for a new code. The number arrives in the arguments set by newInstance
 * and is copied into mobile in onLazyLoad; both click handlers do nothing until then.
 * createPresenter builds a WscnPresenterDelegate that joins a send-code presenter reporting to
 * this fragment with a sign presenter reporting to the controller captured in onAttach.
 */
package com.qualeno.meepo.sign.ui.wscnsign

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.app.showToast
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.ProgressDialogView
import com.qualeno.meepo.sign.R
import com.qualeno.meepo.sign.business.wscn.IWscnSendCodeContract
import com.qualeno.meepo.sign.business.wscn.IWscnSignContract
import com.qualeno.meepo.sign.business.wscn.WscnPresenterDelegate
import com.qualeno.meepo.sign.business.wscn.WscnSendCodePresenterImpl
import com.qualeno.meepo.sign.business.wscn.WscnSignPresenterImpl
import com.qualeno.meepo.sign.view.TextInputVerifyListener
import com.qualeno.robin.Router
import kotlinx.android.synthetic.main.fragment_sign_verify_code.*

class WscnSignCodeFragment : BusinessFragment<IPresenterLifecycle>(),
    IWscnSendCodeContract.IWscnCodeView {

    // Stays null until onLazyLoad reads the argument; the null checks in the click handlers stop
    // any login or resend before that.
    private var mobile: String? = null
    private var controller: IWscnSignController? = null
    override fun getHostActivity(): Activity? = activity

    override fun onCreatePresenter(): IPresenterLifecycle? {
        return createPresenter()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With as?, a host that does not implement IWscnSignController leaves controller null
        // instead of throwing, and the sign presenter then gets a null view.
        controller = context as? IWscnSignController
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sign_verify_code, container, false)
    }

    override fun onViewCreated(view: View) {
        btn_verify_code.setOnClickListener {
            if (mobile != null) {
                ProgressDialogView.showDialog(activity, "登录中")
                // verifyCode is read when the button is clicked, so whatever is typed at that
                // moment is submitted with the stored number.
                getPresenter<WscnPresenterDelegate>()?.loginWithMobile(mobile!!, verify_code_view.verifyCode)
            }
        }

        verify_code_view.setOnSendCodeListener {
            if (mobile != null) {
                getPresenter<WscnPresenterDelegate>()?.sendCode(mobile!!)
            }
        }
        verify_code_view.addTextWatcher(TextInputVerifyListener(btn_verify_code))
        // The countdown starts as soon as the view exists, because the screen before this one has
        // already asked for a code.
        verify_code_view.startCountdown()
        tv_sign_question.text = Spanny()
            .appendSpanned("\ue65e", AbsoluteSizeSpan(16, true))
            .append(" 登录遇到问题")
        tv_sign_question.setOnClickListener {
            // The customer-service address comes from one of two string resources, chosen by
            // whether AppProvider reports a release build.
            val url = if (AppProvider.isRelease()) {
                getString(R.string.url_customer_service_release)
            } else {
                getString(R.string.url_customer_service_debug)
            }
            Router.open(url)
        }
    }

    override fun onLazyLoad() {
        mobile = arguments?.getString(MOBILE_ARG_KEY)
        // If the argument is missing, the string template prints the word null after the prefix.
        tv_mobile.text = "验证码发送至$mobile"
    }

    fun createPresenter(): WscnPresenterDelegate? {
        return WscnPresenterDelegate(
            WscnSendCodePresenterImpl(this),
            WscnSignPresenterImpl(controller as IWscnSignContract.IWscnSignView?),
            this
        )
    }

    override fun onDestroyView() {
        verify_code_view?.reset()
        super.onDestroyView()
    }

    // Called once the verification code has been sent.
    override fun onSendCodeFailed() {
        showToast(context, "验证码发送成功")
    }

    companion object {
        private const val MOBILE_ARG_KEY = "EXTRA_ARG_MOBILE"
        /**
         * The only shown way to hand over the number; the key is private, so callers cannot set
         * the argument by themselves.
         */
        fun newInstance(mobile: String): WscnSignCodeFragment {
            return WscnSignCodeFragment().apply {
                arguments = bundleOf(MOBILE_ARG_KEY to mobile)
            }
        }
    }
}
