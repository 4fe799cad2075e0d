/*
 * IndexActivity calls onTabClickRefresh on that tab's page when the tab is chosen again.
 */
package com.qualeno.meepo.ui.index

/**
 * A tab page of the index screen that refreshes when its tab is clicked again.
 */
interface ITabClickRefresh {
    fun onTabClickRefresh()
}
