/*
 * A bottom-anchored dialog lets a logged-in user type and send a comment on a live-room item. The
 * companion entry point sends logged-out users to a login route with a toast. Otherwise it shows
 * one instance per activity, passing the id, type, resource type and reply id as arguments.
 * onViewCreated copies those arguments into fields and wires up cancel, send, the character
 * counter and the soft keyboard. Send validates the trimmed text, shows a progress dialog and
 * hands the text to the presenter, whose success or error callbacks close that dialog again.
 */
package com.qualeno.meepo.liveroom.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.qualeno.framework.KeyboardUtil
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.LocalConfig
import com.qualeno.framework.app.showToast
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.ProgressDialogView
import com.qualeno.meepo.liveroom.R
import com.qualeno.meepo.liveroom.business.StreamerPublishPresenter
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import unnamed.getColor

/**
 * 底部弹出式评论框
 */
class LiveRoomPublishFragment : DialogFragment(), StreamerPublishPresenter.IPublishView {

    /**
     * Argument keys shared by showIfLoggedIn, which writes them, and onViewCreated, which reads
     * them back; TAG also identifies an already-shown instance.
     */
    companion object {
        private const val ARG_ID = "id"

        private const val ARG_TYPE = "type"

        private const val ARG_RESOURCE_TYPE = "resource_type"

        private const val ARG_REPLY_ID = "reply_id"

        private const val TAG = "LiveRoomPublishFragment"

        /**
         * Character limit used both by the send check and by the counter; for example, 150
         * characters turns the counter to the accent color and send shows the too-long toast.
         */
        private const val MAX_CONTENT_LENGTH = 144

        /**
         * 根据登录状态决定跳登录页还是弹出评论框。
         * @param resourceType 内容类型，调用接口参数
         * @param id 内容id
         * @param type 消息类型，调用接口参数
         * @param replyId 回复的id
         */
        @JvmStatic
        fun showIfLoggedIn(context: Context?, id: Long, resourceType: String, replyId: Long? = null, type: String? = "interactive") {
            // A logged-out user gets a toast and the login route, and no dialog is created.
            if (!AccountAdmin.isLoggedIn()) {
                //没登录，弹登录页，否则弹出输入框弹窗
                showToast("登录以后才能发表评论")
                Router.open(context, "https://stocks.example/login")
            } else {
                // Only an AppCompatActivity context gets a dialog; any other context, including
                // null, silently does nothing.
                if (context is AppCompatActivity)
                    // The tag lookup keeps repeated taps from stacking a second dialog on top of
                    // the first.
                    if (context.supportFragmentManager.findFragmentByTag(TAG) == null) {
                        val fragment = LiveRoomPublishFragment()
                        fragment.arguments = bundleOf(ARG_ID to id, ARG_TYPE to type, ARG_RESOURCE_TYPE to resourceType, ARG_REPLY_ID to replyId)
                        // showNow commits synchronously, so the tag is already registered when the
                        // next call runs its findFragmentByTag check.
                        fragment.showNow(context.supportFragmentManager, TAG)
                    }
            }
        }


    }


    /**
     * The presenter is created lazily on first access, which happens in onCreate when its
     * lifecycle is bound to this fragment.
     */
    private val presenter by lazy {
        StreamerPublishPresenter(this)
    }

    /**
     * These fields keep their defaults until onViewCreated fills them from the arguments.
     */
    private var id = 0L

    //资源类型
    private var resourceType = ""

    //评论类型
    private var type = "interactive"

