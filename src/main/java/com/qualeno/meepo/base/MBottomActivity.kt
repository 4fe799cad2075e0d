/*
 * Shows a subclass's content as a bottom sheet inside a fixed layout with a title, an optional
 * positive button and a negative button. initView fills these from the overridable getters,
 * inflates the subclass layout into the content container and slides the sheet into place. Both
 * the negative button and the back key close through dismiss, which slides the sheet down before
 * finishing. Button callbacks are read at click time, so the setters may be called before or after
 * initView.
 */
package com.qualeno.meepo.base

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import org.jetbrains.anko.dip

abstract class MBottomActivity<P : IPresenterLifecycle> : BusinessActivity<P>() {
    /**
     * Null until set. With no action set, the negative button still dismisses and the positive
     * button does nothing.
     */
    private var positiveAction: (() -> Unit)? = null
    private var negativeAction: (() -> Unit)? = null

    fun setPositiveAction(positiveAction: () -> Unit) {
        this.positiveAction = positiveAction
    }

    fun setNegativeAction(negativeAction: () -> Unit) {
        this.negativeAction = negativeAction
    }

    @LayoutRes
    abstract fun getContentLayoutId(): Int

    abstract fun getBottomTitle(): String

    open fun getPositiveText() = "确认"

    /**
     * Note the sense: initView zeroes the outer container's padding only when this returns false.
     */
    open fun shouldResetPadding() = true

    open fun showPositiveButton() = false

    open fun getNegativeText() = "取消"

    override fun supportSlideBack(): Boolean = false

    override fun supportWindowAnimation() = false

    override fun getLayoutId(): Int {
        return R.layout.activity_group_bottom
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_bottom_title).text = getBottomTitle()
        if (showPositiveButton()) {
            findViewById<TextView>(R.id.tv_bottom_positive).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_bottom_positive).text = getPositiveText()
            findViewById<TextView>(R.id.tv_bottom_positive).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        positiveAction?.invoke()
                    }
                })
        } else {
            findViewById<TextView>(R.id.tv_bottom_positive).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_bottom_negative).text = getNegativeText()
        findViewById<TextView>(R.id.tv_bottom_negative).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    negativeAction?.invoke()
                    // The callback runs before the slide-out starts, while the sheet is still
                    // visible.
                    dismiss()
                }
            })
        if (getContentLayoutId() != 0) {
            // Inflating with a null parent drops the content root's layout_ attributes, so the
            // frame gives it default layout parameters.
            findViewById<FrameLayout>(R.id.content_container).addView(layoutInflater.inflate(getContentLayoutId(), null))
        }
        if (!shouldResetPadding()) {
            resetContainerPadding()
        }
        showBottomView()
    }

    /**
     * Animates translationY back to 0, so the sheet only moves if it starts offset.
     */
    fun showBottomView() {
        findViewById<RelativeLayout>(R.id.bottom_view).animate()
            .translationY(0f)
            .setDuration(300)
            .start()
    }

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        overridePendingTransition(0, 0)
    }

    /**
     * Routed through dismiss so the back key slides the sheet out instead of finishing at once.
     */
    override fun onBackPressed() {
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        overridePendingTransition(R.anim.custom_fade_in, R.anim.custom_fade_out)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.custom_fade_in, R.anim.custom_fade_out)
    }

    fun dismiss() {
        findViewById<RelativeLayout>(R.id.bottom_view).animate()
            .translationY(dip(500).toFloat())
            .setDuration(300)
            .withEndAction {
                finish()
            }
            .start()
    }

    private fun resetContainerPadding() {
        findViewById<FrameLayout>(R.id.bottom_activity_container).setPadding(0, 0, 0, 0)
    }
}
