/*
 * An adapter for a list with one report header at adapter position 0 and a message row at every
 * later position. The base adapter's data holds only the messages, so reads are shifted back by
 * one and the count is raised by one. The header shows the name and desc of the TsReportTagDetail
 * passed to setReportTagDetail. Message rows are BaseMessageItemViews with their own header
 * hidden.
 */
package com.qualeno.tuoshui.sub.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.base.feeds.BaseMessageItemView
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.tuoshui.TsReportTagDetail
import com.qualeno.tuoshui.R

class TsSubListAdapter(context: Context?) : CleverV2Adapter<CleverV2Adapter.CleverHolder<*>, Any>(context) {

    /**
     * Stays null until setReportTagDetail is called; while it is null, binding leaves the header's
     * layout text unchanged.
     */
    private var reportTagDetail: TsReportTagDetail? = null

    private val headerViewType = 1

    private val itemViewType = 2

    fun setReportTagDetail(reportTagDetail: TsReportTagDetail){
        this.reportTagDetail = reportTagDetail
        // Only the header row is rebound; message rows are not refreshed.
        notifyItemChanged(0)
    }

    override fun getItem(position: Int): Any? {
        return getMessage(position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverV2Adapter.CleverHolder<*> {
        val holder :CleverV2Adapter.CleverHolder<*> = if (viewType == headerViewType){
            val view = inflate.inflate(R.layout.ts_sub_report_header, parent, false)
            HeaderHolder(view)
        }else{
            // Throws if the adapter was built with a null context.
            val view = BaseMessageItemView(context!!)
            view.hideHeader()
            ViewHolder(view)
        }

        return holder
    }

    override fun onBindHolder(holder: CleverV2Adapter.CleverHolder<*>, position: Int) {
        if (holder is ViewHolder) {
            // A null message leaves the row unbound.
            getMessage(position)?.let { message -> holder.bindMessage(message) }
        } else if (holder is HeaderHolder){
            reportTagDetail?.let { reportTagDetail ->  holder.bindTagDetail(reportTagDetail) }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Example: position 0 is the header, and position 3 shows base item 2.
        return if (position == 0){
            headerViewType
        } else {
            itemViewType
        }
    }

    // 第 0 位是头部，消息从第 1 位开始
    fun getMessage(position: Int): Message? {
        // Example: position 1 reads base item 0. The cast throws if a base item is not null and
        // not a Message.
        return super.getItem(position - 1) as Message?
    }

    override fun getItemCount(): Int {
        // With no messages the count is 1, so the header still shows.
        return super.getItemCount() + 1
    }


    inner class ViewHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {

        override fun setData(data: Any) {
            bindMessage(data as Message)
        }

        fun bindMessage(message: Message) {
            (itemView as? BaseMessageItemView)?.setData(message)
        }

    }

    inner class HeaderHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {

        override fun setData(data: Any) {
            bindTagDetail(data as TsReportTagDetail)
        }

        fun bindTagDetail(reportTagDetail: TsReportTagDetail){
            // Errors from missing views or fields are only printed, which can leave the header
            // partly filled.
            try {
                itemView.findViewById<TextView>(R.id.tv_report_title).text = reportTagDetail.name
                itemView.findViewById<TextView>(R.id.tv_report_desc).text = reportTagDetail.desc
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }
}
