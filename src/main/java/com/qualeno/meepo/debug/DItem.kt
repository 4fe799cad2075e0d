package com.qualeno.meepo.debug

import androidx.annotation.Keep

/**
 * Kept from shrinking so field names still match the JSON keys in debug.json; the JSON reader needs
 * its no-argument constructor and setters.
 */
@Keep
data class DItem(var name: String = "", var action: String = "")
