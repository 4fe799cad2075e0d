/*
 * A screen for changing the bound mobile number. The user enters a new number, asks
 * AccountMobileCodePresenter to send a code, then submits the number and the code. The presenter
 * calls back into this fragment: onTick runs the send button's countdown, onError lets the user
 * send again, and onCodeReceived passes a token to the hosting activity through IRebindMobile. A
 * shared text watcher enables the rebind button only when both fields are filled. The toolbar
 * belongs to the activity, and its back arrow returns to the verify step.
 */
package com.qualeno.meepo.sign.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.app.toast
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.meepo.sign.R
import com.qualeno.meepo.sign.business.AccountMobileCodePresenter
import com.qualeno.meepo.sign.view.MobileView
import com.qualeno.robin.Router

import kotlinx.android.synthetic.main.fragment_rebind_mobile.*

class RebindMobileFragment : BusinessFragment<IPresenterLifecycle>(), AccountMobileCodePresenter.AccountMobileCodeView {
    // A null or empty token only shows a failure toast. Otherwise the token goes to the host, and
    // nothing happens if the host does not implement IRebindMobile.
    override fun onCodeReceived(token: String?) {
        if (token.isNullOrEmpty()) {
            toast("请求失败")
        } else {
            (activity as? IRebindMobile)?.onNewTokenConfirmed(token ?: "")
        }
    }

    // second is the presenter's elapsed count. For example, 15 shows 45 seconds left and keeps the
    // button disabled. At 60 or more the button is enabled again and its label replaces the
    // countdown. A null value changes nothing.
    override fun onTick(second: Long?) {
        second?.apply {
            // 60-second countdown before the code can be requested again
            btn_send_code.text = "${60 - second} 秒"
            if (second<60){
                btn_send_code.isEnabled = false
            }else{
                btn_send_code.isEnabled = true
                btn_send_code.text = "获取验证码"
            }
        }
    }

    // The click handlers cast the presenter to AccountMobileCodePresenter, so this method must
    // return that type.
    override fun onCreatePresenter(): IPresenterLifecycle? {
        return createAccountPresenter()
    }

    fun createAccountPresenter(): AccountMobileCodePresenter? {
        return AccountMobileCodePresenter(this)
    }

    override fun getView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_rebind_mobile, container, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        activity?.apply {
            val toolbar = findViewById<WSCNToolbar>(R.id.toolbar)
            // The toolbar is looked up in the activity's layout, and this cast throws if the host
            // is not an AppCompatActivity.
            val activity = this as AppCompatActivity
            // The inner toolbar's title is cleared so the action bar shows none; the wrapper's
            // title is set further down.
            toolbar.findViewById<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar).setTitle("")
            toolbar.setTitleStyle(com.qualeno.framework.widget.R.style.Toolbar_TitleText)
            toolbar.findViewById<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar).setNavigationIcon(
                if (toolbar.darkTheme)
                    com.qualeno.framework.widget.R.mipmap.ic_back_theme_dark
                else
                    com.qualeno.framework.widget.R.mipmap.ic_back_theme_light
            )
            activity.setSupportActionBar(toolbar.findViewById<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar))

            activity.supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
            }
            toolbar.setTitle("手机号变更")

            // This sets the light back icon no matter what darkTheme chose above. Back opens the
            // verify step instead of closing the screen.
            findViewById<WSCNToolbar>(R.id.toolbar).toolbar.setNavigationIcon(R.mipmap.ic_back_theme_light)
            findViewById<WSCNToolbar>(R.id.toolbar).toolbar.setNavigationOnClickListener {
                (activity as? IRebindMobile)?.showVerifyStep()
            }
        }

        btn_send_code.setOnClickListener {
            // With an invalid number nothing is sent, and the button stays enabled.
            if (!mobile_view.isMobileValid()) return@setOnClickListener
            // The button is disabled before the request so repeated taps cannot send several
            // codes. An onTick value of 60 or more, or onError, enables it again.
            btn_send_code.isEnabled = false
            (presenter as AccountMobileCodePresenter?)?.sendRebindMobileCode(mobile_view.mobile)
        }

        // The button only becomes clickable through textWatcher, which needs a non-empty number
        // and a code of at least 6 characters.
        btn_rebind.setOnClickListener {
            if (!mobile_view.isMobileValid()) return@setOnClickListener
            (presenter as AccountMobileCodePresenter?)?.checkRebindVerifyCode(mobile_view.mobile, edit_verify_code.text.toString())
        }

        // Both fields share one watcher, so a change in either one checks the button state again.
        mobile_view.editText?.addTextChangedListener(textWatcher)
        mobile_view.background = null
        edit_verify_code.addTextChangedListener(textWatcher)

        // Clearing a field fires the watcher, which hides this icon and disables the rebind
        // button.
        img_clear_mobile.setOnClickListener {
            mobile_view.editText?.setText("")
        }
        img_clear_verify_code.setOnClickListener {
            edit_verify_code.setText("")
        }
        // The contact text is a ClickableSpan; the LinkMovementMethod set below is what lets taps
        // reach it.
        tv_hint.text =
            Spanny("任何原因收不到验证码，请")
                .append("联系客服", object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // When AppProvider.isDebugDisabled() is true the page opens on the
                        // production host, otherwise on the test host.
                        Router.navigate(if (AppProvider.isDebugDisabled()) "https://m.service.example/customer-service" else "https://m-sit.service.example/customer-service")
                    }
                }).append("或者反馈")
        tv_hint.movementMethod = LinkMovementMethod.getInstance()

    }

    // Lets the user request a code again after a failure, then returns BusinessFragment's own
    // handling result.
    override fun onError(throwable: Throwable): Boolean {
        btn_send_code.isEnabled = true
        return super<BusinessFragment>.onError(throwable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Enables the rebind button only when a mobile number and a full verify code are entered
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // The Elvis operator binds tighter than the comparison, so a null code counts as
            // length 0. For example, 5 characters disable the button and 6 enable it.
            if (mobile_view.getText().isNullOrEmpty() || edit_verify_code.text?.length ?: 0 < 6) {
                btn_rebind.isEnabled = false
                // Press and unpress colors are the same, so the button keeps one shade when
                // touched.
                btn_rebind.setUnPressColor(R.color.pinkishGrey)
                btn_rebind.setPressColor(R.color.pinkishGrey)
            } else {
                btn_rebind.isEnabled = true

                btn_rebind.setUnPressColor(R.color.xgb_stock_up)
                btn_rebind.setPressColor(R.color.xgb_stock_up)
            }

            // Each clear icon shows only while its own field has text.
            img_clear_mobile.visibility = if (mobile_view.editText?.text.isNullOrEmpty()) View.GONE else View.VISIBLE
            img_clear_verify_code.visibility = if (edit_verify_code.text.isNullOrEmpty()) View.GONE else View.VISIBLE

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }
}
