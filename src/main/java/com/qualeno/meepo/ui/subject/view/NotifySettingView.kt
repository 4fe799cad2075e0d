/*
 * Shows a push-notification switch row for one `SubjectV2`. `setData` stores the subject, colours
 * the row by VIP type and sets the switch from `pushOn`. Turning the switch on calls
 * `BusinessPresenter.pushSubject` at once. Turning it off first asks for confirmation in a dialog,
 * where Cancel re-checks the switch and OK commits the change. Both commit paths pass the old
 * `pushOn` to `pushSubject` and then flip the field.
 */
package com.qualeno.meepo.ui.subject.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible

import com.qualeno.meepo.R
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.bean.subject.v2.SubjectV2

import kotlinx.android.synthetic.main.notify_subject_setting.view.*

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent

import unnamed.getColor

class NotifySettingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(
    context, attrs, defStyle
) {
    /**
     * Stays null until `setData` runs, and while it is null the click and dialog handlers leave it
     * untouched.
     */
    private var subject: SubjectV2? = null

    init {
        layoutParams = RelativeLayout.LayoutParams(matchParent, wrapContent)
        View.inflate(context, R.layout.notify_subject_setting, this)
        // The switch has already toggled when this runs, so `isChecked` false means the user is
        // switching notifications off.
        switch_notify_setting.setOnClickListener {
            if (!switch_notify_setting.isChecked) {
                showDisableConfirmDialog()
            } else {
                subject?.let {
                    // `pushSubject` receives `pushOn` as it was before the tap, for example false
                    // when enabling, and the field is then set to true.
                    BusinessPresenter.pushSubject(it.id, it.pushOn)
                    it.pushOn = true
                }
            }
        }
    }

    fun setTopDividerVisible(visible: Boolean) {
        item_divider_top.isVisible = visible
    }

    fun setBottomDividerVisible(visible: Boolean) {
        item_divider_bottom.isVisible = visible
    }

    fun setData(data: SubjectV2) {
        try {
            subject = data
            // VIP subjects get dark-blue dividers and background with a white title. All others
            // get the standard divider colour, a white background and a black title.
            if (data.isVipTypeSubject()) {
                item_divider_top.backgroundColor = getColor(context, R.color.dark_blue_01)
                item_divider_bottom.backgroundColor = getColor(context, R.color.dark_blue_01)
                container.backgroundColor = getColor(context, R.color.dark_blue_02)
                tv_title.textColor = getColor(context, R.color.white)
            } else {
                item_divider_top.backgroundColor = getColor(context, R.color.xgb_item_divider)
                item_divider_bottom.backgroundColor = getColor(context, R.color.xgb_item_divider)
                container.backgroundColor = getColor(context, R.color.white)
                tv_title.textColor = getColor(context, R.color.black_main)
            }
            // Setting `isChecked` from code does not fire the click listener, so binding never
            // calls `pushSubject`.
            switch_notify_setting.isChecked = data.pushOn
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showDisableConfirmDialog() {
        // Cancel only restores the checked state and leaves `subject` unchanged.
        AlertDialog.Builder(context).setMessage("关闭后无法收到最新消息,您确定要关闭吗?").setNegativeButton("取消") { dialog, which ->
            switch_notify_setting.isChecked = true
        }.setPositiveButton("确定") { dialog, which ->
            subject?.let {
                // As when enabling, the old value, here true, is passed before `pushOn` is set to
                // false.
                BusinessPresenter.pushSubject(it.id, it.pushOn)
                it.pushOn = false
            }
        }.show()
    }
}
