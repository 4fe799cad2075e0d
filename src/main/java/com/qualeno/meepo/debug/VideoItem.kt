/*
 * Holds a name and a uri, both empty by default, and Keep stops shrinkers from removing or
 * renaming the class.
 */
package com.qualeno.meepo.debug

import androidx.annotation.Keep

@Keep
data class VideoItem(var name: String = "", var uri: String = "")
