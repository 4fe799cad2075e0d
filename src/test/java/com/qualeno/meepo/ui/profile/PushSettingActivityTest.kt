/*
 * Tests that push settings load from GET /xgb/my/pushSetting and that each row's switch reflects
 * the server's value. It also checks that turning do-not-disturb on enables the time picker and
 * sends a PUT. setUp sets the base URL before the activity's request. The test waits for the GET,
 * then idles the main looper until the global switch exists and is checked. The PUT body is read
 * back through StandIn.body and checked for the key and its new value.
 */
package com.qualeno.meepo.ui.profile

import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import com.qualeno.framework.network.HttpGlobal
import com.qualeno.meepo.R
import com.qualeno.meepo.ui.profile.pushsetting.PushTimePickerView
import com.qualeno.standin.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * Push settings (/pushsetting) show the server's switches and send a change at once; the
 * do-not-disturb hours follow their switch.
 */
@RunWith(RobolectricTestRunner::class)
class PushSettingActivityTest {

    @get:Rule
    val server = StandIn()

    @Before
    fun setUp() {
        HttpGlobal.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb))
    }

    /**
     * Every row uses the same setting_switch id, so the switch is found inside the given row's
     * view.
     */
    private fun switch(activity: PushSettingActivity, row: Int) =
            activity.findViewById<View>(row).findViewById<CompoundButton>(R.id.setting_switch)

    @Test
    fun showsAndSendsTheSwitches() {
        // Global is on, comment off, and do-not-disturb off with hours "22:00,08:00".
        server.data("GET /xgb/my/pushSetting", """{"switch_global":true,"switch_comment":false,"switch_disturb":false,"disturb_hour":"22:00,08:00"}""")
        server.data("PUT /xgb/my/pushSetting", "\"\"")
        val activity = Robolectric.buildActivity(PushSettingActivity::class.java).setup().get()
        server.await("GET /xgb/my/pushSetting")
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            // the rows are out of the window while the loading page shows
            if (activity.findViewById<View>(R.id.push_global) != null && switch(activity, R.id.push_global).isChecked) break
            Thread.sleep(50)
        }
        assertTrue(switch(activity, R.id.push_global).isChecked)
        assertFalse(switch(activity, R.id.push_comment).isChecked)
        val picker = activity.findViewById<PushTimePickerView>(R.id.push_time_picker)
        assertEquals("22:00,08:00", picker.timeString)
        // Do-not-disturb is off, so the picker starts disabled.
        assertFalse(picker.isEnabled)

        // Turning do-not-disturb on enables the picker at once, before the PUT is answered.
        switch(activity, R.id.push_disturb).performClick()
        assertTrue(picker.isEnabled)
        val body = StandIn.body(server.await("PUT /xgb/my/pushSetting"))
        assertTrue(body, body.contains("\"key\":\"switch_disturb\"") && body.contains("\"value\":true"))
    }
}
