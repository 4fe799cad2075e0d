/*
 * Callbacks for the empty-view action button and the error retry button.
 */
package com.qualeno.business.page

interface OnLoadPageListener {
    fun onEmptyAction()
    fun onErrorRetry()
}
