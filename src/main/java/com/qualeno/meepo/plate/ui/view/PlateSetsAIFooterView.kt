/*
 * A load-more footer button that is driven only by RxBus events, never by direct calls from the
 * list. While attached, it resets the button when it sees 30004 and switches to a grey, disabled
 * final state when it sees 30005. The subscription is bound to this view and released on detach,
 * so events posted while detached are missed. setLoadMoreVisible only toggles the button's
 * visibility, not its state.
 */
package com.qualeno.meepo.plate.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.business.EventID
import com.qualeno.framework.rx.Disposables
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindTo
import com.qualeno.framework.widget.CornersProgressButton
import com.qualeno.meepo.market.R
import kotlinx.android.synthetic.main.footer_platesets_ai.view.*
import unnamed.getColor

/**
 * @desc: 底部按钮加载更多
 **/
class PlateSetsAIFooterView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.footer_platesets_ai, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Every attached instance listens on the shared bus, so a 30004 or 30005 posted from any
        // screen updates this button too.
        RxBus.toObservable().subscribe { rxBusEvent ->
            when (rxBusEvent.action) {
                // 30004 is posted after every request ends, success or failure, so the spinner
                // always stops.
                EventID.EVENT_30004 -> {//请求数据完成
                    btn_load_more.setText("加载更多")
                    btn_load_more.hideProgress()
                }
                EventID.EVENT_30005 -> {//加载完成
                    btn_load_more.setText("已全部加载")
                    btn_load_more.setTextUnPressColor(getColor(this@PlateSetsAIFooterView.context, R.color.white))
                    btn_load_more.setBtnUnPressColor(getColor(this@PlateSetsAIFooterView.context, R.color.grey_hint))
                    btn_load_more.hideProgress()
                    // Nothing in this class turns the button back on or restores its colours. A
                    // later 30004 only resets the text and progress.
                    btn_load_more.isEnabled = false
                }
            }
        }.bindTo(this)
    }

    override fun onDetachedFromWindow() {
        // Releases what bindTo(this) registered in onAttachedToWindow, before the base detach
        // runs.
        Disposables.dispose(this)
        super.onDetachedFromWindow()
    }

    fun setLoadMoreVisible(visible: Boolean) {
        btn_load_more.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
