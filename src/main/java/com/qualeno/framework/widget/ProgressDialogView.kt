/*
 * Shows a modal progress dialog as a DialogFragment, tracking the latest instance in the companion
 * object. showDialog dismisses the previously tracked instance if it is attached, then creates a
 * new one with the tip text and cancelable flag in its arguments and adds it through a fragment
 * transaction. dismissDialog dismisses whichever instance is tracked. The tip is read when the
 * view is built, and the cancelable flag is applied in onStart.
 */
package com.qualeno.framework.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import kotlinx.android.synthetic.main.view_progress_dialog.view.*

import unnamed.dpToPx

class ProgressDialogView : DialogFragment() {

    companion object {
        /**
         * Holds the last instance created by showDialog; nothing here clears it after dismissal.
         */
        private var currentInstance: ProgressDialogView? = null

        @JvmStatic
        fun dismissDialog() {
            // Allows dismissing even after the host's state has been saved.
            currentInstance?.dismissAllowingStateLoss()
        }

        @JvmStatic
        @JvmOverloads
        fun showDialog(activity: FragmentActivity?, tips: String? = null, cancelable: Boolean = true) {
            // dismiss() is only called while the old instance is associated with a fragment manager,
            // including while its add is still pending, since otherwise it has no manager to remove it from.
            if (currentInstance?.fragmentManager != null) {
                currentInstance?.dismiss()
            }
            currentInstance = ProgressDialogView()

            val bundle = Bundle()
            bundle.putString("EXTRA_TIPS", tips)
            bundle.putBoolean("EXTRA_CANCEL", cancelable)
            currentInstance?.arguments = bundle

            // When the activity is null, nothing is shown, but currentInstance has already been
            // replaced; commit is asynchronous.
            activity?.supportFragmentManager?.beginTransaction()?.add(currentInstance!!, "Progress")?.commit()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    override fun getTheme(): Int {
        return R.style.ProgressDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val gradientDrawable = GradientDrawable()
        // The 8dp rounded corners and a black fill at alpha 180 of 255 give a translucent dark
        // panel.
        gradientDrawable.cornerRadius = (activity as Context).dpToPx(8f).toFloat()
        gradientDrawable.setColor(Color.argb(180, 0, 0, 0))
        val root = inflater.inflate(R.layout.view_progress_dialog, container, false)
        // The tips view is made visible only when a non-null tip was passed; otherwise the
        // layout's own visibility stays.
        arguments?.getString("EXTRA_TIPS")?.let {
            root.txt_progress_tips.visibility = View.VISIBLE
            root.txt_progress_tips.text = it
        }
        root?.background = gradientDrawable
        return root
    }

    override fun onStart() {
        super.onStart()
        // Set here because the dialog exists by onStart; this defaults to cancelable when the
        // arguments or the key are missing.
        dialog?.setCancelable(getArguments()?.getBoolean("EXTRA_CANCEL") ?: true)
        // Touching outside never dismisses the dialog, even when it is cancelable.
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
