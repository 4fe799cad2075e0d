/*
 * Shows search history inside an inflated flow layout and lets the user wipe it. Tapping the clear
 * text opens a confirmation dialog. Confirming clears the stored history through SearchDataUtil,
 * removes every child from the flow layout and hides this whole view. Callers fill the items
 * through getFlowLayout and may cap the rows with setMaxlines.
 */
package com.qualeno.meepo.ui.search.view

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.widget.FlowLayout
import com.qualeno.meepo.R
import com.qualeno.meepo.ui.search.SearchDataUtil
import kotlinx.android.synthetic.main.view_search_history.view.*

/**
 * 搜索历史控件
 */
class SearchHistoryView : RelativeLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflation must come before tv_clear is touched, since the synthetic lookups find
        // children of this view.
        View.inflate(context, R.layout.view_search_history, this)

        tv_clear.setOnClickListener {
            //提醒框
            val dlg = AlertDialog.Builder(context)
                    .setTitle("清空记录")
                    .setMessage("是否清空历史记录")
                    .setPositiveButton("确认", { dialogInterface: DialogInterface, i: Int ->
                        //清空操作
                        SearchDataUtil.clearHistory()
                        flow_layout.removeAllViews()
                        visibility = View.GONE
                    })
                    .setNegativeButton("取消",{
                        dialogInterface: DialogInterface, i: Int ->

                    })
                    .create()
            dlg.show()
        }
    }

    fun setMaxlines(maxline:Int){
        // Negative values are ignored and keep the previous limit; zero is passed on.
        if (maxline<0) return
        flow_layout.setMaxLines(maxline)
    }

    fun getFlowLayout():FlowLayout{return flow_layout}

}
