/*
 * Name/action pair parsed from debug.json; @Keep stops shrinking from removing or renaming it.
 */
package com.qualeno.meepo.debug

import androidx.annotation.Keep

@Keep
data class DItem(val name: String, val action: String)
