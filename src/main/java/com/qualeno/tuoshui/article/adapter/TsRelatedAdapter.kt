/*
 * Shows related reports as a list of titles: the base adapter calls onCreateHolder and
 * onBindHolder, which hand off to createItemHolder and bindItemHolder.
 */
package com.qualeno.tuoshui.article.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.tuoshui.TsReportMessage
import com.qualeno.tuoshui.R

class TsRelatedAdapter (context: Context): CleverV2Adapter<CleverHolderCompat<*>, Any>(context){
    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        // The cast holds because onCreateHolder returns only the ViewHolder built by
        // createItemHolder.
        bindItemHolder(holder as ViewHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createItemHolder(parent, viewType)
    }




    fun createItemHolder(parent: ViewGroup, viewType: Int):ViewHolder {
        // Each row is inflated from ts_item_report_related with no parent view passed.
        var  itemView=inflate.inflate(R.layout.ts_item_report_related, null)
        return ViewHolder(itemView)
    }
    fun bindItemHolder(holder:ViewHolder, position: Int) {
        try {
            // Items are held as Any, so the title is read only after a cast to TsReportMessage;
            // the catch block swallows any exception, including a failed cast, and leaves that
            // row's title unchanged.
            val item = getItem(position)
            if (item  !=null ){
                item.let {
                    holder.itemView.findViewById<TextView>(R.id.ts_tv_report_title).text = (item as TsReportMessage).title
                }
            }
        }catch (e:Exception){

        }

    }

    inner class ViewHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView)  {

            fun bindData(data: TsReportMessage) {

            }

            /**
             * setData casts to TsReportMessage, so an item of any other type throws
             * ClassCastException here.
             */
            override fun setData(data: Any) {
                bindData(data as TsReportMessage)
            }

    }
}
