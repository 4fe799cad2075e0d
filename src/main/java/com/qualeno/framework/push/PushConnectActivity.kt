package com.qualeno.framework.push

import androidx.appcompat.app.AppCompatActivity

/**
 * The push connection test screen of the debug list. Missing from the sources: written from its one caller (DebugActivity starts it by class),
 * so it is an empty screen.
 */
class PushConnectActivity : AppCompatActivity()
