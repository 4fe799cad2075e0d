/*
 * Shows a department's name, common labels and win-rate block from one nullable entity passed to
 * setData. A null entity blanks the name, hides the labels and hands null on to the win view.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.qualeno.meepo.longhubang.bean.LHBDepartmentEntity
import com.qualeno.meepo.market.R
import kotlinx.android.synthetic.main.view_lhb_department_header.view.*

class LHBDepartmentHeaderView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_lhb_department_header, this)
    }

    fun setData(data: LHBDepartmentEntity?) {
        tv_dept_name.text = data?.dept_name
        // Null or empty labels use GONE so the row takes no space, instead of showing an empty
        // label strip.
        if (data?.common_labels == null || data.common_labels.isEmpty()) {
            view_labels.visibility = View.GONE
        } else {
            view_labels.setLabels(null, data.common_labels)
            view_labels.visibility = View.VISIBLE
        }
        view_win.setData(data?.win_prob_map)
    }
}
