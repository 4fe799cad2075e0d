/*
 * Inflates a select-all box and two option texts. Clicks on the box go to one select action and
 * clicks on each option go to its own action. The setState methods set the box and both options
 * together for the caller's selection state.
 */
package com.qualeno.meepo.ui.index.zixuan.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.qualeno.meepo.R

/**
 * Bottom bar of the watchlist batch edit: a select-all box and two options.
 */
class OptionBottom @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    private val checkAll: CheckBox
    private val option1: TextView
    private val option2: TextView
    private var selectAction: ((Boolean) -> Unit)? = null

    init {
        View.inflate(context, R.layout.view_zx_option_bottom, this)
        checkAll = findViewById(R.id.check_select_all)
        option1 = findViewById(R.id.tv_option1)
        option2 = findViewById(R.id.tv_option2)
        // A click listener runs after the box has toggled, so isChecked is already the new state.
        checkAll.setOnClickListener { selectAction?.invoke(checkAll.isChecked) }
    }

    fun setOptionTexts(text1: CharSequence, text2: CharSequence) {
        option1.text = text1
        option2.text = text2
    }

    fun setSelectAction(action: (isSelectAll: Boolean) -> Unit) {
        selectAction = action
    }

    /**
     * Each call replaces the option's earlier listener.
     */
    fun setFun1(action: () -> Unit) = option1.setOnClickListener { action() }

    fun setFun2(action: () -> Unit) = option2.setOnClickListener { action() }

    fun setStateLockedUnselected() {
        checkAll.isChecked = false
        checkAll.isEnabled = false
        setOptionsEnabled(false)
    }

    fun setStateSelectAllOnly() {
        checkAll.isChecked = false
        checkAll.isEnabled = true
        setOptionsEnabled(false)
    }

    fun setStateAllDisabled() {
        // Leaves the box checked or unchecked as it was, unlike the other two states.
        checkAll.isEnabled = true
        setOptionsEnabled(false)
    }

    fun setOption1Enabled(enabled: Boolean) {
        // The only way to turn an option back on, since every state method turns both options off.
        option1.isEnabled = enabled
    }

    fun setOption2Enabled(enabled: Boolean) {
        option2.isEnabled = enabled
    }

    fun selectAll() {
        // Setting isChecked in code fires no click, so selectAction is not called.
        checkAll.isChecked = true
    }

    fun deselectAll() {
        checkAll.isChecked = false
    }

    private fun setOptionsEnabled(enabled: Boolean) {
        option1.isEnabled = enabled
        option2.isEnabled = enabled
    }
}
