/*
 * Binds one stock card from a UserGuideStock: name, two-decimal price and change percent, both
 * coloured by sign, and a reason line led by rounded badges for the board count and each dragon
 * label. Selecting the card posts a measurement that writes the card's window rectangle into
 * visibleRect and the name label's state into textPosition. getVisibleRect and getTextViewPosition
 * return these snapshots, which only change after a posted capture has run.
 */
package com.qualeno.meepo.ui.splash.guide.view

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View

import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.text.RoundBackgroundSpanV2
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.guide.UserGuideStock
import com.qualeno.meepo.ui.splash.guide.anim.TextViewTranslate

import java.text.DecimalFormat

import kotlin.jvm.JvmOverloads

import kotlinx.android.synthetic.main.view_guide_item_stock.view.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

import unnamed.getColor

class GuideStockItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseGuideItemView(context, attrs, defStyleAttr) {

    /**
     * One Rect instance is updated in place, so a caller holding the returned object sees later
     * captures.
     */
    private val visibleRect = Rect()

    private var textPosition: TextViewTranslate.Info = TextViewTranslate.Info()

    init {
        View.inflate(context, R.layout.view_guide_item_stock, this)
        img_select.setImageDrawable(getImageDrawable())
    }

    fun setData(data: UserGuideStock) {
        try {
            tv_stock_name.text = data.name
            // "#0.00" keeps at least one integer digit and exactly two decimals, so 9.5 becomes
            // "9.50".
            tv_stock_price.text = DecimalFormat("#0.00").format(data.price)
            tv_stock_price.setTextColor(getPercentColor(data.pcp))
            tv_stock_pcp.text = formatFloatText(data.pcp.toString(), 2, "+", "-")
            tv_stock_pcp.setTextColor(getPercentColor(data.pcp))
            val builder = Spanny()
            if (!TextUtils.isEmpty(data.m_days_n_boards)) {
                // The board-count badge has a filled up-colour background with white 10sp text.
                val span = RoundBackgroundSpanV2.Builder().setTextSize(context.sp(10)).setTextColor(getColor(context, R.color.white))
                        .setCornerRadius(context.dip(2)).setBackgroundColor(getColor(context, R.color.xgb_stock_up)).build()
                builder.append(data.m_days_n_boards.toString(), span)
            }
            // A null label list adds nothing, and empty entries are skipped; each label becomes an
            // outlined badge with a 1dp up-colour stroke.
            data.dragon_labels?.forEach {
                if (!TextUtils.isEmpty(it)) {
                    val span = RoundBackgroundSpanV2.Builder().setTextSize(context.sp(10)).setTextColor(getColor(context, R.color.xgb_stock_up))
                            .setCornerRadius(context.dip(2)).setStrokeColor(getColor(context, R.color.xgb_stock_up)).setStrokeWidth(context.dip(1)).build()
                    builder.append(it.toString(), span)
                }
            }
            // The reason is appended straight after the badges with no separator.
            builder.append(data.reason)
            tv_stock_reason.text = builder
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only selection triggers a capture, and deselecting leaves the last snapshot in place.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            getViewVisibleRect()
        }
    }

    private fun getPercentColor(d: Double): Int {
        return if (d >= 0) getUpColor() else getDownColor()
    }


    /**
     * For a card at window position (0, 300) that is 1080×200 in size, the rect becomes left 0,
     * top 300, right 1080, bottom 500.
     */
    private fun getViewVisibleRect() {
        post {
            val point = IntArray(2)
            this.getLocationInWindow(point)
            visibleRect.left = point[0]
            visibleRect.top = point[1]
            visibleRect.right = point[0] + width
            visibleRect.bottom = point[1] + height
            textPosition = TextViewTranslate.captureState(tv_stock_name)
        }
    }


    fun getTextViewPosition(): TextViewTranslate.Info {
        return textPosition
    }

    fun getVisibleRect(): Rect {
        return visibleRect
    }

}
