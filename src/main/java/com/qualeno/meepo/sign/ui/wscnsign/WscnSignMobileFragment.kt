/*
 * First step of mobile sign-in: the user types a phone number, can open the user agreement, and
 * asks for a verification code. When the send-code presenter calls back, the fragment closes the
 * progress dialog and, through the host's IWscnSignController, replaces itself with
 * WscnSignCodeFragment for that number. An options-menu item swaps in password sign-in instead.
 * The presenter is a plain WscnSendCodePresenterImpl that reports back to this fragment.
 */
package com.qualeno.meepo.sign.ui.wscnsign

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.app.showToast
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.link.Link
import com.qualeno.framework.utilities.link.LinkBuilder
import com.qualeno.framework.widget.ProgressDialogView
import com.qualeno.meepo.sign.R
import com.qualeno.meepo.sign.business.wscn.IWscnSendCodeContract
import com.qualeno.meepo.sign.business.wscn.WscnSendCodePresenterImpl
import com.qualeno.meepo.sign.view.TextInputVerifyListener
import com.qualeno.robin.Router
import kotlinx.android.synthetic.main.fragment_sign_mobile.*
import unnamed.getColor

class WscnSignMobileFragment : BusinessFragment<IPresenterLifecycle>(),
    IWscnSendCodeContract.IWscnCodeView {

    /**
     * Holds the host activity if it implements IWscnSignController, otherwise null; every screen
     * switch goes through it and is skipped without notice when it is null.
     */
    private var controller: IWscnSignController? = null
    override fun getHostActivity(): Activity? = activity

    override fun onCreatePresenter(): IPresenterLifecycle {
        return createPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registers the fragment for options-menu callbacks, so onOptionsItemSelected below is
        // called for menu items.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        controller = context as? IWscnSignController
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sign_mobile, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The result from super is still returned after the switch, so this branch does not by
            // itself mark the item as consumed.
            R.id.action_sign_password -> controller?.replaceFragment(WscnSignPasswordFragment())
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View) {

        // Turns the agreement title inside tv_protocol_privacy into a link with no underline, in
        // the accent colour, that opens the agreement page through Router with this fragment's
        // context.
        LinkBuilder.on(tv_protocol_privacy).create(
            Link("《应用用户协议》")
                .setTextColor(getColor(activity as Context, R.color.colorAccent))
                .setClickListener(object : Link.OnClickListener {
                    override fun onClick(clickedText: String?) {
                        Router.openWithContext(context, "https://m.app.example/agreements/user")
                    }
                })
                .setUnderlined(false)
        ).build()

        mobile_view.addTextWatcher(TextInputVerifyListener(btn_send_code))
        btn_send_code.setOnClickListener {
            // An invalid number ends the click at once: no dialog is shown and no request is sent.
            if (!mobile_view.isMobileValid()) return@setOnClickListener
            val mobile = mobile_view.mobile
            // The dialog stays open until onSendCodeFailed dismisses it.
            ProgressDialogView.showDialog(activity)
            getPresenter<WscnSendCodePresenterImpl>()?.sendCode(mobile)
        }

        tv_sign_question.text = Spanny()
            .appendSpanned("\ue65e", AbsoluteSizeSpan(16, true))
            .append(" 登录遇到问题")
        tv_sign_question.setOnClickListener {
            val url = if (AppProvider.isRelease()) {
                getString(R.string.url_customer_service_release)
            } else {
                getString(R.string.url_customer_service_debug)
            }
            Router.open(url)
        }
    }

    // Called once the verification code has been sent; moves on to code entry.
    override fun onSendCodeFailed() {
        ProgressDialogView.dismissDialog()
        showToast(context, "验证码发送成功")
        // mobile_view.mobile is read again at callback time, so if the field was edited after
        // sending, the code screen gets the edited number, not the one the code went to.
        controller?.replaceFragment(WscnSignCodeFragment.newInstance(mobile_view.mobile))
    }

    fun createPresenter(): WscnSendCodePresenterImpl {
        // Passing this makes the fragment the IWscnCodeView that receives onSendCodeFailed.
        return WscnSendCodePresenterImpl(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
