/*
 * Drives a settings screen that has a list of followed topics and two switches: one for spoken
 * playback and one for a floating message window. initView builds the toolbar and the list, asks
 * the presenter for subjects (the answer comes back through showLiveSettingSubjects), and wires
 * the switches. Each switch stores its LocalConfig flag only when the value changes, sends a
 * tracking event, then calls MessageLiveService.refreshStatus so the service picks up the new
 * flags. onResume copies the stored flags back onto the switches. A denied runtime permission in
 * onRequestPermissionsResult turns playback back off.
 */
package com.qualeno.meepo.ui.index.live

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.util.Pair
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.qualeno.business.BusinessActivity
import com.qualeno.business.net.common.ListRespResult
import com.qualeno.framework.app.LocalConfig
import com.qualeno.framework.app.floatwindow.hasFloatPermission
import com.qualeno.framework.app.floatwindow.requestFloatPermission
import com.qualeno.framework.widget.recycler.addDividerWithInsets
import com.qualeno.meepo.R
import com.qualeno.meepo.account.getUserInfo
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.business.MessageLiveSettingPresenter
import com.qualeno.meepo.config.XGBTrack
import com.qualeno.meepo.ui.index.live.tts.MessageLiveService
import com.qualeno.meepo.ui.search.adapter.SearchSubjectAdapter
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.activity_message_live_setting.*
import org.jetbrains.anko.dip
import unnamed.color

/**
 * 电报设置：话题关注、语音播报与悬浮窗开关
 */
@RouterMap("https://xuangubao.cn/live/setting")
class MessageLiveSettingActivity : BusinessActivity<MessageLiveSettingPresenter>(), MessageLiveSettingPresenter.MessageLiveSettingView {

    /**
     * Stays null until initView runs; the safe calls make showLiveSettingSubjects a no-op before
     * then.
     */
    private var adapter: SearchSubjectAdapter? = null

    override fun onCreatePresenter(): MessageLiveSettingPresenter? {
        return MessageLiveSettingPresenter(this)
    }

    override fun initView() {
        super.initView()
        // The inner Toolbar becomes the support action bar with a blank title, so the visible
        // title is set on the outer toolbar widget instead.
        val internalToolbar = toolbar.findViewById<Toolbar>(R.id.internel_toolbar)
        internalToolbar.title = ""
        toolbar.setTitleStyle(R.style.Toolbar_TitleText)
        internalToolbar.setNavigationIcon(if (toolbar.darkTheme) R.mipmap.ic_back_theme_dark else R.mipmap.ic_back_theme_light)
        setSupportActionBar(internalToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        toolbar.setTitle("话题关注")

        toolbar.applyDivider(true)

        adapter = SearchSubjectAdapter(this)
        // The listener only sends a tracking event that carries the subject id.
        adapter?.setOnFollowClickListener { subject: SubjectV2 ->
            TrackMultiple.trackEventPairs("NewsList_Subject_Skip_Click", Pair("value", subject.id))
        }
        recycler_view.adapter = adapter
        // Draws 0.5dp dividers in the item divider colour, inset 15dp on the left and on the
        // right.
        recycler_view.addDividerWithInsets(dip(0.5f), color(R.color.xgb_item_divider), dip(15), dip(15))

        presenter?.loadLiveSettingSubjects()


        switchCompat_bb.setOnCheckedChangeListener { compoundButton, value ->
            if (value != LocalConfig.getBoolean("open_tts")) {
                LocalConfig.putBoolean("open_tts", value)
                val data = mutableMapOf<String, String>()
                data.put("type", if (value) "ON" else "OFF")
                // Without a signed-in user, the event records userId=0,userName=Guest.
                data.put("user", "userId=${getUserInfo()?.id ?: "0"},userName=${getUserInfo()?.nickname ?: "Guest"}")
                XGBTrack.trackWithParams("Message_Live_Setting_SpeakService", data)
            }
            MessageLiveService.refreshStatus(this@MessageLiveSettingActivity)
            // This runs when playback is switched off as well as on, so a missing permission is
            // requested in both cases.
            initPermission()
            tv_setting_bb.setTextColor(color( if(value) R.color.black_main else R.color.black_main_75))
        }

        switchCompat_msg.setOnCheckedChangeListener { compoundButton, value ->
            if (!hasFloatPermission(this) && value) {
                switchCompat_msg.isChecked = false
                LocalConfig.putBoolean("show_live_floating", false)
                requestFloatPermission(this, "悬浮窗")
                tv_setting_msg.setTextColor(color(R.color.black_main_75))
            } else {
                if (value != LocalConfig.getBoolean("show_live_floating")) {
                    LocalConfig.putBoolean("show_live_floating", value)
                    val data = mutableMapOf<String, String>()
                    data.put("type", if (value) "ON" else "OFF")
                    data.put("user", "userId=${getUserInfo()?.id ?: "0"},userName=${getUserInfo()?.nickname ?: "Guest"}")
                    XGBTrack.trackWithParams("Message_Live_Setting_Deskshow", data)
                }
                MessageLiveService.refreshStatus(this@MessageLiveSettingActivity)
                tv_setting_msg.setTextColor(color(if (value) R.color.black_main else R.color.black_main_75))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Because the floating flag was stored as false before the permission screen opened, the
        // switch is still off on return, and the user has to turn it on again.
        switchCompat_bb?.isChecked = LocalConfig.getBoolean("open_tts")
        switchCompat_msg?.isChecked = LocalConfig.getBoolean("show_live_floating")
    }

    override fun showLiveSettingSubjects(result: ListRespResult<SubjectV2>) {
        // The presenter calls this with the loaded subjects.
        adapter?.setData(result.items, true)
    }

    private fun initPermission() {
        // Only the entries not yet granted are requested. If all are granted, no dialog is shown.
        // From API 33 on, WRITE_EXTERNAL_STORAGE can no longer be granted at runtime, so it is not asked.
        val permissions = listOfNotNull(
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) Manifest.permission.WRITE_EXTERNAL_STORAGE else null,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE
        )

        // Collects the entries that checkSelfPermission reports as not granted, so only those are
        // requested.
        val lackedPermission = mutableListOf<String>()
        permissions.forEach {
            if (ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(it)
            }
        }

        if (lackedPermission.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, lackedPermission.toTypedArray(), REQUEST_PERMISSION)
        }
    }

    /**
     * This is the request code shared by initPermission and onRequestPermissionsResult. It is set
     * at construction, before either method can run.
     */
    private val REQUEST_PERMISSION = 1
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Android can deliver empty arrays when a request is interrupted; this check skips those
        // results.
        if (requestCode == REQUEST_PERMISSION && permissions.isNotEmpty() && grantResults.isNotEmpty() && permissions.size == grantResults.size) {
            // One denied entry is enough: playback is unchecked, its flag is cleared and the
            // service is refreshed. The return then skips the remaining results.
            grantResults.forEach {
                if (it != PackageManager.PERMISSION_GRANTED) {
                    requestFloatPermission(this, "")
                    switchCompat_bb.isChecked = false
                    LocalConfig.putBoolean("open_tts", false)
                    MessageLiveService.refreshStatus(this)
                    return
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message_live_setting
    }
}
