/*
 * Drives the second step of changing the signed-in account's mobile, against the StandIn server
 * rule. setUp signs in an account that has a mobile number. The test jumps straight to the rebind
 * step, makes the code request fail, and waits until the send button is enabled again.
 */
package com.qualeno.meepo.sign.ui

import android.accounts.Account
import android.os.Bundle
import android.os.Looper
import android.view.View
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.account.utils.KeyParams
import com.qualeno.framework.network.HttpGlobal
import com.qualeno.meepo.R
import com.qualeno.meepo.V1Screens
import com.qualeno.meepo.sign.view.MobileView
import com.qualeno.standin.StandIn
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Changing the signed-in account's mobile: the second step, where RebindMobileFragment asks a code for the new
 * number.
 */
@RunWith(RobolectricTestRunner::class)
class RebindMobileActivityTest {

    @get:Rule
    val server = StandIn()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        HttpGlobal.setBaseUrl(app.getString(R.string.url_release_xgb))
        com.qualeno.meepo.account.AccountManager.init(app)
        // the screen is for a signed-in user; its first step shows the account's mobile
        AccountAdmin.login(Account("Amy", KeyParams.packageName), null, Bundle().apply { putString(KeyParams.mobileKey, "13912345678") })
    }

    @Test
    fun aFailedCodeRequestLetsTheUserAskAgain() {
        server.error("POST /xgb/account/change-mobile/send-code", 40001, "发送失败")
        val activity = Robolectric.buildActivity(RebindMobileActivity::class.java).setup().get()
        // Goes straight to the rebind step with a token, skipping the check of the old number.
        activity.showRebindStep("old-token")
        shadowOf(Looper.getMainLooper()).idle()
        // first throws if no RebindMobileFragment was added, which fails the test.
        val fragment = activity.supportFragmentManager.fragments.first { it is RebindMobileFragment }.requireView()
        fragment.findViewById<MobileView>(R.id.mobile_view).editText!!.setText("13800000000")
        val send = fragment.findViewById<View>(R.id.btn_send_code)
        send.performClick()
        server.await("POST /xgb/account/change-mobile/send-code")
        // Waits until the button is enabled again, which happens once the failed request has been
        // handled.
        V1Screens.await { send.isEnabled }
        assertTrue(send.isEnabled)
    }
}
