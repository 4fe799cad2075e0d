/*
 * Row view for one daily record; it renders the record's renew_logs in an embedded list through
 * WaPiaoDailyAdapter. The adapter is built once in init, and bindRecord reuses it for each record
 * bound to the row.
 */
package com.qualeno.meepo.wapiao.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.meepo.bean.wapiao.WaPiaoDailyRecord
import com.qualeno.meepo.market.R
import com.qualeno.meepo.wapiao.adapter.WaPiaoDailyAdapter
import kotlinx.android.synthetic.main.item_wapiao_record.view.*
import org.jetbrains.anko.dip

class WaPiaoDailyRecordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private var adapter: WaPiaoDailyAdapter? = null

    init {
        View.inflate(context, R.layout.item_wapiao_record, this)
        adapter = WaPiaoDailyAdapter(context)
        daily_recyclerview.setAdapter(adapter)
        // Takes the inner list out of nested scrolling, so the outer list handles scroll gestures.
        daily_recyclerview.setNestedScrollingEnabled(false)
        daily_recyclerview.addItemDecoration(HorizontalDividerItemDecoration.Builder(context).size(getContext().dip(12)).color(Color.parseColor("#EFEFF1"))
                .positionInsideItem(false).build())
    }

    /**
     * isHeader defaults to true and is copied into the adapter's enabled flag before the logs are
     * set.
     */
    fun bindRecord(data: WaPiaoDailyRecord, isHeader: Boolean = true) {
        adapter?.enabled = isHeader
        adapter?.setData(data.renew_logs, true)
    }
}
