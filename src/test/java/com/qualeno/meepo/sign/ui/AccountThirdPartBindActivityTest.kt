/*
 * Drives the bind screen for a bound WEIXIN account through Robolectric, with the StandIn server
 * answering its HTTP call. The confirmation dialog is accepted, and the test waits first for the
 * unbind request and then for the screen to finish with its result.
 */
package com.qualeno.meepo.sign.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.qualeno.framework.network.HttpGlobal
import com.qualeno.meepo.R
import com.qualeno.standin.StandIn
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

/** Unbinding the WeChat account: confirmed in the dialog, sent to the server, the screen answers RESULT_OK. */
@RunWith(RobolectricTestRunner::class)
class AccountThirdPartBindActivityTest {

    @get:Rule
    val server = StandIn()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun unbindsWeixinAfterConfirming() {
        HttpGlobal.setBaseUrl(app.getString(R.string.url_release_xgb))
        server.data("POST /xgb/account/empty_weixin", "\"ok\"")
        // With TYPE WEIXIN and IS_BIND true, setup() leaves a confirmation dialog open, which is
        // fetched below as the latest dialog.
        val intent = Intent(app, AccountThirdPartBindActivity::class.java).putExtra("TYPE", "WEIXIN").putExtra("IS_BIND", true)
        val activity = Robolectric.buildActivity(AccountThirdPartBindActivity::class.java, intent).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        server.await("POST /xgb/account/empty_weixin")
        // The answer arrives on another thread, so each round runs 100 ms of the main looper and
        // then sleeps 50 ms of real time. After 100 rounds the loop gives up silently, and the
        // assertions below report the failure.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (activity.isFinishing) break
            Thread.sleep(50)
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("WEIXIN", shadowOf(activity).resultIntent.getStringExtra("result"))
    }
}
