/*
 * Binds one plate card from a UserGuidePlate: name, change percent coloured by sign, reason, a
 * limit-up count line, and up to two stock rows built from a separate layout. Selecting the card
 * posts a capture of the name label's state into labelInfo, which getPlateLabelInWindowPosition
 * returns. setPreViewTextPosition animates a ghost copy of the name from an Info captured
 * elsewhere, moving the ghost into the root overlay when the animation starts. Because the capture
 * is posted, a read made right after setSelected(true) still returns the previous snapshot.
 */
package com.qualeno.meepo.ui.splash.guide.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.guide.UserGuidePlate
import com.qualeno.meepo.bean.guide.UserGuideStock
import com.qualeno.meepo.ui.splash.guide.anim.TextViewTranslate

import kotlin.jvm.JvmOverloads

import kotlinx.android.synthetic.main.view_guide_item_plate.view.*
import kotlinx.android.synthetic.main.view_guide_item_plate_stock.view.*

import org.jetbrains.anko.dip

import unnamed.getColor

class GuidePlateItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseGuideItemView(context, attrs, defStyleAttr) {


    /**
     * Stays at a default Info until the card is first selected, then is replaced by each posted
     * capture.
     */
    private var labelInfo = TextViewTranslate.Info()

    init {
        View.inflate(context, R.layout.view_guide_item_plate, this)
        img_select.setImageDrawable(getImageDrawable())
    }

    /**
     * Any exception during binding is only printed, so views set before the failure keep their new
     * values and later ones keep their old values.
     */
    fun setData(data: UserGuidePlate) {
        try {
            tv_plate_name.text = data.name
            // The ghost label gets the same text so the animated copy matches the real name.
            tv_plate_name_ghost.text = data.name
            tv_percent.text = formatFloatText(data.pcp.toString(), 2, "+", "-")
            tv_percent.setUnPressColorInt(getPercentColor(data.pcp))
            tv_plate_reason.text = data.reason
            if (data.limit_up_count > 0) {
                tv_stock_up_count.visibility = View.VISIBLE
                // For a count of 3 this shows "3家" in the up colour followed by "涨停" in the
                // default colour; a count of zero or less hides the line.
                tv_stock_up_count.text = Spanny().append("${data.limit_up_count}家", ForegroundColorSpan(getColor(context, R.color.xgb_stock_up)))
                        .append("涨停")
            } else {
                tv_stock_up_count.visibility = View.GONE
            }
            // Old rows are cleared first so that binding again does not stack extra stock rows.
            stock_container.removeAllViews()
            // Takes at most the first two stocks, and an empty list adds no rows.
            val stockInfo = data.stocks.subList(0, Math.min(data.stocks.size, 2))
            stockInfo.forEachIndexed { index, stock ->
                val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Only rows after the first get a 5dp top margin, which spaces the rows without
                // pushing the first one down.
                if (index != 0) {
                    params.topMargin = context.dip(5)
                }
                stock_container.addView(createStockView(stock), params)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            getLabelPosition()
        }
    }

    private fun createStockView(stock: UserGuideStock): View {
        // The row is inflated with no parent, so the margin params passed to addView in setData
        // decide its layout.
        val stockView = View.inflate(context, R.layout.view_guide_item_plate_stock, null)
        stockView.tv_stock_default.text = Spanny()
                .append(stock.uniqueName()).append(" ").append(formatFloatText(stock.pcp.toString(), 2, "+", "-"), ForegroundColorSpan(getPercentColor(stock.pcp)))
        // TextUtils.isEmpty treats null and "" alike, so the board tag is hidden in both cases.
        if (!TextUtils.isEmpty(stock.m_days_n_boards)) {
            stockView.tv_stock_day_board.visibility = View.VISIBLE
            stockView.tv_stock_day_board.text = stock.m_days_n_boards
        } else {
            stockView.tv_stock_day_board.visibility = View.GONE
        }
        return stockView
    }

    fun setPreViewTextPosition(from: TextViewTranslate.Info) {
        // Posted so the animator runs after the pending layout pass, when the ghost view has its
        // size and position.
        post {
            TextViewTranslate.createTranslateAnimator(tv_plate_name_ghost, from, object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    // Draw the ghost label in the root overlay so it can move outside this view's bounds
                    (rootView as ViewGroup).overlay.add(tv_plate_name_ghost)
                }
            }
            ).start()
        }
    }

    /**
     * Zero counts as up, so a flat 0.0 change uses the up colour.
     */
    private fun getPercentColor(d: Double): Int {
        return if (d >= 0) getUpColor() else getDownColor()
    }

    private fun getLabelPosition() {
        post {
            labelInfo = TextViewTranslate.captureState(tv_plate_name)
        }
    }

    /**
     * Returns the last captured snapshot and does not measure again.
     */
    fun getPlateLabelInWindowPosition(): TextViewTranslate.Info {
        return labelInfo
    }


}
