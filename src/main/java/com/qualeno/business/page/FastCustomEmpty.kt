/*
 * Wraps a view in the load-page machinery and acts as its own empty provider, error provider and
 * page listener, so callers configure everything through one object. Image and text values live in
 * mutable fields that the provider getters return. The two update methods rewrite those fields,
 * then register this instance again. Error-retry and empty-action callbacks are stored as optional
 * lambdas and run only if set.
 */
package com.qualeno.business.page

import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes

class FastCustomEmpty(view: View?) : LoadCustomViewWrapper(view),
        EmptyViewProvider,
        ErrorViewProvider,
        OnLoadPageListener {
    /**
     * Kotlin runs this block before the property initializers declared below it, so this instance
     * is registered while those fields are not yet assigned.
     */
    init {
        setEmptyViewProvider(this)
        setErrorViewProvider(this)
        setOnLoadPageListener(this)
    }

    private var errorRetryAction: (() -> Unit)? = null
    private var emptyAction: (() -> Unit)? = null
    @DrawableRes
    var emptyImage = 0
    var emptyTip = "暂无数据"
    var emptyActionText = "为您推荐"
    @DrawableRes
    var errorImage = 0
    var errorTip = "网络异常"
    var errorActionText = "刷新试试"

    /**
     * These overrides only forward to the interface defaults, giving no drawable (0) or returning
     * false.
     */
    override fun emptyActionStyle(): Int {
        return super.emptyActionStyle()
    }

    override fun emptyActionStyle(tipView: TextView, actionButton: TextView): Boolean {
        return super.emptyActionStyle(tipView, actionButton)
    }

    override fun errorActionStyle(tipView: TextView, actionButton: TextView): Boolean {
        return super.errorActionStyle(tipView, actionButton)
    }


    fun setErrorRetryAction(action: () -> Unit) {
        this.errorRetryAction = action
    }


    fun setEmptyAction(action: () -> Unit) {
        emptyAction = action
    }


    override fun onErrorRetry() {
        errorRetryAction?.invoke()
    }

    override fun onEmptyAction() {
        emptyAction?.invoke()
    }

    override fun emptyImage(): Int {
        return emptyImage
    }

    override fun emptyTip(): String {
        return emptyTip
    }

    override fun emptyActionText(): String {
        return emptyActionText
    }

    override fun errorImage(): Int {
        return errorImage
    }

    override fun errorTip(): String {
        return errorTip
    }

    override fun errorActionText(): String {
        return errorActionText
    }


    fun updateEmptyView(@DrawableRes emptyImage: Int, emptyTip: String, actionText: String) {
        this.emptyImage = emptyImage
        this.emptyTip = emptyTip
        emptyActionText = actionText
        // Hands this provider to the page manager again after the fields change, rather than
        // relying on the earlier registration.
        setEmptyViewProvider(this)
    }

    fun updateErrorView(@DrawableRes errorImage: Int, errorTip: String, errorActionText: String) {
        this.errorImage = errorImage
        this.errorTip = errorTip
        this.errorActionText = errorActionText
        setErrorViewProvider(this)
    }

}
