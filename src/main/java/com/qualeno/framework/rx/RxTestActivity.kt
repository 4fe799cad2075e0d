package com.qualeno.framework.rx

import androidx.appcompat.app.AppCompatActivity

/**
 * The Rx test screen of the debug list. Missing from the sources: written from its one caller (DebugActivity starts it by class),
 * so it is an empty screen.
 */
class RxTestActivity : AppCompatActivity()
