/*
 * Maps each push key to its row view and label, and wires every row's switch to
 * PushSettingPresenter.setPushValue. The loading page shows until loadPushSetting answers through
 * showPushSetting or onError. The do-not-disturb switch also enables the time picker, whose
 * changes are sent as DISTURB_HOUR.
 */
package com.qualeno.meepo.ui.profile

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.qualeno.business.BusinessActivity
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.meepo.R
import com.qualeno.meepo.business.profile.push.PushSettingPresenter
import com.qualeno.meepo.ui.profile.pushsetting.PushTimePickerView
import com.qualeno.meepo.ui.profile.pushsetting.SubjectPushSettingActivity

/**
 * Push settings (/pushsetting, the settings' push row): one switch per key of `my/pushSetting`, the
 * do-not-disturb hours ("start,end") while that switch is on, and the subjects' own push settings.
 * A change is sent to the server at once.
 */
class PushSettingActivity : BusinessActivity<PushSettingPresenter>(), PushSettingPresenter.IPushSettingView {

    /**
     * A linked map, so rows are set up in this order; each value pairs a row's view id with its
     * label.
     */
    private val switches = linkedMapOf(
            PushSettingPresenter.SWITCH_GLOBAL to (R.id.push_global to "接收推送"),
            PushSettingPresenter.SWITCH_COMMENT to (R.id.push_comment to "评论回复"),
            PushSettingPresenter.SWITCH_COMMENT_LIKE to (R.id.push_comment_like to "评论点赞"),
            PushSettingPresenter.SWITCH_STOCK_ALARM to (R.id.push_stock_alarm to "股价提醒"),
            PushSettingPresenter.SWITCH_DISTURB to (R.id.push_disturb to "免打扰"))

    override fun onCreatePresenter() = PushSettingPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_push_setting

    // Kept, since the loading page takes the rows out of the window until the settings arrive.
    private val content by lazy { findViewById<View>(R.id.push_content) }

    override fun getTarget(): Any? = content

    override fun initView() {
        super.initView()
        findViewById<WSCNToolbar>(R.id.toolbar).setTitle("推送设置")
        switches.forEach { (key, row) ->
            val view = content.findViewById<View>(row.first)
            view.findViewById<TextView>(R.id.setting_name).text = row.second
            view.findViewById<View>(R.id.setting_icon).visibility = View.GONE
            // A click listener rather than a checked-change one, so only a user's tap sends a
            // value; setting isChecked in showPushSetting sends nothing back.
            view.findViewById<CompoundButton>(R.id.setting_switch).setOnClickListener {
                val on = (it as CompoundButton).isChecked
                if (key == PushSettingPresenter.SWITCH_DISTURB) timePicker().isEnabled = on
                presenter?.setPushValue(key, on)
            }
        }
        timePicker().onTimeChangeListener = { presenter?.setPushValue(PushSettingPresenter.DISTURB_HOUR, it) }
        findViewById<View>(R.id.push_subjects).setOnClickListener {
            startActivity(Intent(this, SubjectPushSettingActivity::class.java))
        }
        showLoading()
        presenter?.loadPushSetting()
    }

    private fun timePicker() = content.findViewById<PushTimePickerView>(R.id.push_time_picker)

    /**
     * Only a Boolean true ticks a switch; a missing key, or a value such as 1 or "true", leaves it
     * off.
     */
    override fun showPushSetting(settings: Map<String, Any>) {
        switches.forEach { (key, row) ->
            content.findViewById<View>(row.first).findViewById<CompoundButton>(R.id.setting_switch).isChecked = settings[key] == true
        }
        (settings[PushSettingPresenter.DISTURB_HOUR] as? String)?.let { timePicker().timeString = it }
        // The picker follows the disturb switch as loaded, matching what a tap on that switch
        // does.
        timePicker().isEnabled = settings[PushSettingPresenter.SWITCH_DISTURB] == true
        showContent()
    }

    override fun onError(throwable: Throwable): Boolean {
        showError()
        // The qualified super call uses the view interface's onError after the error page is
        // shown.
        return super<PushSettingPresenter.IPushSettingView>.onError(throwable)
    }

    override fun onErrorRetry() {
        super.onErrorRetry()
        presenter?.loadPushSetting()
    }
}
