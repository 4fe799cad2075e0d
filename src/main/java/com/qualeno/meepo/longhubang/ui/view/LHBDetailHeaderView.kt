/*
 * Shows the stock header and an optional comment that can be collapsed. setData hides the comment
 * when it is empty. Otherwise it prefixes the comment and shows it collapsed with the " ...展开"
 * label, then passes the entity to view_stock. Each tap on the comment switches between the
 * collapsed form, with limit 2 and the label, and the expanded form, with limit 100 and no label,
 * and logs an event.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.setCollapsibleText
import com.qualeno.meepo.longhubang.bean.LHBDetailEntity
import com.qualeno.meepo.market.R
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_lhb_detail_header.view.*
import unnamed.getCompatColor

class LHBDetailHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var expanded: Boolean = false
    /**
     * This is built once in init as " ..." followed by "展开" in the accent colour.
     */
    private var expandLabel: CharSequence
    private var briefText: String = ""

    init {
        orientation = LinearLayout.VERTICAL
        View.inflate(getContext(), R.layout.view_lhb_detail_header, this)
        expandLabel = Spanny().appendText(" ...")
                .appendStyled("展开", ForegroundColorSpan(getContext().getCompatColor(R.color.colorAccent)))
        tv_brief.setOnClickListener {
            // The first tap after setData expands the comment, because expanded starts false.
            expanded = !expanded
            if (expanded) {
                tv_brief.setCollapsibleText(briefText, "", 100)
            } else {
                tv_brief.setCollapsibleText(briefText, expandLabel, 2)
            }
            TrackMultiple.onEvent("Longhubang_Stock_Comment_Click")
        }
    }

    fun setStockCode(symbol: String) {
        view_stock.setStockCode(symbol)
    }

    fun setData(entity: LHBDetailEntity) {
        // A null or empty comment hides the text view.
        if (TextUtils.isEmpty(entity.stock_comment)) {
            tv_brief.visibility = View.GONE
        } else {
            tv_brief.visibility = View.VISIBLE
            // The prefixed text is kept in briefText so the click handler can re-render it in
            // either form.
            briefText = "点评: ${entity.stock_comment}"
            tv_brief.setCollapsibleText(briefText, expandLabel, 2)
        }
        view_stock.setLHBData(entity)
    }
}
