/*
 * Builds the trading entry with the account manager initialised but no one signed in, and checks
 * that it starts the sign-in screen and finishes.
 */
package com.qualeno.meepo.transaction.activity

import com.qualeno.meepo.sign.ui.wscnsign.WscnSignActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The trading entry (/trade) sends a signed-out user to sign-in first and closes. */
@RunWith(RobolectricTestRunner::class)
class TransactionInitActivityTest {

    @Test
    fun signedOutGoesToSignIn() {
        com.qualeno.meepo.account.AccountManager.init(RuntimeEnvironment.getApplication())
        // The entry is built without an intent. With no account present it starts
        // WscnSignActivity, which is the next started activity read below.
        val activity = Robolectric.buildActivity(TransactionInitActivity::class.java).setup().get()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WscnSignActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
