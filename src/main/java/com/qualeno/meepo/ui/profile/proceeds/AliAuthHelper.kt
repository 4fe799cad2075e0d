/*
 * Shows a modal Alipay authorization dialog from the dialog_ali_auth layout and passes the
 * open-button tap to the caller's listener before closing the dialog. Any exception while building
 * or showing it is printed and swallowed, so no dialog appears.
 */
package com.qualeno.meepo.ui.profile.proceeds

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.qualeno.meepo.R

object AliAuthHelper {

    fun showAliAuthDialog(context: Context, authClick: View.OnClickListener) {
        try {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_ali_auth, null)
            val dialog = AlertDialog.Builder(context, R.style.AccountDialog).setView(view).create()
            view.findViewById<TextView>(R.id.tv_open_ali).setOnClickListener {
                authClick.onClick(it)
                dialog.cancel()
            }
            view.findViewById<ImageView>(R.id.img_closepay).setOnClickListener {
                dialog.cancel()
            }
            // Taps outside the dialog are ignored, so the user closes it with the open button or
            // the close icon.
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
