package com.qualeno.meepo.ui.index

/** A tab page of the main screen that reloads when its tab is tapped again. */
interface ITabClickRefresh {
    fun onTabClickRefresh()
}
