/*
 * Shows one side of the department list: its buy and sell totals plus one LHBDetailDeptItemView
 * per item. setShowLook stores the flag and shows or hides the look header and the placeholder.
 * Rows read the flag only when setData creates them, so setShowLook has to come first.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.qualeno.framework.utilities.formatSignedAmount
import com.qualeno.meepo.longhubang.bean.LHBBuySellDepts
import com.qualeno.meepo.market.R
import kotlinx.android.synthetic.main.view_lhb_depts_card.view.*

class LHBDetailDeptsCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private var showLook = false

    init {
        View.inflate(getContext(), R.layout.view_lhb_depts_card, this)
    }

    fun setData(entity: LHBBuySellDepts) {
        tv_total_buy_value.text = entity.total_buy.formatSignedAmount()
        // This mutates the entity, turning a total_sell of 800 into -800 so it displays as an
        // outflow.
        if (entity.total_sell > 0) {
            entity.total_sell = -entity.total_sell
        }
        tv_total_sell_value.text = entity.total_sell.formatSignedAmount()

        // Old rows are cleared so a repeated setData replaces the rows instead of adding to them.
        if (ll_depts.childCount > 0) {
            ll_depts.removeAllViews()
        }
        // A null items list leaves the card with no rows.
        entity.items?.forEach {
            val deptItemView = LHBDetailDeptItemView(context)
            ll_depts.addView(deptItemView)
            deptItemView.bind(it, showLook)
        }
    }

    fun setShowLook(showLook: Boolean) {
        this.showLook = showLook
        tv_title_look.visibility = if (showLook) View.VISIBLE else View.GONE
        tv_place.visibility = if (showLook) View.VISIBLE else View.GONE
    }
}
