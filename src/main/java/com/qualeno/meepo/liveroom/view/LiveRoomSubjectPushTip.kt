/*
 * Builds one popup holding a TipView when the object is created and reuses it for every show.
 * show() puts it up only while this app's notifications are turned off. The popup does not close
 * on outside touches, so it closes only when one of the TipView's two buttons dismisses it.
 */
package com.qualeno.meepo.liveroom.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity

import com.qualeno.framework.widget.popup.SmartPopupWindow
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.liveroom.R

import org.jetbrains.anko.dip

class LiveRoomSubjectPushTip(activity: FragmentActivity) {

    private var popupWindow: SmartPopupWindow


    init {
        // TipView is an inner class so its click listeners can reach this popupWindow; the popup
        // is built once here and shown again on later calls.
        popupWindow = SmartPopupWindow.Builder.build(activity, TipView(activity).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })
            .setOutsideTouchDismiss(false)
            .createPopupWindow()
    }


    /** Shows the tip next to [anchorView] only while notifications are disabled. */
    fun show(context: Context, anchorView: View) {
        // With notifications enabled the call does nothing at all, and a tip that is already
        // visible stays as it is.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            // A visible tip is dismissed first, so the new show places it against the anchor
            // passed in this call.
            if (popupWindow.isShowing) {
                popupWindow.dismiss()
            }
            // The offsets are given in dp and converted to pixels for the display density: 8dp on
            // x and -12dp on y.
            popupWindow.showAtAnchorView(anchorView, 1, 4, context.dip(8), -context.dip(12))
        }
    }

    inner class TipView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : FrameLayout(context, attrs, defStyleAttr) {
        init {
            inflate(context, R.layout.view_live_room_subject_push_tip, this)

            findViewById<IconFontTextView>(R.id.tv_close).setOnClickListener {
                popupWindow.dismiss()
            }

            findViewById<TextView>(R.id.tv_push_open).setOnClickListener {
                // Opens the system settings page for this app's own package, where notifications
                // can be turned on, and then closes the tip.
                context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)))
                popupWindow.dismiss()
            }
        }
    }
}
