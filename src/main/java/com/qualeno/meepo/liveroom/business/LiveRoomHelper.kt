/*
 * Sets clickability on every tab view of a TabLayout through its first child; does nothing if that
 * child isn't a ViewGroup.
 */
package com.qualeno.meepo.liveroom.business

import android.view.ViewGroup

import com.google.android.material.tabs.TabLayout

fun TabLayout.setTabsClickable(isClickable: Boolean) {
    (getChildAt(0) as? ViewGroup)?.run {
        for (i in 0 until childCount) {
            getChildAt(i).isClickable = isClickable
        }
    }
}
