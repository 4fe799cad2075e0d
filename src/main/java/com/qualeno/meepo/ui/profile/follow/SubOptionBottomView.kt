/*
 * Inflates the bar into itself and exposes its check-all box and its unfollow and push-off buttons
 * through setters. attachAdapter keeps the box in step with a FollowSubjectAdapter's selection.
 */
package com.qualeno.meepo.ui.profile.follow

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.meepo.R
import com.qualeno.meepo.ui.profile.follow.subject.FollowSubjectAdapter

/**
 * The bar under the follow list in edit mode: select all, turn the push off, unfollow.
 */
class SubOptionBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    interface OnCheckChangeListener {
        fun onCheckChanged(checked: Boolean)
    }

    private val checkAll: CheckBox

    init {
        View.inflate(context, R.layout.view_sub_option_bottom, this)
        checkAll = findViewById(R.id.check_all)
    }

    fun setOnCheckedChangeListener(listener: OnCheckChangeListener) {
        // A click listener fires only on a user's tap, so setAllChecked and the observer below
        // tick the box without calling back.
        checkAll.setOnClickListener { listener.onCheckChanged(checkAll.isChecked) }
    }

    fun setAllChecked(checked: Boolean) {
        checkAll.isChecked = checked
    }

    fun setUnFollowClickListener(listener: View.OnClickListener) {
        findViewById<View>(R.id.tv_unfollow).setOnClickListener(listener)
    }

    fun setPushOffClickListener(listener: View.OnClickListener) {
        findViewById<View>(R.id.tv_push_off).setOnClickListener(listener)
    }

    /** "All" stays ticked only while every row of [adapter] is selected. */
    fun attachAdapter(adapter: FollowSubjectAdapter) {
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                // Only whole-data changes are observed, which are what the adapter's
                // notifyDataSetChanged calls send. With 3 rows and 3 selected the box ticks, and
                // an empty list leaves it off.
                checkAll.isChecked = adapter.itemCount > 0 && adapter.getSelectedCount() == adapter.itemCount
            }
        })
    }
}
