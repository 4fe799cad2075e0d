/*
 * Handles the number-entry step of mobile binding. When the number is valid, a click asks
 * WscnSendCodePresenterImpl to send a code and shows a progress dialog. The presenter uses this
 * fragment as its view and calls back through onSendCodeFailed. That callback closes the dialog
 * and asks the host, through IWscnBindController, to replace this step with the verify-code
 * fragment for the typed number.
 */
package com.qualeno.meepo.sign.ui.wscnbind

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.KeyboardUtil
import com.qualeno.framework.widget.ProgressDialogView
import com.qualeno.meepo.sign.R
import com.qualeno.meepo.sign.business.wscn.IWscnSendCodeContract
import com.qualeno.meepo.sign.business.wscn.WscnSendCodePresenterImpl
import com.qualeno.meepo.sign.view.TextInputVerifyListener

import kotlinx.android.synthetic.main.fragment_bind_mobile_input_mobile.*

class WscnBindMobileInputFragment : com.qualeno.business.BusinessFragment<IPresenterLifecycle>(),
    IWscnSendCodeContract.IWscnCodeView {

    // Host activity when it implements IWscnBindController, otherwise null; null silently drops
    // navigation.
    private var bindController: IWscnBindController? = null

    // Gives the presenter access to the host activity.
    override fun getHostActivity(): Activity? {
        return activity
    }

    override fun onCreatePresenter(): IPresenterLifecycle? {
        return newPresenter()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        bindController = context as? IWscnBindController
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bind_mobile_input_mobile, container, false)
    }

    override fun onViewCreated(view: View) {
        btn_send_code.setOnClickListener {
            // An invalid number makes the click do nothing, and no dialog appears.
            if (!mobile_view.isMobileValid()) {
                return@setOnClickListener
            }
            val mobile = mobile_view.mobile
            getPresenter<IWscnSendCodeContract.IWscnSendCodePresenter?>()?.sendCode(mobile)
            // The dialog stays up until onSendCodeFailed dismisses it.
            ProgressDialogView.showDialog(activity)
        }
        mobile_view.addTextWatcher(TextInputVerifyListener(btn_send_code))
        // Opens the keyboard on the number field as soon as the view exists.
        KeyboardUtil.showKeyboard(mobile_view.editText)
    }

    fun newPresenter(): IWscnSendCodeContract.IWscnSendCodePresenter? {
        return WscnSendCodePresenterImpl(this)
    }

    override fun onSendCodeFailed() {
        ProgressDialogView.dismissDialog()
        val mobile = mobile_view.mobile
        // Reads the number from the input again at callback time and carries it to the verify-code
        // step.
        val nextFragment = WscnBindMobileVerifyCodeFragment.newInstance(mobile)
        bindController?.replaceFragment(nextFragment)
    }

}
