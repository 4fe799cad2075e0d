/*
 * A view that receives a list of items with text and a refresh flag; its error handlers use
 * IView's defaults.
 */
package com.qualeno.business

/**
 * 一个列表结果界面，T对象列表最终展示在UI上
 */
interface IBusinessListView<T>:IView
{
    fun showList(items:MutableList<out T>, text:String,isRefresh:Boolean)

    override fun onError(throwable: Throwable) = super<IView>.onError(throwable)

    override fun onApiError(code: Int, msg: String) = super<IView>.onApiError(code, msg)
}
