/*
 * Builds the phone-and-password sign-in screen and forwards a login attempt to a
 * WscnSignPresenterImpl. The host activity is captured as an IWscnSignController in onAttach, and
 * the same object is passed to the presenter as its IWscnSignView. A tap on the login button reads
 * the mobile and password views, shows a progress dialog, and calls loginWithPassword. The
 * forget-password menu item asks the controller to swap in WscnForgetPasswordFragment.
 */
package com.qualeno.meepo.sign.ui.wscnsign

import android.content.Context
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.link.Link
import com.qualeno.framework.utilities.link.LinkBuilder
import com.qualeno.framework.widget.ProgressDialogView
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.sign.R
import com.qualeno.meepo.sign.business.wscn.IWscnSignContract
import com.qualeno.meepo.sign.business.wscn.WscnSignPresenterImpl
import com.qualeno.meepo.sign.view.MobileView
import com.qualeno.meepo.sign.view.PasswordView
import com.qualeno.meepo.sign.view.TextInputVerifyListener
import com.qualeno.robin.Router

import unnamed.getColor

class WscnSignPasswordFragment : BusinessFragment<IPresenterLifecycle>() {

    /**
     * Set in onAttach; stays null when the host activity does not implement IWscnSignController,
     * and then every controller call is skipped.
     */
    private var controller: IWscnSignController? = null

    override fun onCreatePresenter(): IPresenterLifecycle? {
        return createPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registers the fragment as a menu contributor, so that onOptionsItemSelected receives the
        // forget-password item.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        controller = context as? IWscnSignController
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item?.itemId) {
            R.id.action_forget_password -> {
                // The result of the super call below is returned whichever item was picked.
                controller?.replaceFragment(WscnForgetPasswordFragment())
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sign_pwd, container, false)
    }

    /**
     * Makes the agreement title inside the protocol text an accent-coloured, non-underlined link
     * that opens the user agreement through Router.
     */
    override fun onViewCreated(view: View) {
        // protocol text
        LinkBuilder.on(requireView().findViewById<TextView>(R.id.tv_protocol_privacy)).addLink(
                Link("《智投用户协议》").setTextColor(getColor(activity as Context, R.color.colorAccent)).setClickListener(object : Link.OnClickListener{
            override fun onClick(clickedText: String?) {
                Router.open(context, "https://m.stockapp.example/agreements/user")
            }
        }).setUnderlined(false)).build()

        // Puts an icon glyph at 14dp in front of the prompt text, with a larger glyph size than
        // the text.
        requireView().findViewById<IconFontTextView>(R.id.tv_sign_question).text = Spanny()
                .append("\ue65e", AbsoluteSizeSpan(14, true))
                .append("登录遇到问题")

        // The customer-service address comes from the release or the debug string resource,
        // depending on AppProvider.isRelease().
        requireView().findViewById<IconFontTextView>(R.id.tv_sign_question).setOnClickListener { v ->
            var url = if (AppProvider.isRelease()) {
                getString(R.string.url_customer_service_release)
            } else {
                getString(R.string.url_customer_service_debug)
            }
            Router.open(url)
        }

        val pwdView = requireView().findViewById<PasswordView>(R.id.password_view)
        // Hands the login button to a TextInputVerifyListener, which is attached as the password
        // field's text watcher.
        pwdView.addTextWatcher(TextInputVerifyListener(requireView().findViewById<CornersButton>(R.id.btn_sign_login)))

        requireView().findViewById<CornersButton>(R.id.btn_sign_login).setOnClickListener {
            // An invalid mobile number ends the click here, before any dialog is shown or any
            // presenter call is made.
            if (!requireView().findViewById<MobileView>(R.id.mobile_view).isMobileValid()) {
                return@setOnClickListener
            }
            // The presenter is cast to WscnSignPresenterImpl. A null presenter skips the login
            // call, but the dialog has already been shown.
            ProgressDialogView.showDialog(activity, "登录中")
            (presenter as WscnSignPresenterImpl?)?.loginWithPassword(requireView().findViewById<MobileView>(R.id.mobile_view).mobile,
                    requireView().findViewById<PasswordView>(R.id.password_view).getPassword())
        }

        // Puts focus on the mobile field's edit text so that input starts there.
        requireView().findViewById<MobileView>(R.id.mobile_view).editText?.requestFocus()
    }

    fun createPresenter(): WscnSignPresenterImpl {
        // A null controller gives the presenter a null view. A non-null controller that does not
        // implement IWscnSignView throws ClassCastException here.
        return WscnSignPresenterImpl(controller as IWscnSignContract.IWscnSignView?)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
