/*
 * A password field inflated from view_passwrod, with its clear button bound to the field. Callers
 * attach text watchers, read the trimmed password, or take the field itself.
 */
package com.qualeno.meepo.sign.view

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import com.qualeno.meepo.sign.R
import kotlinx.android.synthetic.main.view_passwrod.view.*

class PasswordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    fun addTextWatcher(watcher: TextWatcher) {
        edit_password.addTextChangedListener(watcher)
    }

    fun getPassword(): String {
        // The result is trimmed, so leading and trailing spaces typed into the password are
        // dropped.
        return edit_password!!.text.toString().trim()
    }

    val editText: AppCompatEditText?
        get() {
            return edit_password
        }

    init {
        // Inflation must run before binding, because the synthetic properties look up
        // edit_password and btn_clear_edit inside this inflated layout.
        View.inflate(context, R.layout.view_passwrod, this)
        btn_clear_edit.bindEditText(edit_password)
    }
}
