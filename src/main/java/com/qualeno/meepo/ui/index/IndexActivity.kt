package com.qualeno.meepo.ui.index

import androidx.appcompat.app.AppCompatActivity

/**
 * Minimal placeholder written by P04 for MessageLiveFloatView's "look more" intent; the real home
 * screen is START's IndexActivity, which replaces this file when it lands.
 */
class IndexActivity : AppCompatActivity()
