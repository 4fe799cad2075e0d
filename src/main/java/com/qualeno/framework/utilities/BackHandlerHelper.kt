package com.qualeno.framework.utilities

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Hands the Back key to the shown fragments first: a fragment that is a [FragmentBackHandler]
 * may use it up (e.g. to go back inside its own web page).
 */
object BackHandlerHelper {
    interface FragmentBackHandler {
        /** True when the fragment used the Back key up. */
        fun onBackPressed(): Boolean
    }

    /** True when a shown fragment of the screen used the Back key up; the screen then stays. */
    @JvmStatic
    fun handleBackPress(activity: FragmentActivity): Boolean = handleBackPress(activity.supportFragmentManager)

    private fun handleBackPress(manager: FragmentManager): Boolean =
            manager.fragments.reversed().any { isShown(it) && (handleBackPress(it.childFragmentManager) || (it as? FragmentBackHandler)?.onBackPressed() == true) }

    private fun isShown(fragment: Fragment) = fragment.isAdded && !fragment.isHidden && fragment.userVisibleHint
}
