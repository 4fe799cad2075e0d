/*
 * Runs the identity check that comes before rebinding a phone number, using either the login
 * password or an SMS code. onViewCreated wires the toolbar, buttons and one shared text watcher.
 * The presenter from onCreatePresenter sends the requests and reports back through onTick, onError
 * and onCodeReceived. verifyType is set by the tv_type toggle and read by btn_next, and mobile is
 * loaded once and reused for every request. If the host activity implements IRebindMobile, it
 * receives the close action and the next rebind step.
 */
package com.qualeno.meepo.sign.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible

import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.showToast
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.meepo.sign.R
import com.qualeno.meepo.sign.business.AccountMobileCodePresenter
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.fragment_user_verify.*

class UserVerifyFragment : BusinessFragment<IPresenterLifecycle>(), AccountMobileCodePresenter.AccountMobileCodeView {

    override fun onCreatePresenter(): IPresenterLifecycle? = createAccountPresenter()
    private val passwordMode = 0
    private val codeMode = 1
    // Starts in password mode, and each tv_type tap flips between the two mode values.
    private var verifyType = passwordMode

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_user_verify, container, false)

    fun createAccountPresenter(): AccountMobileCodePresenter? {
        return AccountMobileCodePresenter(this)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        activity?.let { host ->
            host.findViewById<WSCNToolbar>(R.id.toolbar).initThemeToolBar(host as AppCompatActivity, "身份验证")
            host.findViewById<WSCNToolbar>(R.id.toolbar).toolbar.setNavigationIcon(R.mipmap.ic_nav_close_them_light)
            // Closing does nothing unless the host activity implements IRebindMobile.
            host.findViewById<WSCNToolbar>(R.id.toolbar).toolbar.setNavigationOnClickListener {
                if (host is IRebindMobile) {
                    host.onClose()
                }
            }
        }
        // The click listeners read this field when they fire, so it must be set before any tap.
        mobile = AccountAdmin.getMobile()
        btn_send_code.setOnClickListener {
            // Disabled before the request so repeat taps send nothing more; onError re-enables it
            // and onTick drives it afterwards.
            btn_send_code.isEnabled = false
            this.getPresenter<AccountMobileCodePresenter>()?.sendRebindMobileCode(mobile)
        }
        // For example, 13812345678 becomes 138****5678; text without an 11-digit run is shown
        // unchanged, and an empty number leaves the layout's text.
        if (mobile.isNotEmpty()) {
            // mask the middle four digits of the phone number
            mobile_view.text = mobile.replace(Regex("(\\d{3})\\d{4}(\\d{4})"), "$1****$2")
        }
        tv_type.setOnClickListener {
            if (verifyType == passwordMode) {
                tv_type.text = "使用 登录密码 验证"
                verifyType = codeMode
                layout_verify_by_code.isVisible = true
                layout_verify_by_password.isVisible = false
                // Clearing the hidden field fires the shared watcher with length 0, which disables
                // btn_next until the newly shown field has enough input.
                edit_password.setText("")
                tv_hint.isVisible = true
                // Tracked only when switching to code verification.
                TrackMultiple.onEvent("PhoneChange_PhoneCheck_Click")

            } else if (verifyType == codeMode) {
                tv_type.text = "使用 手机验证码 验证"
                verifyType = passwordMode
                layout_verify_by_code.isVisible = false
                layout_verify_by_password.isVisible = true
                edit_code.setText("")
                tv_hint.isVisible = false

            }
        }

        btn_next.setOnClickListener {
            if (verifyType == passwordMode) {
                // A null field or text is sent as an empty string.
                getPresenter<AccountMobileCodePresenter>()?.verifyPassword(mobile, edit_password?.text?.toString()
                        ?: "")
            } else if (verifyType == codeMode) {
                getPresenter<AccountMobileCodePresenter>()?.checkRebindVerifyCode(mobile
                        , edit_code?.text?.toString() ?: "")
            }
        }
        img_clear.setOnClickListener {
            edit_password.setText("")
        }
        img_clear_code.setOnClickListener {
            edit_code.setText("")
        }
        // Captured by the listener; true means the password is currently shown as plain text, so
        // the first tap reveals it.
        var isHideFirst = false
        img_show_password.setOnClickListener {
            if (isHideFirst) {
                isHideFirst = false
                img_show_password.setImageResource(R.mipmap.ic_visibility_off_password)
                edit_password.transformationMethod = PasswordTransformationMethod.getInstance()
                // Puts the cursor back at the end after the transformation change.
                edit_password.setSelection(edit_password.length())

            } else {
                isHideFirst = true
                edit_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                img_show_password.setImageResource(R.mipmap.ic_visibility_password)
                edit_password.setSelection(edit_password.length())
            }
        }
        // Both fields share one watcher, so the last field edited decides btn_next; for example, 5
        // characters disable it and 6 enable it.
        edit_code.addTextChangedListener(textWatcher)
        edit_password.addTextChangedListener(textWatcher)
    }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Reads as (length ?: 0) < 6, so null text counts as 0; both clear icons are toggled
            // together whichever field changed.
            if (s?.length ?: 0 < 6) {
                btn_next.isEnabled = false
                btn_next.setUnPressColor(R.color.pinkishGrey)
                btn_next.setPressColor(R.color.pinkishGrey)
                img_clear.isVisible = false
                img_clear_code.isVisible = false

            } else {
                btn_next.isEnabled = true
                btn_next.setUnPressColor(R.color.xgb_stock_up)
                btn_next.setPressColor(R.color.xgb_stock_up)
                img_clear.isVisible = true
                img_clear_code.isVisible = true
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    private var mobile: String = ""

    override fun onError(throwable: Throwable): Boolean {
        // Lets the user request a code again after a failure before the interface's default
        // handling runs.
        btn_send_code.isEnabled = true
        return super<AccountMobileCodePresenter.AccountMobileCodeView>.onError(throwable)
    }

    override fun onTick(seconds: Long?) {

        seconds?.let {
            // seconds counts up, so the label shows the time left; for example, 15 gives "45 秒",
            // and at 60 or more the button is re-enabled with its original label.
            btn_send_code.text = "${60 - it} 秒"
            if (seconds >= 60) {
                btn_send_code.isEnabled = true
                btn_send_code.text = "获取验证码"
            } else {
                btn_send_code.isEnabled = false
            }
        }
    }

    override fun onCodeReceived(coed: String?) {
        // A null or empty code stops here with a failure toast; otherwise the code goes to the
        // host's showRebindStep.
        if (coed.isNullOrEmpty()) {
            showToast("请求失败")
            return
        }
        activity?.let {
            if (it is IRebindMobile)
                it.showRebindStep(coed ?: "")
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
