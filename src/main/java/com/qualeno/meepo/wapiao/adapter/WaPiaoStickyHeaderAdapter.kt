/*
 * Supplies sticky date headers for the daily record list by reading the list that
 * recordAdapter.mData returned when this adapter was built. The header id is the record's
 * renew_date, so neighbouring rows with the same renew_date share one header. Each header inflates
 * a layout holding a single date TextView and shows renew_date as a year-month-day text.
 */
package com.qualeno.meepo.wapiao.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.widget.recycler.stickyheader.StickyHeadersAdapter
import com.qualeno.meepo.bean.wapiao.WaPiaoDailyRecord
import com.qualeno.meepo.market.R

import java.sql.Date

class WaPiaoStickyHeaderAdapter(val recordAdapter: WaPiaoRecordAdapter?) : StickyHeadersAdapter<WaPiaoStickyHeaderAdapter.DateHolder> {

    private val records: List<WaPiaoDailyRecord>? = recordAdapter?.mData

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): DateHolder {
        val inflater = LayoutInflater.from(parent.context)
        return DateHolder(inflater.inflate(R.layout.view_wapiao_record_date, parent, false))

    }

    override fun onBindViewHolder(holder: DateHolder?, position: Int) {
        val data = records
        // When the list is null or empty, the date text is hidden and nothing is formatted.
        if (data.isNullOrEmpty()) {
            holder?.dateView?.visibility = View.GONE
            return
        }
        // renew_date is taken as seconds and scaled to milliseconds. For example, 1,000 becomes
        // 1,000,000 ms.
        val date = Date((data[position].renew_date) * 1000L)
        holder?.dateView?.text = DateUtil.formatDateByPattern(date, "yyyy年MM月dd日")
    }

    override fun getHeaderId(position: Int): Long {
        records?.run {
            return this[position].renew_date
        }
        // This is reached only when records is null. Each position then gets its own id, for
        // example position 3 gives 103.
        return position + 100L

    }

    inner class DateHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dateView: TextView = itemView.findViewById(R.id.tv_date)
    }
}
