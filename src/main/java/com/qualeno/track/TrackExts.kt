/*
 * Top-level functions that call TrackMultiple directly and add no logic; the first one passes its
 * receiver view.
 */
package com.qualeno.track

import android.view.View

/** Kotlin forms of [TrackMultiple]'s view value and event calls. */
fun View.setTrackValue(value: String?) = TrackMultiple.setTrackValue(this, value)

fun trackEvent(event: String, value: String?) = TrackMultiple.trackEvent(event, value)
