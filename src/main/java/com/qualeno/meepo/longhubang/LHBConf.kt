/*
 * Maps label keys to color resources for label backgrounds and foregrounds. Lookups fall back to
 * defaults when a key is missing. Both maps are mutable, so entries added at runtime change what
 * the View extensions return.
 */
package com.qualeno.meepo.longhubang

import android.view.View
import com.qualeno.meepo.market.R
import unnamed.getColorCompat

const val EMPTY_VALUE = -999999

val labelColors = mutableMapOf<String, Int>(
        "buy0" to R.color.lhb_label_buy0,
        "sell0" to R.color.lhb_label_sell0,
        "buy" to R.color.lhb_label_buy,
        "sell" to R.color.lhb_label_sell,
        "rela0" to R.color.lhb_label_rela0,
        "rela1" to R.color.lhb_label_rela1,
        "rela2" to R.color.lhb_label_rela2,
        "rela3" to R.color.lhb_label_rela3,
        "rela4" to R.color.lhb_label_rela4,
        "rela5" to R.color.lhb_label_rela5,
        "rela6" to R.color.lhb_label_rela6,
        "rela7" to R.color.lhb_label_rela7,
        "rela8" to R.color.lhb_label_rela8,
        "rela9" to R.color.lhb_label_rela9
)
val labelForegroundColors = mutableMapOf<String, Int>(
        "buy0" to R.color.lhb_label_buy0_foreground,
        "sell0" to R.color.lhb_label_sell0_foreground
)

/**
 * Returns a color resource id, not a resolved color. Any key missing from labelColors falls back
 * to the common label color.
 */
fun View.getLabelColor(colorKey: String) = labelColors[colorKey] ?: R.color.lhb_label_common
/**
 * Returns a resolved color value, going through the view's context. Only keys in
 * labelForegroundColors (buy0 and sell0 as shown) get their own foreground; every other key gets
 * white.
 */
fun View.getLabelForegroundColor(colorKey: String) =
        labelForegroundColors[colorKey]?.let { context.getColorCompat(it) } ?: context.getColorCompat(R.color.white)
