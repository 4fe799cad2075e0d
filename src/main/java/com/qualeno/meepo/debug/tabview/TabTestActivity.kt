package com.qualeno.meepo.debug.tabview

import androidx.appcompat.app.AppCompatActivity

/**
 * The tab view test screen of the debug list. Missing from the sources: written from its one caller (DebugActivity starts it by class),
 * so it is an empty screen.
 */
class TabTestActivity : AppCompatActivity()
