/*
 * Base fragment that creates a presenter after super.onCreate and binds it to this fragment's
 * lifecycle. In onViewCreated it builds a FastCustomEmpty over getTarget(). It fills that object's
 * empty and error image, tip and action text from the provider methods and routes its buttons back
 * to onEmptyAction and onErrorRetry. onError and onApiError put an error tip on the page, show the
 * error state, close the progress dialog and then return the default handling's result.
 */
package com.qualeno.business

import android.os.Bundle
import android.util.Log
import android.view.View
import com.qualeno.business.page.EmptyViewProvider
import com.qualeno.business.page.ErrorViewProvider
import com.qualeno.business.page.FastCustomEmpty
import com.qualeno.business.page.OnLoadPageListener
import com.qualeno.framework.app.fragment.WSCNFragment
import com.qualeno.framework.widget.ProgressDialogView

abstract class BusinessFragment<P:IPresenterLifecycle>: WSCNFragment(), IView,
    EmptyViewProvider,
    ErrorViewProvider, OnLoadPageListener {
    var presenter:P ?= null
        /**
         * Only this class assigns it, in onCreate.
         */
        private set

    open fun onCreatePresenter(): P? {return null}

    /** The presenter as the type the caller reads it as (Java sees the property's getPresenter()). */
    @Suppress("UNCHECKED_CAST")
    @JvmName("presenterAs")
    fun <T> getPresenter(): T? = presenter as T?
    /**
     * 布局里的子控件，我们用来显示空和失败
     */
    var fastCustomEmpty:FastCustomEmpty? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unlike the activity, the presenter is created after super.onCreate.
        presenter = onCreatePresenter()
        presenter?.bindLifecycle(this)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // getTarget returns null by default, so subclasses supply the view that the empty and
        // error states cover.
        fastCustomEmpty = FastCustomEmpty(getTarget())
        // All of this setup is finished before super.onViewCreated runs.
        fastCustomEmpty?.emptyImage = emptyImage()
        fastCustomEmpty?.emptyTip = emptyTip()
        fastCustomEmpty?.emptyActionText = emptyActionText()

        fastCustomEmpty?.errorImage = errorImage()
        fastCustomEmpty?.errorTip = errorTip()
        fastCustomEmpty?.errorActionText = errorActionText()

        fastCustomEmpty?.setEmptyAction {
            onEmptyAction()
        }
        fastCustomEmpty?.setErrorRetryAction {
            onErrorRetry()
        }
        fastCustomEmpty?.setEmptyViewProvider(this)
        fastCustomEmpty?.setErrorViewProvider(this)
        super.onViewCreated(view, savedInstanceState)
    }


    override fun onEmptyAction() {
    }


    override fun onErrorRetry() {
       // Retry just shows the content page again.
       showContent()
    }


    /**
     * A separate one-argument overload that only forwards to the base.
     */
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

    }

    open fun showContent(){
        fastCustomEmpty?.showContent();
    }
    open fun showLoading(){
        fastCustomEmpty?.showLoading()
    }
    open fun showEmpty(){
        Log.d("BusinessFragment","showEmpty")
        fastCustomEmpty?.showEmpty()
    }
    /**
     * Not open, unlike the other show methods.
     */
    fun showError(){
        fastCustomEmpty?.showError()
    }

    open fun getTarget():View?{
        return null
    }

    /**
     * Defaults to true, so onApiError shows the error page unless a subclass reports content.
     */
    open  fun isPageEmpty():Boolean{
        return true
    }

    override fun onError(throwable: Throwable): Boolean {
        // Overwrites the tip, meaning program or service error, which then stays for later error
        // pages.
        fastCustomEmpty?.errorTip = "程序或服务错误"
        showError()
        ProgressDialogView.dismissDialog();
        return super.onError(throwable)
    }


    override fun onApiError(code: Int, msg: String): Boolean {
        if (isPageEmpty()){
            // The code is put into the tip; for example, code 500 gives "服务数据异常 500".
            fastCustomEmpty?.errorTip = "服务数据异常 $code"
            showError()
        }
        ProgressDialogView.dismissDialog();
        // super<IView> selects IView's default onApiError, not the base fragment's, and returns
        // its result.
        return super<IView>.onApiError(code, msg)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
