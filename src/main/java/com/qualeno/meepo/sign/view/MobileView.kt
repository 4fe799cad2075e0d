/*
 * A horizontal phone-number input row made of a tappable country-code label, an arrow, a
 * digits-only field that takes the free width, and a clear button bound to that field. Tapping the
 * label or the arrow opens a CountryCodeSelector. A selection there stores the new code and its
 * position, updates the label, then refocuses the field and toggles the keyboard. Callers read the
 * number through mobile and check it with isMobileValid, which delegates to the companion's
 * validateMobile.
 */
package com.qualeno.meepo.sign.view

import android.app.Activity
import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.qualeno.framework.KeyboardUtil
import com.qualeno.framework.app.showToast
import com.qualeno.meepo.sign.R
import org.jetbrains.anko.dip

class MobileView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var codeText: TextView? = null
    private var arrowIcon: ImageView? = null
    private var mobileEdit: AppCompatEditText? = null
    /**
     * Position of the last selection in the selector; it starts at 0 and is passed to setCurrent
     * so the list reopens at that entry.
     */
    private var currentCodeIndex: Int = 0
    /**
     * Starts as "+86" to match the label text set in initViews. Assigning it from outside changes
     * mobile and validation but not the displayed label.
     */
    var code = "+86"

    fun getText(): CharSequence {
        // The !! relies on init having built mobileEdit. Only leading and trailing whitespace is
        // removed.
        return mobileEdit!!.text.toString().trim()
    }

    val mobile: String
        get() {
            // The code prefix is joined directly to the trimmed input, with no separator; for
            // example "+86" plus "13800000000" gives "+8613800000000".
            return code + getText()
        }

    private val codeClickListener = OnClickListener {
        // The view must be created with an Activity context; any other context makes this cast
        // throw when the label or the arrow is tapped.
        val activity = context as Activity
        val countryCodeSelector = CountryCodeSelector(activity)
        countryCodeSelector.setCurrent(currentCodeIndex)
        countryCodeSelector.setCountyCodeListener(object : CountryCodeSelector.OnCountyCodeListener {
            override fun onCountyCodeSelected(position: Int, code: String) {
                this@MobileView.code = code
                codeText?.text = code
                currentCodeIndex = position
                //查看手机号输入键盘
                mobileEdit?.requestFocus()
                // The keyboard is toggled, not forced open, 500 ms later on this view's message
                // queue.
                postDelayed({ KeyboardUtil.toggleKeyboard(mobileEdit) }, 500)
            }
        })
        countryCodeSelector.show(activity)
    }

    init {
        initViews(context)
    }

    fun isMobileValid(): Boolean {
        // Uses the current code, so the 11-digit length rule applies only while "+86" is selected.
        return validateMobile(getText() as String, code)
    }

    private fun initViews(context: Context) {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        setBackgroundResource(R.drawable.sign_divider_line)
        codeText = TextView(context)
        codeText?.apply {
            setTextSize(16f)
            setLines(1)
            gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            setText("+86")
            // The label has a fixed width of 45dp, so longer codes have to fit inside it.
            layoutParams = LinearLayout.LayoutParams(context.dip(45), ViewGroup.LayoutParams.MATCH_PARENT)
            setOnClickListener(codeClickListener)
        }
        addView(codeText)

        arrowIcon = ImageView(context)
        arrowIcon?.apply {
            setImageResource(R.drawable.iv_choose_num)
            // The 10x5dp arrow is followed by a 20dp right margin that separates it from the
            // number field.
            layoutParams = LinearLayout.LayoutParams(context.dip(10), context.dip(5)).apply { rightMargin = context.dip(20) }
            setOnClickListener(codeClickListener)
        }
        addView(arrowIcon)

        mobileEdit = AppCompatEditText(context)
        mobileEdit?.apply {
            background = null
            hint = "请输入手机号码"
            gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            inputType = InputType.TYPE_CLASS_NUMBER
            setLines(1)
            setTextSize(16f)
            // A width of 0 with weight 1 lets the field fill the space between the arrow and the
            // clear button.
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply { weight = 1f }
        }
        addView(mobileEdit)
        val clearBtn = ClearEditTextView(context).apply {
            // The clear button starts hidden; how it reacts to the field after that is set by
            // bindEditText.
            visibility = View.GONE
        }
        val clearParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        clearBtn.bindEditText(mobileEdit!!)
        addView(clearBtn, clearParams)
    }

    val editText: AppCompatEditText?
        get() = mobileEdit

    fun addTextWatcher(watcher: TextWatcher) {
        mobileEdit?.addTextChangedListener(watcher)
    }

    companion object {
        private fun isChinaMainland(code: String): Boolean {
            return code == "+86"
        }

        /**
         * Returns false after a toast when the input is empty. For "+86" it also returns false
         * when the length is not 11: for example "1380000000" (10 characters) fails. Any non-empty
         * input passes for other codes, such as "+1".
         */
        fun validateMobile(mobile: String, countryCode: String): Boolean {
            if (TextUtils.isEmpty(mobile)) {
                showToast("手机号不能为空")
                return false
            }
            if (isChinaMainland(countryCode)) {
                if (mobile.length != 11) {
                    showToast("请输入正确的手机号")
                    return false
                }
            }
            return true
        }
    }
}
