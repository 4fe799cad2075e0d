/*
 * Implements a rounded, outlined progress button that shows and toggles whether the user follows a
 * Subject. setData stores the subject, copies its following flag into the private following field,
 * and repaints the button through the current StyleProvider, which reads followStatus to choose
 * text and colors. Every click goes through OnClickWrapperListener, which runs any outer listener,
 * shows progress and asks BusinessPresenter to change the follow state. The reply arrives in
 * onResult as an EVENT_50001 SubjectFollowEvent, which updates the subject, hides progress and
 * repaints. Until setData is called, a click only runs the outer listener.
 */
package com.qualeno.meepo.base.subject

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.qualeno.business.EventID
import com.qualeno.business.polling.IPollingView
import com.qualeno.business.polling.PollingAttachListener
import com.qualeno.framework.widget.CornersProgressButton
import com.qualeno.meepo.base.R
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.base.business.SubjectFollowEvent
import com.qualeno.meepo.bean.subject.Subject
import org.jetbrains.anko.dip

class SubjectFollowButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CornersProgressButton(context, attrs, defStyleAttr), IPollingView {
    companion object {
        /**
         * Outlined look: when not followed, the background is transparent and the text, progress
         * and stroke use xgb_stock_up. When followed, every color is the same as in WHITE_STYLE.
         */
        private val DEFAULT_STYLE = object : StyleProvider {
            override fun getFollowText(btn: SubjectFollowButton): CharSequence = if (btn.followStatus) "已关注" else "关注"

            override fun getProgressColor(btn: SubjectFollowButton): Int {
                return if (btn.followStatus) {
                    ContextCompat.getColor(btn.context, R.color.grey_hint)
                } else {
                    ContextCompat.getColor(btn.context, R.color.xgb_stock_up)
                }
            }

            override fun getTextUnPressColor(btn: SubjectFollowButton): Int = if (btn.followStatus) {
                ContextCompat.getColor(btn.context, R.color.grey_hint)
            } else {
                ContextCompat.getColor(btn.context, R.color.xgb_stock_up)
            }

            override fun getTextPressColor(btn: SubjectFollowButton): Int = if (btn.followStatus) {
                ContextCompat.getColor(btn.context, R.color.grey_hint)
            } else {
                ContextCompat.getColor(btn.context, R.color.xgb_stock_up)
            }

            override fun getBtnPressColor(btn: SubjectFollowButton): Int = if (btn.followStatus) {
                ContextCompat.getColor(btn.context, R.color.light_grey)
            } else {
                ContextCompat.getColor(btn.context, R.color.xgb_stock_up)
            }

            override fun getBtnUnPressColor(btn: SubjectFollowButton): Int = if (btn.followStatus) {
                ContextCompat.getColor(btn.context, R.color.light_grey)
            } else {
                ContextCompat.getColor(btn.context, R.color.transparent)
            }

            override fun getStrokeColor(btn: SubjectFollowButton): Int = if (btn.followStatus) {
                ContextCompat.getColor(btn.context, R.color.light_grey)
            } else {
                ContextCompat.getColor(btn.context, R.color.xgb_stock_up)
            }
        }
        /**
         * Filled look: when not followed, the background and stroke are xgb_stock_up and the text
         * and progress are white. The followed colors are the same as in DEFAULT_STYLE.
         */
        private val WHITE_STYLE = object : StyleProvider {
            override fun getFollowText(btn: SubjectFollowButton): CharSequence = if (btn.followStatus) "已关注" else "关注"

            override fun getProgressColor(btn: SubjectFollowButton): Int = if (btn.followStatus) {
                ContextCompat.getColor(btn.context, R.color.grey_hint)
            } else {
                ContextCompat.getColor(btn.context, R.color.white)
            }

            override fun getTextUnPressColor(btn: SubjectFollowButton): Int = if (btn.followStatus) {
                ContextCompat.getColor(btn.context, R.color.grey_hint)
            } else {
                ContextCompat.getColor(btn.context, R.color.white)
            }

            override fun getTextPressColor(btn: SubjectFollowButton): Int {
                return if (btn.followStatus) {
                    ContextCompat.getColor(btn.context, R.color.grey_hint)
                } else {
                    ContextCompat.getColor(btn.context, R.color.white)
                }
            }

            override fun getBtnPressColor(btn: SubjectFollowButton): Int {
                return if (btn.followStatus) {
                    ContextCompat.getColor(btn.context, R.color.light_grey)
                } else {
                    ContextCompat.getColor(btn.context, R.color.xgb_stock_up)
                }
            }

            override fun getBtnUnPressColor(btn: SubjectFollowButton): Int {
                return if (btn.followStatus) {
                    ContextCompat.getColor(btn.context, R.color.light_grey)
                } else {
                    ContextCompat.getColor(btn.context, R.color.xgb_stock_up)
                }
            }

            override fun getStrokeColor(btn: SubjectFollowButton): Int {
                return if (btn.followStatus) {
                    ContextCompat.getColor(btn.context, R.color.light_grey)
                } else {
                    ContextCompat.getColor(btn.context, R.color.xgb_stock_up)
                }
            }

        }

        fun getDefaultStyle(): StyleProvider {
            return DEFAULT_STYLE
        }

        fun getWhiteStyle(): StyleProvider {
            return WHITE_STYLE
        }

        /**
         * applyStyle calls each getter with this button, and each getter branches on
         * btn.followStatus, so a provider gives correct results only after following has been
         * synced from the subject.
         */
        interface StyleProvider {
            fun getFollowText(btn: SubjectFollowButton): CharSequence
            fun getProgressColor(btn: SubjectFollowButton): Int
            fun getTextUnPressColor(btn: SubjectFollowButton): Int
            fun getTextPressColor(btn: SubjectFollowButton): Int
            fun getBtnPressColor(btn: SubjectFollowButton): Int
            fun getBtnUnPressColor(btn: SubjectFollowButton): Int
            fun getStrokeColor(btn: SubjectFollowButton): Int
        }
    }

