/*
 * Base activity that creates a presenter, binds it to this activity's lifecycle, and wraps the
 * target content in a LoadPageManager. The manager swaps between the content, loading, empty and
 * error pages. The activity itself supplies the empty text and button style, and receives the
 * retry and empty-action callbacks. The show methods do nothing until initView has built the
 * manager.
 */
package com.qualeno.business

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.qualeno.business.page.EmptyViewProvider
import com.qualeno.business.page.ErrorViewProvider
import com.qualeno.business.page.LoadPageManager
import com.qualeno.business.page.OnLoadPageListener
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.business.R
import com.qualeno.framework.sns.core.WSCNShare

abstract class BusinessActivity<P:IPresenterLifecycle>:
    WSCNActivity(),
    IView,
    EmptyViewProvider,
    ErrorViewProvider, OnLoadPageListener  {
   /**
    * Null until initView runs; the show methods use ?. on it, so calls made before then have no
    * effect.
    */
   private var loadPageManager: LoadPageManager? = null
    var presenter: P?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Created before super.onCreate, so the field is already set while the base onCreate runs;
        // binding happens only afterwards.
        presenter = onCreatePresenter()
        super.onCreate(savedInstanceState)
        // A subclass that keeps the default null presenter gets no lifecycle binding.
        if (null != presenter) {
            presenter!!.bindLifecycle(this)
        }
    }

    override fun initView() {
        super.initView()
        // With the default getTarget this is the activity itself, so the whole content is wrapped.
        loadPageManager = LoadPageManager(getTarget())
        loadPageManager?.let{
               it.wrapContentView()
               it.setOnLoadPageListener(this)
               it.setEmptyProvider(this)
               it.setErrorProvider(this)
        }
    }

    /**
     * Subclasses override this to have a presenter at all.
     */
    open fun onCreatePresenter(): P? {return null}

    /** The presenter as the type the caller reads it as (Java sees the property's getPresenter()). */
    @Suppress("UNCHECKED_CAST")
    @JvmName("presenterAs")
    fun <T> getPresenter(): T? = presenter as T?

    /**
     * What the load pages stand in for: the whole content of this Activity unless a subclass
     * returns one of its views.
     */
    open fun getTarget(): Any? = this

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes through the base handling and is then also passed to WSCNShare.
        WSCNShare.onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * Default empty-page text, meaning no data yet; subclasses may override it.
     */
    override fun emptyTip(): String ="暂无数据"

    override fun emptyActionStyle(): Int = R.drawable.default_btn_action_loadpage

    override fun onErrorRetry() {
        // Retry only switches to the loading page and does not reload anything itself.
        showLoading()
    }

    override fun onEmptyAction() {
        // Logs an empty message under the tag WSCN and does nothing else.
        Log.d("WSCN", "")
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun showContent(){
       loadPageManager?.pageLayout?.showContent();
    }
    fun showLoading(){
        loadPageManager?.pageLayout?.showLoading()
    }
    fun showEmpty(){
        loadPageManager?.pageLayout?.showEmpty()
    }
    fun showError(){
        loadPageManager?.pageLayout?.showError()
    }
}
