package com.qualeno.meepo.player.view

import android.content.Context

/**
 * TEMPORARY (START): stands in for the float player's FloatManager, parked with the rest of
 * player/view (its audio view opens the course article screen, still parked), so that XGBInit's
 * start-up can call init. The windows come with the float player: drop this file when
 * src/parked/java/com/qualeno/meepo/player/view/FloatManager.kt comes in.
 */
object FloatManager {

    fun init(context: Context) {
    }
}
