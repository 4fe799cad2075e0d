/*
 * Shows a single-choice dialog over a fixed list of calling codes; a pick closes the dialog and
 * reports both the index and the code string to the one listener. The checked row comes from
 * current, which only setCurrent changes.
 */
package com.qualeno.meepo.sign.view

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** Picks the country calling code of a mobile number from a list. */
class CountryCodeSelector(private val activity: Activity) {

    interface OnCountyCodeListener {
        fun onCountyCodeSelected(position: Int, code: String)
    }

    private var current = 0
    private var listener: OnCountyCodeListener? = null

    fun setCurrent(position: Int) {
        current = position
    }

    fun setCountyCodeListener(listener: OnCountyCodeListener) {
        this.listener = listener
    }

    /**
     * Defaults to the constructor's activity; passing another activity builds the dialog on that
     * one.
     */
    fun show(activity: Activity = this.activity) {
        AlertDialog.Builder(activity)
            .setSingleChoiceItems(CODES, current) { dialog, which ->
                dialog.dismiss()
                // which indexes CODES, e.g. 1 reports "+852". With no listener set, a pick only
                // closes the dialog.
                listener?.onCountyCodeSelected(which, CODES[which])
            }
            .show()
    }

    companion object {
        private val CODES = arrayOf("+86", "+852", "+853", "+886", "+1", "+44", "+65", "+81")
    }
}
