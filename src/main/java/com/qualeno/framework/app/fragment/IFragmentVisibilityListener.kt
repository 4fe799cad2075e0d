/*
 * Callback that receives a fragment's visibility as a boolean flag.
 */
package com.qualeno.framework.app.fragment

interface IFragmentVisibilityListener {
    fun onVisibilityChanged(visible: Boolean)
}
