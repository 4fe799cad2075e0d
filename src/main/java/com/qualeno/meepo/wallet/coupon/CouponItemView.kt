/*
 * Renders one coupon card inside a frame with 12dp horizontal padding, inflating its child views
 * once and then looking each one up by id on every call. setLarge records the style flag that
 * setData reads later, so it has to be called before setData for the large binding to be used.
 * setData fills the amount, title and date range, then routes the hint text through either the
 * large-style or the normal binder. setSelect and setDisabled restyle the same views afterward,
 * each on its own.
 */
package com.qualeno.meepo.wallet.coupon

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.widget.IOSStyleLayout
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.meepo.bean.coupon.CouponV2
import com.qualeno.meepo.wallet.R

import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

import unnamed.getColor

class CouponItemView : FrameLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Only left and right padding are set, so the card content sits 12dp in from each side
        // while top and bottom padding stay zero.
        context.dip(12).let {
            setPadding(it, 0, it, 0)
        }
        // Inflating with this view as root attaches the layout's children here, which every
        // findViewById call below relies on.
        View.inflate(context, R.layout.wallet_coupon_item, this)
    }

    /**
     * Passing false only clears the flag and returns; passing true enlarges the card to 72dp,
     * colors the tips text and shrinks the use button to 57 by 24dp with 10sp text.
     */
    fun setLarge(isBigStyle: Boolean) {
        large = isBigStyle
        if (large.not()) {
            return
        }
        findViewById<IOSStyleLayout>(R.id.wallet_coupon_layout)!!.let {
            it.layoutParams.height = context.dip(72)
        }
        findViewById<TextView>(R.id.wallet_coupon_tips)!!.let {
            it.textColor = getColor(context, R.color.xgb_stock_up)
        }
        findViewById<CornersButton>(R.id.wallet_btn_coupon_use)!!.let {
            it.layoutParams.width = it.context.dip(57)
            it.layoutParams.height = it.context.dip(24)
            it.setTextSize(10f)
        }
    }

    /**
     * Read by setData to choose bindExpireHint over bindCoupon; it stays false until
     * setLarge(true) is called.
     */
    private var large = false

    fun setData(data: CouponV2) {
        try {
            setAmountType(data)
            findViewById<TextView>(R.id.wallet_coupon_title)!!.text = data.title
            // In large style the expire hint goes into the tips view and setDisabled is not
            // reached, so disabled coloring is applied only on the normal-style path.
            if (large)
                bindExpireHint(data)
            else bindCoupon(data)
            // Both ends are formatted as yyyy-MM-dd and joined by one more hyphen, so the label
            // reads as two full dates back to back.
            val beginAt = DateUtil.format(data.beginAt, "yyyy-MM-dd")
            val endAt = DateUtil.format(data.endAt, "yyyy-MM-dd")
            findViewById<TextView>(R.id.wallet_coupon_date)!!.text = "$beginAt-$endAt"
        } catch (ex: Exception) {

        }

    }

    /**
     * Large-style binding: the validity tip is hidden in every case, and expireHint moves into the
     * tips view, which is hidden when the hint is null or empty.
     */
    private fun bindExpireHint(v: CouponV2) {
        findViewById<TextView>(R.id.wallet_coupon_validity_tip)!!.visibility = View.GONE
        if (TextUtils.isEmpty(v.expireHint))
            findViewById<TextView>(R.id.wallet_coupon_tips)!!.visibility = View.GONE
        else findViewById<TextView>(R.id.wallet_coupon_tips)!!.let {
            it.visibility = View.VISIBLE
            it.text = v.expireHint
        }
    }

    /**
     * Normal-style binding: expireHint fills the validity tip and desc fills the tips view, each
     * hidden when its text is null or empty, and then disabled styling follows from the coupon's
     * flag.
     */
    private fun bindCoupon(v: CouponV2) {
        if (TextUtils.isEmpty(v.expireHint))
            findViewById<TextView>(R.id.wallet_coupon_validity_tip)!!.visibility = View.GONE
        else findViewById<TextView>(R.id.wallet_coupon_validity_tip)!!.let {
            it.visibility = View.VISIBLE
            it.text = v.expireHint
        }
        if (TextUtils.isEmpty(v.desc))
            findViewById<TextView>(R.id.wallet_coupon_tips)!!.visibility = View.GONE
        else findViewById<TextView>(R.id.wallet_coupon_tips)!!.let {
            it.visibility = View.VISIBLE
            it.text = v.desc
        }
        setDisabled(v.disable)
    }

    /**
     * primaryField is written every time, while the summary is shown only for a non-empty
     * secondaryField, so a reused card that showed a summary before is hidden again.
     */
    private fun setAmountType(data: CouponV2) {
        findViewById<TextView>(R.id.wallet_coupon_value)!!.text = data.primaryField
        if (TextUtils.isEmpty(data.secondaryField))
            findViewById<TextView>(R.id.wallet_coupon_value_summary)!!.visibility = View.GONE
        else findViewById<TextView>(R.id.wallet_coupon_value_summary)!!.let {
            it.visibility = View.VISIBLE
            it.text = data.secondaryField
        }
    }

    /**
     * Selecting moves the background icon 1.5dp in from the top and right, draws a border of that
     * same pixel width in the accent color and shows the check icon; deselecting sets both margins
     * and the border width to zero and hides the check.
     */
    fun setSelect(select: Boolean) {
        findViewById<ImageView>(R.id.wallet_coupon_icon_bg)!!.let {
            (it.layoutParams as RelativeLayout.LayoutParams).let { lp ->
                val margin = context.dip(if (select) 1.5f else 0f)
                lp.rightMargin = margin
                lp.topMargin = margin
                if (select) {
                    findViewById<ImageView>(R.id.wallet_coupon_icon_selected)!!.visibility = View.VISIBLE
                    findViewById<IOSStyleLayout>(R.id.wallet_coupon_layout)!!.run {
                        setBorder(margin, getColor(context, R.color.colorAccent))
                    }
                } else {
                    findViewById<ImageView>(R.id.wallet_coupon_icon_selected)!!.visibility = View.GONE
                    findViewById<IOSStyleLayout>(R.id.wallet_coupon_layout)!!.run {
                        setBorderWidth(0)
                    }
                }
            }
        }
    }

    /**
     * Disabled hides the use button and greys the title, validity tip, tips and value; enabled
     * shows the button and background icon, sets a white card background and a black title, and
     * uses the stock-up color for the validity tip and value.
     */
    fun setDisabled(disable: Boolean) {
        val disableColor = getColor(context, R.color.black_main_45)
        val stockUpColor = getColor(context, R.color.xgb_stock_up)
        if (disable) {
            findViewById<CornersButton>(R.id.wallet_btn_coupon_use)!!.visibility = View.GONE
            findViewById<TextView>(R.id.wallet_coupon_title)!!.setTextColor(disableColor)
            findViewById<TextView>(R.id.wallet_coupon_validity_tip)!!.setTextColor(disableColor)
            findViewById<TextView>(R.id.wallet_coupon_tips)!!.setTextColor(disableColor)
            findViewById<TextView>(R.id.wallet_coupon_value)!!.setTextColor(disableColor)
        } else {
            findViewById<CornersButton>(R.id.wallet_btn_coupon_use)!!.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.wallet_coupon_icon_bg)!!.visibility = View.VISIBLE
            findViewById<IOSStyleLayout>(R.id.wallet_coupon_layout)!!.setBackground(getColor(context, R.color.white))
            findViewById<TextView>(R.id.wallet_coupon_title)!!.setTextColor(getColor(context, R.color.black_main))
            findViewById<TextView>(R.id.wallet_coupon_validity_tip)!!.setTextColor(getColor(context, R.color.xgb_stock_up))
            findViewById<TextView>(R.id.wallet_coupon_tips)!!.setTextColor(disableColor)
            findViewById<TextView>(R.id.wallet_coupon_value)!!.setTextColor(stockUpColor)
        }
    }

    fun setButtonVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the button's space, so hiding it does not shift the
        // rest of the card.
        findViewById<CornersButton>(R.id.wallet_btn_coupon_use)!!.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
