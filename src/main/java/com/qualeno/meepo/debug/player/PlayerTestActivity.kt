package com.qualeno.meepo.debug.player

import androidx.appcompat.app.AppCompatActivity

/**
 * The player test screen of the debug list. Missing from the sources: written from its one caller (DebugActivity starts it by class),
 * so it is an empty screen.
 */
class PlayerTestActivity : AppCompatActivity()
