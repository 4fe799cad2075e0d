/*
 * Shows stock alarm rows and, once at least one stock has an alarm set, adds one clean row after
 * the last stock. A data observer recounts flagged stocks on every full data change, and
 * getItemCount reads that count, so the clean row appears only after countAlarms runs. Tapping the
 * clean row calls warningClickListener; tapping a stock row opens a routed page with its symbol
 * and name.
 */
package com.qualeno.meepo.ui.index.zixuan.edit.adapter

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.library.recyclerhelper.clever.onItemClick
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.stock.StockAlarm
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import unnamed.getColor

class ZXEditWarningAdapter(context: Context) : CleverV2Adapter<ZXEditWarningAdapter.ViewHolder, StockAlarm>(context) {

    /**
     * Called when the trailing clean row is tapped; nothing happens while it is null.
     */
    var warningClickListener: (() -> Unit)? = null

    init {
        onItemClick(this) { view, position ->
            when (getItemViewType(position)) {
                TYPE_CLEAN -> {
                    warningClickListener?.invoke()
                }
            }
        }
        // onChanged fires for notifyDataSetChanged, not item-range notifications, so only full
        // refreshes trigger a recount.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                countAlarms()
            }
        })
    }

    /**
     * Count of items in mData with has_alarm true; getItemCount adds the clean row only while it
     * is above zero.
     */
    var alarmCount: Int = 0

    fun countAlarms() {
        val oldCount = alarmCount
        alarmCount = 0
        mData.forEachIndexed { index, data ->
            if (data.has_alarm) {
                alarmCount++
            }
        }
        // Notifying only on a positive, changed count ends the loop through the observer: going
        // from 0 to 2 flagged stocks notifies once, and the recount it triggers sees 2 again and
        // stops.
        if (alarmCount > 0 && alarmCount != oldCount) {
            notifyDataSetChanged()
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            TYPE_CLEAN -> {
                ViewHolder(inflate.inflate(R.layout.item_zixuan_edit_warning_clean, parent, false))
            }
            else -> {
                ViewHolder(inflate.inflate(R.layout.item_zixuan_edit_warning, parent, false))
            }
        }

    }

    override fun onBindHolder(holder: ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_CLEAN -> {
                Log.d("ZXEditWarningAdapter", "....")
            }
            else -> {
                val data = getItem(position)
                data?.let {
                    holder.bindAlarm(it)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The clean row sits just past the data, e.g. position 5 when there are 5 stocks.
        if (position == mData.size) {
            return TYPE_CLEAN
        }
        return TYPE_WARNING
    }

    // 存在提醒时在列表末尾追加一个清除项
    override fun getItemCount(): Int {
        return super.getItemCount() + if (alarmCount > 0) 1 else 0
    }


    companion object {
        const val TYPE_WARNING = 1
        const val TYPE_CLEAN = 2
    }

    inner class ViewHolder(itemView: View) : CleverV2Adapter.CleverHolder<StockAlarm>(itemView) {

        override fun setData(data: StockAlarm) {
            bindAlarm(data)
        }

        /**
         * Uses black_main for the status text when has_alarm is true and black_main_03 otherwise;
         * any exception while binding is caught and ignored.
         */
        fun bindAlarm(data: StockAlarm) {
            try {
                itemView.findViewById<TextView>(R.id.tv_symbol_name).text = data.name
                itemView.findViewById<FianceTextView>(R.id.tv_symbol_code).text = data.symbol
                context?.let {
                    if (data.has_alarm) {
                        itemView.findViewById<TextView>(R.id.tv_warning_status).setTextColor(getColor(it, R.color.black_main))
                        itemView.findViewById<TextView>(R.id.tv_warning_status).text = ""
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_warning_status).setTextColor(getColor(it, R.color.black_main_03))
                        itemView.findViewById<TextView>(R.id.tv_warning_status).text = ""
                    }
                }
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // A null symbol or name is sent as an empty string.
                        Router.build("").addParam("symbol", data.symbol ?: "")
                                .addParam("name", data.name ?: "")
                                .open()

                        TrackMultiple.onEvent("Watchlist_Edit_Alertset_Stock_Click")
                    }
                })
            } catch (exception: Exception) {
            }
        }

    }

}
