/*
 * Shows a modal consent dialog for the user agreement and privacy policy and records the outcome.
 * onViewCreated turns the two titles in the content text into links that open bundled HTML pages
 * in MBrowserActivity. It also wires the agree and cancel buttons. Agreeing sets agreed and
 * dismisses; cancel first swaps in a second prompt, and only a second press dismisses. onDismiss
 * then writes to LocalConfig, so agreed must be set before dismiss() runs.
 */
package com.qualeno.meepo.ui.view

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.qualeno.business.EventID
import com.qualeno.framework.app.LocalConfig
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.utilities.link.Link
import com.qualeno.framework.utilities.link.LinkBuilder
import com.qualeno.meepo.R
import com.qualeno.meepo.base.DialogLooper
import com.qualeno.meepo.base.MBrowserActivity
import unnamed.getColor
import java.util.Calendar

class BaoerProtocolDialog : DialogFragment() {

    /**
     * True until the first cancel press; after that the cancel button dismisses instead of showing
     * the second prompt.
     */
    private var showingInitialPrompt = true
    /**
     * Read in onDismiss to choose which LocalConfig key is written.
     */
    private var agreed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.WSCNBusinessDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_dialog_protocol, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each Link matches its text inside tv_content. The asset URL is passed to the browser
        // activity with the ?hideshare=true query.
        LinkBuilder.from(view.findViewById<TextView>(R.id.tv_content))
                .addLink(Link("《选股宝用户协议》").setTextColor(getColor(activity as Context, R.color.colorAccent)).setUnderlined(false).setClickListener(Link.OnClickListener {
                    val intent = Intent(context, MBrowserActivity::class.java)
                    intent.putExtra("url", "file:///android_asset/protocol/user_protocol.html?hideshare=true")
                    startActivity(intent)
                }))
                .addLink(Link("《隐私政策》").setTextColor(getColor(activity as Context, R.color.colorAccent)).setUnderlined(false).setClickListener(Link.OnClickListener {
                    val intent = Intent(context, MBrowserActivity::class.java)
                    intent.putExtra("url", "file:///android_asset/protocol/user_privacy.html?hideshare=true")
                    startActivity(intent)
                })).build()
        // Together with isCancelable returning false, neither an outside touch nor the back key
        // closes the dialog, so the buttons are the only way out.
        dialog?.setCanceledOnTouchOutside(false)
        view.findViewById<TextView>(R.id.tv_agree).setOnClickListener { agreeAndDismiss() }
        // First cancel shows a second prompt, the next one closes the dialog
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            if (showingInitialPrompt) {
                showDisagreePrompt()
            } else {
                dismissDialog()
            }
        }
    }


    /**
     * Runs after either button dismisses. The day is stored as a string, so February 1 gives "32".
     * markBusy on DialogLooper is called in both branches before the superclass handles the
     * dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        // Remember the agreement, or else the day of year the dialog was declined
        if (agreed) {
            LocalConfig.put("show_protocol_dialog", true)
        } else {
            val calendar = Calendar.getInstance()
            LocalConfig.put("show_protocol_dialog_time", calendar.get(Calendar.DAY_OF_YEAR).toString())
        }
        DialogLooper.getInstance().markBusy()
        super.onDismiss(dialog)
    }

    /**
     * EVENT_103 is posted on RxBus first. agreed is set before dismiss() so that onDismiss stores
     * the agreement.
     */
    private fun agreeAndDismiss() {
        agreed = true
        RxBus.post(EventID.EVENT_103)
        dismiss()
    }

    /**
     * Reuses the same view: it hides the link text and relabels the title and cancel button, while
     * the agree button stays active.
     */
    private fun showDisagreePrompt() {
        showingInitialPrompt = false
        requireView().findViewById<TextView>(R.id.tv_title).text = "不同意将无法体验我们更优质的产品和服务"
        requireView().findViewById<TextView>(R.id.tv_content).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_cancel).text = "不同意"
    }


    private fun dismissDialog() {
        dismiss()
    }

    override fun isCancelable(): Boolean {
        return false
    }

    companion object {

        private const val TAG = "BaoerProtocolDialog"

        /**
         * Does nothing when context is not an AppCompatActivity or a fragment with TAG is already
         * added, so repeated calls don't stack dialogs. commitAllowingStateLoss lets the add go
         * through even after the activity has saved its state.
         */
        @JvmStatic
        fun show(context: Context) {
            (context as? AppCompatActivity)?.let {
                if (it.supportFragmentManager.findFragmentByTag(TAG) == null) {
                    it.supportFragmentManager.beginTransaction().add(BaoerProtocolDialog(), TAG).commitAllowingStateLoss()
                }
            }
        }
    }

}
