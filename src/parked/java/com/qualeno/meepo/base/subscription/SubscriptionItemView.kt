/*
 * Shows one subscription option as a padded row with a ripple background, which inflates its own
 * layout into itself. bindItem fills in the price, the savings, the title, the description and an
 * optional promotional tag from an item. showDiscountPrice and showSummaryText choose whether the
 * savings line or the description is visible, and setSelect swaps the selection icon. The toggles
 * change only visibility, so the text they reveal comes from the last bindItem call.
 */
package com.qualeno.meepo.base.subscription

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.qualeno.framework.utilities.RippleHelper
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.meepo.base.R
import com.qualeno.meepo.bean.subject.subscribe.SubjSubscribeItem
import com.qualeno.meepo.growth.Growth
import kotlin.jvm.JvmOverloads
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.sp
import org.jetbrains.anko.topPadding

class SubscriptionItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Padding and background are set in code before the layout is inflated into this
     * RelativeLayout.
     */
    init {
        leftPadding = getContext().dimen(R.dimen.xgb_padding_large)
        rightPadding = getContext().dimen(R.dimen.xgb_padding_large)
        bottomPadding = getContext().dip(14)
        topPadding = getContext().dip(14)
        background = RippleHelper.rippleDrawable(context)
        View.inflate(context, R.layout.view_subscription_item, this)
    }

    fun bindItem(subjectId: String, item: SubjSubscribeItem?) {
        // A null item returns early, so the views keep whatever an earlier binding set.
        if (item == null) {
            return
        }
        // Prices are formatted to two decimals in the default locale; a discountPrice of 9.9
        // becomes "9.90".
        findViewById<FianceTextView>(R.id.tv_subscription_price).text =
                Spanny().appendSpanned(String.format("%.2f", item.discountPrice), AbsoluteSizeSpan(context.sp(20))).appendText("元宝")
        // The savings are originPrice minus discountPrice; 19.9 − 9.9 gives "10.00".
        val discount = String.format("%.2f", item.originPrice - item.discountPrice)
        findViewById<FianceTextView>(R.id.tv_subscription_discount).text = "立省${discount}元宝"

        findViewById<TextView>(R.id.tv_subscription_title).text = item.name
        findViewById<TextView>(R.id.tv_subscription_summary).text = item.desc
        // Growth decides per subject and item whether the tag shows. Otherwise the tag is set to
        // GONE, so a view rebound with another item does not keep an earlier tag.
        if (Growth.instance().showDiscountFlag(subjectId, item.id)) {
            findViewById<CornersButton>(R.id.btn_discount_flag).text = Growth.instance().subscribeItemTag()
            findViewById<CornersButton>(R.id.btn_discount_flag).visibility = View.VISIBLE
        } else {
            findViewById<CornersButton>(R.id.btn_discount_flag).visibility = View.GONE
        }
    }

    fun showDiscountPrice() {
        findViewById<FianceTextView>(R.id.tv_subscription_discount).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_subscription_summary).visibility = View.GONE
    }

    fun showSummaryText() {
        findViewById<FianceTextView>(R.id.tv_subscription_discount).visibility = View.GONE
        findViewById<TextView>(R.id.tv_subscription_summary).visibility = View.VISIBLE
    }

    /**
     * Only the icon changes; the row keeps no selection state of its own.
     */
    fun setSelect(selected: Boolean) {
        findViewById<AppCompatImageView>(R.id.iv_subscription_selected).imageResource =
                if (selected) R.mipmap.ic_selected else R.mipmap.ic_unselected
    }
}
