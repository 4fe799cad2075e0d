/*
 * Builds its two children in code: an edit field that takes the spare width and a resend label
 * sized to its text. A tap on the label calls the send listener and starts a 60-second
 * CountDownTimer, which disables the label and shows the seconds left. When the timer finishes, or
 * when reset is called, the label is enabled again with its first text. Only one timer lives at a
 * time, because each start cancels the one before.
 */
package com.qualeno.meepo.sign.view

import android.content.Context
import android.os.CountDownTimer
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.qualeno.meepo.sign.R
import org.jetbrains.anko.dip

/**
 * The SMS code input with its resend button. The resend button waits out a countdown after each
 * code sent, then asks the listener to send again.
 */
class VerifyCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private val codeEdit = AppCompatEditText(context)
    private val sendButton = TextView(context)
    private var sendCodeListener: (() -> Unit)? = null
    private var timer: CountDownTimer? = null

    /**
     * Trimmed, so a code typed as " 1234 " reads "1234"; empty when nothing was typed.
     */
    val verifyCode: String
        get() = codeEdit.text.toString().trim()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundResource(R.drawable.sign_divider_line)
        codeEdit.apply {
            // Fixed ids let the views keep their state when the screen is recreated.
            id = R.id.edit_verify_code
            background = null
            hint = "请输入验证码"
            inputType = InputType.TYPE_CLASS_NUMBER
            setLines(1)
            textSize = 16f
        }
        // Width 0 with weight 1 gives the field all the width the label leaves.
        addView(codeEdit, LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        sendButton.apply {
            id = R.id.btn_send_code
            gravity = Gravity.CENTER
            textSize = 14f
            setTextColor(context.resources.getColor(R.color.colorAccent))
            text = context.getString(R.string.btn_verify_code_hint)
            setOnClickListener {
                // The listener runs before the countdown starts, and the countdown starts even
                // when no listener is set.
                sendCodeListener?.invoke()
                startCountdown()
            }
        }
        addView(sendButton, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            .apply { leftMargin = context.dip(8) })
    }

    fun setOnSendCodeListener(listener: () -> Unit) {
        sendCodeListener = listener
    }

    fun addTextWatcher(watcher: TextWatcher) {
        codeEdit.addTextChangedListener(watcher)
    }

    fun startCountdown() {
        // Cancelling first keeps an older timer from writing its ticks over the new one.
        timer?.cancel()
        sendButton.isEnabled = false
        timer = object : CountDownTimer(COUNTDOWN_MILLIS, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds by integer division, e.g. 45_300 ms left shows "45s".
                sendButton.text = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                reset()
            }
        }.start()
    }

    /**
     * Public, so callers can end the countdown early; it works with no timer running, since timer
     * may already be null.
     */
    fun reset() {
        timer?.cancel()
        timer = null
        sendButton.isEnabled = true
        sendButton.text = context.getString(R.string.btn_verify_code_hint)
    }

    companion object {
        private const val COUNTDOWN_MILLIS = 60_000L
    }
}
