/*
 * Fragment implementing the combined Test view contract, with empty display callbacks. Its
 * presenter is a TestPresenterContract that forwards load and refresh to two sub-presenters, each
 * given this fragment as its view.
 */
package com.qualeno.business

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class Test : BusinessFragment<IPresenterLifecycle>(), TestViewContract {
    override fun showContent() {

    }

    override fun showLoading() {

    }

    override fun showEmpty() {

    }

    /**
     * BusinessFragment and TestViewContract both supply onError and onApiError, so Kotlin requires
     * an explicit override. Both overrides choose the BusinessFragment version.
     */
    override fun onError(throwable: Throwable): Boolean = super<BusinessFragment>.onError(throwable)

    override fun onApiError(code: Int, msg: String): Boolean = super<BusinessFragment>.onApiError(code, msg)
    override fun onCreatePresenter(): IPresenterLifecycle = createPresenter()
    fun createPresenter(): TestPresenterContract = TestPresenterContract(this, Test1PresenterImpl(this), Test2PresenterImpl(this))

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        TODO("not implemented") //To change body of created functions use File | Settings | File Templates.
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


}