    private var subject: Subject? = null
    var selectedText: String = ""
        set(value) {
            field = value
        }
    var normalText: String = ""
        set(value) {
            field = value
        }
    /**
     * Receives the subject id on each click that sends a follow request, just before the request
     * is made.
     */
    var trackAction: ((String) -> Unit)? = null
    /**
     * Assigning a provider only stores it; the button is repainted with it on the next setData
     * call or the next matching onResult.
     */
    var style: StyleProvider = WHITE_STYLE
        set(value) {
            field = value
        }

    init {
        // Passes this view, as an IPollingView, to a listener that observes when the button is
        // attached to or detached from a window.
        addOnAttachStateChangeListener(PollingAttachListener(this))
        // Installs the follow-toggling wrapper even when no outer listener is set
        setOnClickListener { _ ->
        }
        // Both values are given in dp and converted to pixels for the current screen density.
        setStrokeWidth(context.dip(1.5f))
        setRadius(context.dip(40).toFloat())
        style = WHITE_STYLE
    }

    /**
     * Every listener, including null, is wrapped, so the follow request still fires on click even
     * when a caller replaces or clears the listener.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        super.setOnClickListener(OnClickWrapperListener(listener))
    }

    inner class OnClickWrapperListener(val listener: View.OnClickListener?) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The outer listener runs first and sees the state from before the request. If subject
            // is null, no progress, tracking or request happens.
            listener?.onClick(v)
            subject?.let {
                showProgress()
                trackAction?.invoke(it.id)
                // Passes the current following flag, not the target state. subject.following
                // changes only later, in onResult.
                BusinessPresenter.followSubject(it.id,  it.following)
            }
        }
    }

    /**
     * Fills only selectedText and normalText; the label that is actually shown is set by the
     * StyleProvider in applyStyle.
     */
    private fun updateTexts() {
        if (subject != null) {
            selectedText = "已关注"
            normalText = "关注"
        }
    }

    private fun syncFollowStatus() {
        subject?.let {
            Log.d("SubjectFollowButton", "subscribeType: " + it.subscribeType + " , following: " + it.following)
            // following backs followStatus, which every StyleProvider getter reads.
            following = it.following
        }

    }

    private var following = false
    fun setData(data: Subject) {
        subject = data

        // syncFollowStatus must run before applyStyle, or the style would read the follow state of
        // the previous subject.
        updateTexts()
        syncFollowStatus()
        applyStyle()
    }


    override fun onRegister() {
    }

    override fun onUnRegister() {
    }

    override fun onResult(action: Int, params: Any?) {
        // Ignores replies for other subjects by comparing ids. TextUtils.equals counts two null
        // ids as equal.
        if (action == EventID.EVENT_50001 && params is SubjectFollowEvent) {
            val id = params.id
            if (TextUtils.equals(id, subject?.id)) {
                // Writes the new state into the Subject object itself, so the next click sends the
                // updated flag.
                subject?.following = params.isFollow
                syncFollowStatus()
                hideProgress()
                applyStyle()
            }
        }
    }

    /**
     * Sets the text, then six colors, each taken from the current style according to followStatus.
     */
    private fun applyStyle() {
        setText(style.getFollowText(this))

        setProgressColor(style.getProgressColor(this))

        setTextUnPressColor(style.getTextUnPressColor(this))

        setTextPressColor(style.getTextPressColor(this))

        setBtnUnPressColor(style.getBtnUnPressColor(this))

        setBtnPressColor(style.getBtnPressColor(this))

        setStrokeColor(style.getStrokeColor(this))
    }

    val followStatus: Boolean
        get() = following

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        // Clears any running progress spinner whenever the window gains or loses focus.
        hideProgress()
        super.onWindowFocusChanged(hasWindowFocus)
    }
}
