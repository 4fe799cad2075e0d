/*
 * Shows one department row. bind stores the department id and item, then fills in the name, the
 * signed buy and sell amounts and the two label views. Tapping the row opens the seat page for
 * that id and logs an event. Tapping the look icon toggles looked and asks the hosting
 * LHBDetailActivity to refresh. Both click handlers do nothing until bind has set a non-empty
 * deptId.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.qualeno.framework.utilities.formatSignedAmount
import com.qualeno.meepo.longhubang.bean.LHBBuySellDepts
import com.qualeno.meepo.longhubang.ui.LHBDetailActivity
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.item_lhb_depte.view.*

class LHBDetailDeptItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private var deptId: String = ""
    private var deptItem: LHBBuySellDepts.DeptsItem? = null
    // This starts false and flips on each look tap; bind does not reset it.
    private var looked = false

    init {
        View.inflate(getContext(), R.layout.item_lhb_depte, this)
        ll_total.setOnClickListener {

            if (!TextUtils.isEmpty(deptId)) {
                Router.navigate("https://app.example/longhubang/seat/$deptId")
                TrackMultiple.onEvent("Longhubang_Stock_Seat_Click")
            }

        }
        icon_look.setOnClickListener {
            // The refresh only happens when the view's context is the LHBDetailActivity itself.
            if (!TextUtils.isEmpty(deptId) && context is LHBDetailActivity) {
                looked = !looked
                context.refreshDetail(deptId, looked)

                TrackMultiple.onEvent("Longhubang_Stock_ViewButton_Click")
            }
        }
    }

    fun bind(data: LHBBuySellDepts.DeptsItem, showLook: Boolean) {
        deptId = data.dept_id.toString()
        deptItem = data
        icon_look.visibility = if (showLook) View.VISIBLE else View.GONE
        tv_dept_name.text = data.abbr_name
        tv_buy_value.text = data.buy_sum.formatSignedAmount()
        // The value is negated in place on the shared item, so a sell_sum of 500 becomes -500 and
        // shows as negative. A value that is already negative is left alone, so binding again does
        // not flip it back.
        if (data.sell_sum > 0) {
            data.sell_sum = -data.sell_sum
        }
        tv_sell_value.text = data.sell_sum.formatSignedAmount()
        // Each label view receives only one kind of label and null for the other.
        view_color_label.setLabels(data.color_labels, null)
        view_common_label.setLabels(null, data.common_labels)
    }

}
