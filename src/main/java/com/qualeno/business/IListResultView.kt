/*
 * Like the list view, but results come through showResult with no refresh flag.
 */
package com.qualeno.business

/**
 * 一个列表结果界面，RESULT对象列表最终展示在UI上
 */
interface IListResultView<RESULT>:IView
{
    fun showResult(items:MutableList<RESULT>, text:String)

    override fun onError(throwable: Throwable) = super<IView>.onError(throwable)

    override fun onApiError(code: Int, msg: String) = super<IView>.onApiError(code, msg)
}
