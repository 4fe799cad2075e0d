/*
 * Creates a page manager for the given view and wraps that view once at construction. It then
 * forwards provider and listener registration, and the four display-state switches, to the manager
 * and its page layout.
 */
package com.qualeno.business.page

import android.view.View

open class LoadCustomViewWrapper(
        val targetView: View?
) {
    private var pageManager: LoadPageManager? = LoadPageManager(targetView)

    init {
        pageManager?.wrapContentView()
    }

    fun setEmptyViewProvider(emptyViewProvider: EmptyViewProvider) {
        pageManager?.setEmptyProvider(emptyViewProvider)
    }

    fun setErrorViewProvider(errorViewProvider: ErrorViewProvider) {
        pageManager?.setErrorProvider(errorViewProvider)
    }

    fun setOnLoadPageListener(loadPageListener: OnLoadPageListener) {
        pageManager?.setOnLoadPageListener(loadPageListener)
    }

    /**
     * Every call here is null-safe, so nothing happens when the manager or its layout is null.
     */
    fun showContent() {
        pageManager?.pageLayout?.showContent()
    }

    fun showLoading() {
        pageManager?.pageLayout?.showLoading()
    }

    fun showEmpty() {
        pageManager?.pageLayout?.showEmpty()
    }

    fun showError() {
        pageManager?.pageLayout?.showError()
    }

}
