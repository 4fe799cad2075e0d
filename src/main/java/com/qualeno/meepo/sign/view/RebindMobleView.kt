/*
 * A mobile-rebinding form inflated from view_rebind_mobile that also serves as the view for
 * AccountMobileCodePresenter. Pressing the send button validates the number in mobile_view,
 * disables the button and asks the presenter to send a bind code for the prefixed number. The
 * presenter's onTick callbacks then run a countdown on the button until it is re-enabled.
 */
package com.qualeno.meepo.sign.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.meepo.sign.R
import com.qualeno.meepo.sign.business.AccountMobileCodePresenter
import kotlinx.android.synthetic.main.view_rebind_mobile.view.*

class RebindMobleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr), AccountMobileCodePresenter.AccountMobileCodeView {

    private var presenter: AccountMobileCodePresenter? = null

    init {
        View.inflate(context, R.layout.view_rebind_mobile, this)
        presenter = AccountMobileCodePresenter(this)
        btn_send_code.setOnClickListener {
            // When the number is invalid, validateMobile has already shown a toast, and the button
            // stays enabled for another try.
            if (!mobile_view.isMobileValid()) return@setOnClickListener
            //发送验证码
            btn_send_code.isEnabled = false
            presenter?.sendBindMobileCode(mobile_view.mobile)
        }
    }

    // Both error callbacks defer to the interface's default handling.
    override fun onError(throwable: Throwable): Boolean {
        return super.onError(throwable)
    }

    override fun onApiError(code: Int, msg: String): Boolean {
        return super.onApiError(code, msg)
    }

    override fun onCodeReceived(code: String?) {

    }

    // The tick is treated as elapsed seconds. Tick 15 shows "45" and keeps the button disabled,
    // while tick 60 or more re-enables the button and clears its text.
    override fun onTick(long: Long?) {
        if (long == null) return
        val count = 60 - long
        btn_send_code.text = count.toString()
        if (long >= 60) {
            btn_send_code.isEnabled = true
            btn_send_code.text = ""
        } else {
            btn_send_code.isEnabled = false
        }
    }
}
