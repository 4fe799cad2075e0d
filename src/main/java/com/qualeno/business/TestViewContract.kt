/*
 * Combines both Test views and adds showContent. Each parent declares the error callbacks, so this
 * interface must pick one and uses Test1View's.
 */
package com.qualeno.business

interface TestViewContract : Test1View, Test2View {
    override fun onApiError(code: Int, msg: String): Boolean = super<Test1View>.onApiError(code, msg)

    override fun onError(throwable: Throwable): Boolean = super<Test1View>.onError(throwable)
    fun showContent()
}
