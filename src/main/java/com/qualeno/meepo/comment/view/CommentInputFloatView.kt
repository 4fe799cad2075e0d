/*
 * A comment entry bar that shows a rounded hint field and, when a logged-in user taps it, opens
 * CommentInputFragment for the current target, as a reply when one is set. setTarget stores the
 * id, type and reply comment, and the click handler reads them only at tap time. The hint follows
 * login state: it is set at construction and refreshed by bus events.
 */
package com.qualeno.meepo.comment.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import com.qualeno.business.EventID
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindToContext
import com.qualeno.meepo.bean.comment.CommentContent
import com.qualeno.meepo.comment.CommentModule
import com.qualeno.meepo.comment.R
import com.qualeno.meepo.comment.bean.CommentReply
import com.qualeno.meepo.comment.ui.CommentInputFragment

import kotlinx.android.synthetic.main.view_comment_input_float.view.*

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip

import unnamed.getColor

class CommentInputFloatView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    init {
        backgroundColor = getColor(context, R.color.white)
        setPadding(0, context.dip(8), 0, context.dip(8))
        View.inflate(context, R.layout.view_comment_input_float, this)
        tv_comment_input_tips.apply {
            background = GradientDrawable().apply {
                setColor(getColor(context, R.color.xgb_item_divider))
                cornerRadius = context.dip(20).toFloat()
            }
            // AccountAdmin.checkLogin gates the whole action, so neither the input fragment nor
            // the tracking callback runs when it returns false.
            setOnClickListener {
                if (AccountAdmin.checkLogin(context)) {
                    var reply: CommentReply? = null
                    // A reply is built only when replyTarget is set, with root_comment_id and
                    // reply_to_id both set to that comment's id; otherwise reply stays null.
                    replyTarget?.let { comment ->
                        reply = CommentReply().also {
                            it.root_comment_id = comment.id
                            it.reply_to_id = comment.id
                            it.reply_to_user_id = comment.uid
                            it.reply_user = comment.userInfo?.nickName
                        }
                    }

                    // The lambda forwards the sent comment to onCommentSent, if one is present.
                    CommentInputFragment.show(context, targetId, targetType, reply) { onCommentSent?.invoke(it) }
                    trackCallback?.invoke()
                }
            }
        }
        // Refresh the hint whenever bus event 10000 or 10001 arrives
        RxBus.toObservable()
                .filter { it.action == EventID.EVENT_10000 || it.action == EventID.EVENT_10001 }
                .subscribe { updateHints() }
                .bindToContext(context)
        // Sets the hint once before any bus event arrives, so it matches the login state at
        // creation.
        updateHints()
    }

    /**
     * These initializers run after the init block; init only reads these fields inside the click
     * lambda, which runs later.
     */
    private var targetId: String? = null
    private var targetType: String? = null
    private var replyTarget: CommentContent? = null
    private var onCommentSent: ((CommentContent) -> Unit)? = null
    private var trackCallback: (() -> Unit)? = null

    private fun updateHints() {
        if (AccountAdmin.isLoggedIn()) {
            tv_comment_input_tips.hint = CommentModule.hint
        } else {
            tv_comment_input_tips.hint = "\u767b\u5f55\u4ee5\u540e\u53ef\u4ee5\u53d1\u8868\u8bc4\u8bba..."
        }
    }

    /**
     * The Java overload without replyTarget clears any earlier reply target to null.
     */
    @JvmOverloads
    fun setTarget(targetId: String?, targetType: String?, replyTarget: CommentContent? = null) {
        this.targetId = targetId
        this.targetType = targetType
        this.replyTarget = replyTarget
    }

    /**
     * Passing null stops the callback from firing on later taps.
     */
    fun setTrackCallback(call: (() -> Unit)?) {
        trackCallback = call
    }
}
