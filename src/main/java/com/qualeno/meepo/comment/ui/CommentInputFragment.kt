/*
 * Shows a bottom-anchored dialog where the user writes a new comment on a resource or a reply to
 * an existing comment. The companion's show() does the login and duplicate checks. It passes the
 * resource id, type and reply target through fragment arguments, and hands over the success
 * callback directly. The send button hands the text to CommentInputPresenter and keeps the dialog
 * in a sending state until the presenter calls back through onCommentPosted, onError or
 * onApiError. Unsent text is cached per resource id when the dialog closes and restored the next
 * time it opens.
 */
package com.qualeno.meepo.comment.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.qualeno.framework.KeyboardUtil
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.toast
import com.qualeno.meepo.bean.comment.CommentContent
import com.qualeno.meepo.comment.CommentModule
import com.qualeno.meepo.comment.CommentTrackTypeCompat
import com.qualeno.meepo.comment.R
import com.qualeno.meepo.comment.bean.CommentReply
import com.qualeno.meepo.comment.business.CommentBusinessPresenter
import com.qualeno.meepo.comment.business.CommentInputPresenter
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import org.jetbrains.anko.bundleOf

/**
 * 发表评论对话框
 */
class CommentInputFragment : DialogFragment(), CommentInputPresenter.ICommentInputView {

    /**
     * Read from arguments in onCreate. When null, the send methods do nothing and onDismiss caches
     * no draft.
     */
    private var resourceId: String? = null
    private var resourceType: String? = null
    /**
     * A non-null value puts the dialog in reply mode, which changes the hint and makes the send
     * button call sendReply.
     */
    private var replyTo: CommentReply? = null
    private var presenter: CommentInputPresenter? = null
    /**
     * Set when a post goes to the presenter and cleared by any of the three result callbacks.
     * While it is true, tapping outside does not dismiss, but the cancel button still does.
     */
    private var sending = false
    /**
     * Kept only in memory through assignCallback, not in the arguments bundle. It is invoked once,
     * after a successful post.
     */
    private var callback: ((comment: CommentContent) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.view_comment_input, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle takes effect only before the dialog is built, so it has to run here in
        // onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommentBottomDialog)
        presenter = CommentInputPresenter(this)
        presenter?.bindLifecycle(this)
        resourceId = arguments?.getString(RESOURCE_ID_KEY)
        resourceType = arguments?.getString(RESOURCE_TYPE_KEY)
        replyTo = arguments?.getSerializable(REPLY_TO_KEY) as? CommentReply
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog is created, so its attributes are set here. The
        // dialog spans the full width, sits at the bottom, and its height wraps its content.
        val window = dialog!!.window
        val layoutParams = window!!.attributes
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog!!.window!!.attributes = layoutParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Slides the input panel to translationY 0 over 400 ms, starting from whatever offset the
        // layout gives it.
        requireView().findViewById<RelativeLayout>(R.id.layout_comment_put).animate().setDuration(400).translationY(0f).start()
        requireView().findViewById<RelativeLayout>(R.id.layout_root).setOnClickListener {
            if (!sending) dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_action_cancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_action_send).setOnClickListener {
            val type = CommentTrackTypeCompat.toTrackType(resourceType)
            TrackMultiple.trackEventPairs("Comment_Send_Click", Pair("function", type))

            // Sending runs only after the account passes the mobile-binding check. The runnable
            // then chooses the reply or comment path depending on whether a reply target was
            // passed in.
            AccountAdmin.requireBindMobile(context, Runnable {
                if (replyTo != null) {
                    sendReply()
                } else {
                    sendComment()
                }
            })
        }

        KeyboardUtil.toggleKeyboard(requireView().findViewById<EditText>(R.id.et_comment_content))

        if (replyTo != null) requireView().findViewById<EditText>(R.id.et_comment_content).hint = "回复@${replyTo?.reply_user}"
        else requireView().findViewById<EditText>(R.id.et_comment_content).hint = CommentModule.currentHint()
        // Prefills the draft that onDismiss cached for this resource id, and the next line moves
        // the cursor to its end. For example, a cached "hello" puts the cursor at index 5.
        requireView().findViewById<EditText>(R.id.et_comment_content).setText(resourceId?.let { CommentBusinessPresenter.getCachedText(it) })
        requireView().findViewById<EditText>(R.id.et_comment_content).setSelection(requireView().findViewById<EditText>(R.id.et_comment_content).text.length)

    }

