/*
 * Shows a centred, full-width image dialog for the "app_pop" commercial from BusinessConfig, at
 * most once per commercial id. showIfNeeded checks a cached flag, then shows the dialog, reports
 * the display and records the flag. The constructor reads the config again, loads the thumbnail
 * and wires the image click. A click reports itself, opens the link either in an external chooser
 * or through Router, and dismisses the dialog. Both a dismiss and a skipped showing call
 * DialogLooper's markBusy.
 */
package com.qualeno.meepo.ui.commercial

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.qualeno.framework.app.AppOption
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImage
import com.qualeno.meepo.R
import com.qualeno.meepo.base.DialogLooper
import com.qualeno.meepo.base.ads.AppStatistics
import com.qualeno.meepo.config.BusinessConfig
import com.qualeno.robin.Router
import kotlinx.android.synthetic.main.common_commercal_dialog.*

class CommercialDialog : Dialog {
    companion object {
        @JvmStatic
        fun showIfNeeded(context: Context) {
            // When no commercial is configured, nothing is shown and the looper is not called.
            val commercial = BusinessConfig.getCommercial("app_pop")
            if (commercial != null) {
                // The key includes the id, so each new commercial is shown once; both null and
                // false count as not yet shown.
                val shown = AppOption.getCache2("Commercial-app-pop-${commercial.id}")
                if (shown == null || shown == false) {
                    val dialog = CommercialDialog(context)
                    dialog.show()
                    AppStatistics.reportCommercialDisplay(commercial!!.id)
                    // The flag is written after show, so a later call with the same id takes the
                    // else branch.
                    AppOption.putCache("Commercial-app-pop-${commercial!!.id}" to true)
                } else {
                    // A commercial that was already seen still sends the looper the same markBusy
                    // call that a dismiss does.
                    DialogLooper.getInstance().markBusy()
                }
            }
        }
    }

    constructor(context: Context?) : this(context, R.style.XGB_CommercialDialog)

    constructor(context: Context?, themeResId: Int) : super(context, themeResId) {
        addContentView(View.inflate(context, R.layout.common_commercal_dialog, null), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The back key and outside touches cannot close the dialog; only the close button or an
        // image click dismiss it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window!!.setGravity(Gravity.CENTER)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        btn_close_dialog.setOnClickListener {
            dismiss()
        }
        val commercial = BusinessConfig.getCommercial("app_pop")
        // The config is read again here; if the entry is missing, the dialog dismisses itself at
        // once.
        if (commercial == null) {
            dismiss()
        } else {
            // The thumbnail is requested at 490 by 710.
            img_commercial.loadImage(commercial.imgUrl.buildThumbnailUrl(490, 710))
            img_commercial.setOnClickListener {
                // The click is reported even when the commercial has no link.
                AppStatistics.reportCommercialClick(commercial.id)
                val path = commercial.ticketUrl()
                if (path != null) {
                    // External links open through an ACTION_VIEW chooser titled with the given
                    // text; other links go through Router.
                    if (commercial.openExternally()) {
                        val intent = Intent()
                        intent.setAction(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(path)
                        this@CommercialDialog.context.startActivity(Intent.createChooser(intent, "请选择浏览器"))
                    } else {
                        Router.open(path)
                    }
                }
                // The dialog closes after any image click, whether or not a link was opened.
                dismiss()
            }
        }
        setOnDismissListener {
            DialogLooper.getInstance().markBusy()
        }
    }
}
