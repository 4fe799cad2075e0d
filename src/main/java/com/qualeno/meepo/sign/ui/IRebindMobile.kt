/*
 * Callbacks the rebind fragments use to drive their host.
 */
package com.qualeno.meepo.sign.ui

interface IRebindMobile {
    fun onClose()
    fun showVerifyStep()
    fun showRebindStep(oldToken: String)
    fun onNewTokenConfirmed(newToken: String)
}
