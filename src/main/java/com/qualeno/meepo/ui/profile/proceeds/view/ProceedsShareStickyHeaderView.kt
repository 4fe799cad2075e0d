/*
 * Sticky section header for the share list; its single label text is picked from a Subject's
 * isTopSubject flag, and the caller can hide the label.
 */
package com.qualeno.meepo.ui.profile.proceeds.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.Subject
import kotlinx.android.synthetic.main.view_proceeds_share_stickyheader.view.*

class ProceedsShareStickyHeaderView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context,R.layout.view_proceeds_share_stickyheader,this)
    }

    fun setData(data: Subject?){
        data?.let {
            tv_label.text=if(it.isTopSubject) "王牌栏目" else "大家都在看"
        }
    }

    fun setLabelVisible(visible:Boolean){
        // GONE rather than INVISIBLE, so the hidden label gives up its space in the header.
        tv_label.visibility= if(visible) View.VISIBLE else View.GONE
    }

}