    private fun sendComment() {
        // The text is trimmed, so whitespace-only input counts as empty and shows a toast instead
        // of posting.
        val content = requireView().findViewById<EditText>(R.id.et_comment_content).text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            toast("内容不能为空")
            return
        }
        if (resourceId != null) {
            // resourceType is asserted non-null here, so callers must pass it whenever they pass a
            // resource id.
            presenter?.postComment(resourceType!!, resourceId!!, content)
            requireView().findViewById<LinearLayout>(R.id.layout_loading).setVisibility(View.VISIBLE)
            sending = true
            // The send button stays disabled until a presenter callback re-enables it, so one tap
            // yields one post.
            requireView().findViewById<TextView>(R.id.tv_action_send)?.isEnabled = false
        }
    }

    private fun sendReply() {
        val content = requireView().findViewById<EditText>(R.id.et_comment_content).text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            toast("内容不能为空")
            return
        }
        if (resourceId != null) {
            // Writes the typed text into the reply object that came from the arguments before
            // handing it to postReply.
            replyTo?.content = content
            presenter?.postReply(resourceType!!, resourceId!!, replyTo)
            requireView().findViewById<LinearLayout>(R.id.layout_loading)?.setVisibility(View.VISIBLE)
            sending = true
            requireView().findViewById<TextView>(R.id.tv_action_send)?.isEnabled = false
        }
    }

    /**
     * Called only from show(), between creating the fragment and showing it.
     */
    private fun assignCallback(listener: ((comment: CommentContent) -> Unit)?) {
        callback = listener
    }

    override fun onCommentPosted(comment: CommentContent) {
        sending = false
        requireView().findViewById<TextView>(R.id.tv_action_send)?.isEnabled = true
        requireView().findViewById<LinearLayout>(R.id.layout_loading)?.setVisibility(View.GONE)
        // Clearing the field before dismiss means onDismiss caches an empty draft for this
        // resource.
        requireView().findViewById<EditText>(R.id.et_comment_content)?.setText(null as CharSequence?)
        // Tags the returned comment with the resource id before it reaches the caller's callback.
        comment.messageId = resourceId


        toast("评论发表成功")
        dismiss()
        // Runs after dismiss, so the callback sees the dialog already closing.
        callback?.invoke(comment)

    }

    /**
     * Restores the idle UI and keeps the typed text so the user can retry. The interface's default
     * handling decides the return value.
     */
    override fun onError(throwable: Throwable): Boolean {
        sending = false
        requireView().findViewById<TextView>(R.id.tv_action_send)?.isEnabled = true
        requireView().findViewById<LinearLayout>(R.id.layout_loading)?.setVisibility(View.GONE)
        return super<CommentInputPresenter.ICommentInputView>.onError(throwable)
    }

    override fun onApiError(code: Int, msg: String): Boolean {
        sending = false
        requireView().findViewById<TextView>(R.id.tv_action_send)?.isEnabled = true
        requireView().findViewById<LinearLayout>(R.id.layout_loading)?.setVisibility(View.GONE)
        return super<CommentInputPresenter.ICommentInputView>.onApiError(code, msg)
    }

    /**
     * Every dismissal path ends here: outside tap, cancel, or success. It hides the keyboard and
     * stores the trimmed text as the draft for this resource.
     */
    override fun onDismiss(dialog: DialogInterface) {
        KeyboardUtil.hideKeyboard(activity)
        if (resourceId != null) {
            val text = view?.findViewById<EditText>(R.id.et_comment_content)?.text.toString()
            CommentBusinessPresenter.putCachedText(resourceId!!, text.trim())
        }
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "CommentInputFragment"

        private const val RESOURCE_ID_KEY = "EXTRA_RESOURCE_ID"
        private const val RESOURCE_TYPE_KEY = "EXTRA_RESOURCE_TYPE"
        private const val REPLY_TO_KEY = "EXTRA_REPLY_TO"

        @JvmStatic
        @JvmOverloads
        fun show(context: Context?, resourceId: String?, resourceType: String?, reply: CommentReply? = null, callback: ((comment: CommentContent) -> Unit)? = null) {
            // A user who is not logged in gets a toast and the login route instead of the dialog.
            if (!AccountAdmin.isLoggedIn()) {
                toast("登录以后才能发表评论")
                Router.open(context, "https://app.example/login")
                return
            }
            // A support fragment manager is needed, so other contexts are ignored without any
            // message.
            if (context !is AppCompatActivity) {
                return
            }
            // Finding a fragment with this tag means a dialog is already open, so a second one is
            // not shown.
            if (context.supportFragmentManager.findFragmentByTag(TAG) != null) {
                return
            }
            // showNow commits synchronously, so the tag is registered at once and an immediate
            // second call to show() sees it.
            CommentInputFragment().apply {
                arguments = bundleOf(RESOURCE_ID_KEY to resourceId, RESOURCE_TYPE_KEY to resourceType, REPLY_TO_KEY to reply)
            }.apply {
                this.assignCallback(callback)
            }.showNow(context.supportFragmentManager, TAG)
        }
    }

}
