/*
 * A form row with a title, a numeric input and a warning switch, where the switch tracks whether
 * the input holds text. Typing a value turns the warning on, and switching it off clears the
 * input. Each text change is passed, trimmed, to the registered callback, except the single change
 * caused by setTarget.
 */
package com.qualeno.meepo.ui.index.zixuan.edit.view

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.SwitchCompat

import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.framework.widget.text.rules.FloatWatcher
import com.qualeno.meepo.R
import com.qualeno.meepo.ui.index.zixuan.edit.ZXWarningFloatPopwindow

import kotlinx.android.synthetic.main.item_zx_warning_edit.view.*

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip

import unnamed.getColor as colorCompat

class ZXWarningEditItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0) : RelativeLayout(context, attrs, defStyleAttr) {

    private var title = ""
    private var hint = ""
    private val floatPopwindow: ZXWarningFloatPopwindow
    // Cleared by setTarget so the programmatic text change does not reach the callback
    private var notifyEnabled = true

    init {
        View.inflate(context, R.layout.item_zx_warning_edit, this)
        floatPopwindow = ZXWarningFloatPopwindow(context)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ZXWarningEditItemView)
        // Styleable index 1 supplies the title and index 0 the hint, and each falls back to an
        // empty string when the attribute is absent.
        title = ta?.getString(1)?:""
        hint = ta?.getString(0)?:""
        tv_title.text = title
        edt_value.hint = hint
        edt_value.backgroundDrawable = ShapeDrawable.create(0, getContext().dip(4), 0, colorCompat(getContext(), R.color.cc_form_line_color))

        // The switch stays disabled while the input is empty, so the warning cannot be turned on
        // without a value.
        switch_warning.isEnabled = !edt_value.text.isNullOrEmpty()
        switch_warning.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                // Clearing the text runs the watcher below, which unchecks and disables the switch
                // and reports an empty string to the callback.
                edt_value.setText("")
            }
        }
        edt_value.addTextChangedListener(object : FloatWatcher(6, 2){
            override fun afterTextChanged(s: Editable?) {

                super.afterTextChanged(s)
                // The flag skips exactly one callback, the one from setTarget's setText, and then
                // re-arms itself.
                if (!notifyEnabled) {
                    notifyEnabled = true
                } else {
                    textChangeCallback?.invoke(edt_value, s?.toString()?.trim()?:"")
                }
                // The untrimmed text decides the check state, so input made only of spaces still
                // counts as a value.
                switch_warning.isChecked = !(s == null || s.isEmpty())
                switch_warning.isEnabled = !edt_value.text.isNullOrEmpty()
            }
        })
    }


    fun setTarget(target: CharSequence) {
        notifyEnabled = false
        // A non-empty target must parse as a float, and a value equal to zero, such as "0" or
        // "0.00", leaves the input empty.
        if (target.isEmpty()||target.toString().toFloat() == 0f) {
            edt_value.setText("")
        } else {
            edt_value.setText(target)
            edt_value.setSelection(target.length)
        }
    }

    fun isWarningChecked(): Boolean {
        return switch_warning.isChecked
    }


    private var textChangeCallback: ((r: View, s: String) -> Unit)? = null

    fun setTextChangeCallBack(callback: ((r: View, s: String) -> Unit)?) {
        textChangeCallback = callback
    }

}
