/*
 * A TextWatcher that keeps a CornersButton disabled with the grey_cc colour while the watched text
 * is empty. It enables the button with colorAccent once the text is non-empty.
 */
package com.qualeno.meepo.sign.view

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.meepo.sign.R

class TextInputVerifyListener(btn: CornersButton) : TextWatcher {

    private val button: CornersButton = btn

    init {
        // The button is disabled from construction on, before any text change arrives.
        button.isEnabled = false
        button.setUnPressColor(R.color.grey_cc)
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // TextUtils.isEmpty checks only for null or zero length, so text made only of spaces still
        // enables the button.
        if (TextUtils.isEmpty(s)) {
            button.isEnabled = false
            button.setUnPressColor(R.color.grey_cc)
        } else {
            button.isEnabled = true
            button.setUnPressColor(R.color.colorAccent)
        }
    }
}
