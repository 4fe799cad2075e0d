/*
 * Horizontal row that shows a count and a win rate for one entry, under a title read from the
 * ldw_title XML attribute. setData fills each field only when its value differs from the -999999
 * sentinel, and otherwise leaves that text as it was. A null argument changes nothing.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.utilities.getChangeColor
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.meepo.longhubang.bean.LHBDepartmentWinEntity
import com.qualeno.meepo.market.R

import org.jetbrains.anko.textColor

class LHBDeptsWinItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_lhb_depts_win_item, this)

        if (attrs != null) {
            val ty = context.obtainStyledAttributes(attrs, R.styleable.LHBDeptsWinItemView)
            val title = ty.getString(R.styleable.LHBDeptsWinItemView_ldw_title)
            // The title is read before recycle, so the typed array is released only after use; a
            // view built in code without attrs keeps the layout's own title text.
            ty.recycle()
            findViewById<TextView>(R.id.tv_title).text = title
        }
    }

    fun setData(data: LHBDepartmentWinEntity.WinProbItemEntity?) {
        data?.let {
            // -999999 marks a missing value
            if(it.buy_count != -999999){
                findViewById<FianceTextView>(R.id.tv_count).text = it.buy_count.toString()
            }
            if(it.buy_win_prob != -999999.0){
                findViewById<FianceTextView>(R.id.tv_win_rate).text = formatPercent(it.buy_win_prob).toString()
                // Colour follows the distance from 50, so a rate of 62.5 passes +12.5 to
                // getChangeColor, 40 passes -10, and exactly 50 passes 0.
                findViewById<FianceTextView>(R.id.tv_win_rate).textColor = (it.buy_win_prob - 50).getChangeColor()
            }
        }
    }
}
