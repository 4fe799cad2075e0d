/*
 * Declares the view callbacks for API failures and raised errors. Each returns false unless an
 * implementer overrides it.
 */
package com.qualeno.business

import androidx.annotation.MainThread

@MainThread
interface IView {

    /**
     * api调用失败统一处理
     */
    fun onApiError(code: Int, msg: String): Boolean {
        return false
    }

    /**
     * api调用报错统一处理
     */
    fun onError(throwable: Throwable): Boolean {
        return false
    }

}
