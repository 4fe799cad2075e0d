/*
 * Lets code start an activity for a result and receive that result in a lambda, through one
 * InnerActivityResultFragment kept in the activity's fragment manager under a fixed tag.
 */
package com.qualeno.framework.utilities

import android.app.Activity
import android.content.Intent

class ActivityResultManager(private val activity: Activity) {

    private val fragmentTag = "InnerActivityResultFragment"

    private var resultFragment: InnerActivityResultFragment? = null

    init {
        (activity.fragmentManager.findFragmentByTag(fragmentTag) as? InnerActivityResultFragment)?.let {
            resultFragment = it
        }
        if (resultFragment == null) {
            resultFragment = InnerActivityResultFragment()
            activity.fragmentManager.beginTransaction().add(resultFragment, fragmentTag).commit()
            // Runs the add at once so the fragment is attached before startForResult calls
            // startActivityForResult on it.
            activity.fragmentManager.executePendingTransactions()
        }
    }

    fun getActivity() = activity

    fun startForResult(intent: Intent, callBack: (resultCode: Int, data: Intent?) -> Unit) {
        resultFragment?.startForResult(intent, callBack)
    }
}
