/*
 * View contract that adds showLoading. Both error callbacks fall back to IView's defaults, which
 * return false.
 */
package com.qualeno.business

interface Test1View : IView {
    override fun onApiError(code: Int, msg: String): Boolean = super.onApiError(code, msg)

    override fun onError(throwable: Throwable): Boolean = super.onError(throwable)
    fun showLoading()
}
