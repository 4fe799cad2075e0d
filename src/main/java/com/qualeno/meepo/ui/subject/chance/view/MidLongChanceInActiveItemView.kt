/*
 * Shows an inactive mid/long-term subject as a static card: its title, summary, date range, tags
 * and an optional stock view, with no nested list or paging.
 */
package com.qualeno.meepo.ui.subject.chance.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.SubjectMidLongTerm
import kotlinx.android.synthetic.main.item_mid_long_chance_inactive.view.*

class MidLongChanceInActiveItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr){
    init {
        View.inflate(context, R.layout.item_mid_long_chance_inactive, this)
    }

    fun setData(data : SubjectMidLongTerm){
        try {
            tv_subject_name.text = "#${data.subjectTitle}"
            tv_summary.text = data.summary
            var startTime  = DateUtil.format(data.startAt, "yyyy.MM.dd")
            var endTime = DateUtil.format(data.endAt,"yyyy.MM.dd")
            // Joins the two dates as "start - end", for example "2020.01.02 - 2020.03.04 ", with a
            // trailing space.
            tv_time_interval.text = String.format("%s - %s ",startTime,endTime)
            // A null stock hides the stock view but keeps its space in the layout.
            if(data.stock == null){
                view_stock.visibility = View.INVISIBLE
            }else{
                view_stock.visibility = View.VISIBLE
                view_stock.setStock(data.stock)
            }
            label_view.setData(data.todaysFocusTags)
        }catch (e : Exception){
            e.printStackTrace()
        }
    }
}
