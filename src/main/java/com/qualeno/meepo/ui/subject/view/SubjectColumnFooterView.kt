/*
 * Shows a subscribe button under a column's page. It starts hidden and becomes visible through
 * setData only for a subscribable subject that is not yet subscribed. While the view is alive, it
 * listens on the event bus for event 96001 and uses a String parameter from it as the button's
 * text.
 */
package com.qualeno.meepo.ui.subject.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.qualeno.business.EventID
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.XGBLifeHelper
import com.qualeno.meepo.R
import com.qualeno.meepo.base.purchase.PurchaseButton
import com.qualeno.meepo.bean.subject.v2.SubjectV2

/**
 * The subscribe bar under a column's page: shown for a column that can be subscribed and is not
 * yet; its text is the bottom text that the page's WTF content posts (96001).
 */
class SubjectColumnFooterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_subject_column_footer, this)
        // The view stays hidden until setData decides, so it never shows for a subject it hasn't
        // seen.
        visibility = View.GONE
        // The bus watcher is tied to this view's lifecycle through XGBLifeHelper. A text event can
        // arrive before or after setData, and it only changes the button's text.
        XGBLifeHelper(this).addToWatchList(object : XGBLifeHelper.OnXGBLifeAdapter() {
            override fun onBusEvent(bus: RxBusEvent) {
                super.onBusEvent(bus)
                // Events with the right action but a non-String parameter are ignored, so the cast
                // below cannot fail.
                if (bus.action == EventID.EVENT_96001 && bus.params is String) {
                    findViewById<PurchaseButton>(R.id.btn_footer_subscribe).text = bus.params as String
                }
            }
        })
    }

    fun setData(data: SubjectV2) {
        // The button is bound to the subject before the visibility decision, so it is already
        // bound when it appears.
        findViewById<PurchaseButton>(R.id.btn_footer_subscribe).bindSubject(data)
        // For example, a subscribable subject that is already subscribed hides the bar. So does
        // any subject that cannot be subscribed.
        visibility = if (data.isSubscribable && !data.isSubscribed) View.VISIBLE else View.GONE
    }
}