    /**
     * This is null only if the fragment has no arguments, because Bundle.getLong returns 0 for a
     * missing or null entry.
     */
    private var replyId: Long? = null


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.view_live_room_publish_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is built, which is why it is called in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.CommentBottomDialog)
        presenter.bindLifecycle(this)
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so the full-width, wrap-height, bottom-gravity
        // layout is applied here.
        val window = dialog!!.window!!
        val params = window.attributes
        params.gravity = Gravity.BOTTOM
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        id = arguments?.getLong(ARG_ID) ?: 0
        resourceType = arguments?.getString(ARG_RESOURCE_TYPE) ?: ""
        type = arguments?.getString(ARG_TYPE) ?: "interactive"
        replyId = arguments?.getLong(ARG_REPLY_ID)
        requireView().findViewById<TextView>(R.id.tv_action_cancel).setOnClickListener {
            // The keyboard is hidden before dismissing, so it does not stay open over the
            // activity.
            KeyboardUtil.hideKeyboard(requireView().findViewById<View>(R.id.et_comment_content))
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_action_send).setOnClickListener {
            // The send logic runs only inside the callback that requireBindMobile invokes, while
            // the tracking event below fires on every tap whatever the outcome.
            AccountAdmin.requireBindMobile(context, Runnable {
                // The trimmed text is used only for validation; for example, an input of "   "
                // trims to empty and shows the empty-content toast.
                val content = requireView().findViewById<EditText>(R.id.et_comment_content).text.trim()
                when {
                    TextUtils.isEmpty(content) -> {
                        showToast("内容不能为空")
                    }
                    content.length > MAX_CONTENT_LENGTH -> showToast("输入内容太长")
                    else -> {
                        // This progress dialog is closed by onError, by onApiError, or by
                        // onDismiss after success.
                        ProgressDialogView.showDialog(activity)
                        presenter.publish(id, requireView().findViewById<EditText>(R.id.et_comment_content).text, type, resourceType, replyId)
                    }
                }
            })
            TrackMultiple.trackEvent("Liveroom_Send_Click", id.toString())
        }


        // The counter starts at "0/144" before the watcher's first update.
        val tvContentLength = requireView().findViewById<TextView>(R.id.tv_content_length)
        tvContentLength.text = "0/$MAX_CONTENT_LENGTH"
        requireView().findViewById<EditText>(R.id.et_comment_content).addTextChangedListener(TextChangeListener())

        //弹出软键盘
        KeyboardUtil.toggleKeyboard(requireView().findViewById(R.id.et_comment_content))

        //根据replyId决定输入框的提示语
        if (replyId == null || replyId != 0L) {
            requireView().findViewById<EditText>(R.id.et_comment_content).hint = "回复@:"
        } else {
            requireView().findViewById<EditText>(R.id.et_comment_content).hint = LocalConfig.getString("comment_hint")
        }
    }

    /**
     * dismiss leads to onDismiss, which also clears the progress dialog.
     */
    override fun onPublishSuccess() {
        showToast("发送成功")
        dismiss()
    }

    /**
     * The progress dialog is cleared, and super's return value is passed through unchanged.
     */
    override fun onError(throwable: Throwable): Boolean {
        ProgressDialogView.dismissDialog()
        return super.onError(throwable)
    }

    override fun onApiError(code: Int, msg: String): Boolean {
        ProgressDialogView.dismissDialog()
        return super.onApiError(code, msg)
    }

    /**
     * Clearing here covers every way of closing the dialog, including cancel and back.
     */
    override fun onDismiss(dialog: DialogInterface) {
        ProgressDialogView.dismissDialog()
        super.onDismiss(dialog)
    }

    /**
     * The watcher rebuilds the "length/limit" counter on every edit, and only the length part is
     * colored.
     */
    private inner class TextChangeListener : TextWatcher {

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            // For example, 145 characters renders "145" in the accent color followed by "/144",
            // and 144 characters uses the normal color.
            if ((s?.length?:0) > MAX_CONTENT_LENGTH) {
                requireView().findViewById<TextView>(R.id.tv_content_length).text = Spanny().append(s?.length.toString(), ForegroundColorSpan(getColor(activity as Context, R.color.colorAccent))).append("/").append(MAX_CONTENT_LENGTH.toString())
            } else {

                requireView().findViewById<TextView>(R.id.tv_content_length).text = Spanny().append(s?.length.toString(), ForegroundColorSpan(getColor(activity as Context, R.color.black_main_02))).append("/").append(MAX_CONTENT_LENGTH.toString())
            }
        }

        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }
    }
}
