/*
 * Shows a paid article's unlock price and unlock count, and starts a purchase when the view is
 * tapped. setData stores the message that the click handler and setCoupon read, and writes the
 * default labels. setCoupon can then replace both labels with coupon text and a struck-through
 * original price. A bus event with action EVENT_96003 can replace the price text at any time and
 * hide the count.
 */
package com.qualeno.meepo.ui.article.view

import android.content.Context
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.qualeno.business.EventID
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.XGBLifeHelper
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.base.purchase.PurchaseHelper
import com.qualeno.meepo.bean.coupon.CouponV2
import com.qualeno.meepo.bean.message.Message

class ArticleBottomUnlockView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr:Int = 0):LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Stays null until setData runs, and taps on the view do nothing while it is null.
     */
    private var message: Message? = null

    init {
        View.inflate(context, R.layout.view_article_unlock_bottom, this)

        setOnClickListener {
            this.message?.let {
                PurchaseHelper.purchase(it)
            }
        }

        // Only EVENT_96003 is acted on, and it takes its price text straight from the event
        // params.
        XGBLifeHelper(this).setListener(object : XGBLifeHelper.OnXGBLifeAdapter() {
            override fun onEvent(bus: RxBusEvent) {
                super.onEvent(bus)
                // event whose params carry the new price text
                if (bus.action == EventID.EVENT_96003) {
                    findViewById<FianceTextView>(R.id.tv_article_price).text = (bus.params as String)
                    findViewById<TextView>(R.id.tv_article_unlock_count).visibility = View.GONE
                }
            }
        })
    }

    fun setData(message: Message) {
        this.message = message
        // Any exception while formatting is printed and swallowed, so the labels keep whatever
        // text they held before.
        try {
            findViewById<FianceTextView>(R.id.tv_article_price).text = message.price.formatTwoDecimals() + "解锁"
            findViewById<TextView>(R.id.tv_article_unlock_count).text = message.paidCount.toString() + "人已解锁"
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setCoupon(coupon: CouponV2?) {
        Log.d("@@@dev", "coupon: ${coupon == null}")
        // A null coupon leaves both labels as they are.
        if (coupon != null) {
            findViewById<FianceTextView>(R.id.tv_article_price).text = coupon.messagePrimaryField
            // The original price is struck through and followed by the paid count, so the coupon
            // text in the price label reads as the discounted price.
            findViewById<TextView>(R.id.tv_article_unlock_count).text = Spanny().append("${message?.price.formatTwoDecimals()}元宝", StrikethroughSpan())
                    .append(" ${message?.paidCount}人已解锁")
        }
    }
}
