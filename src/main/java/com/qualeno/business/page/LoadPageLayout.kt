/*
 * Holds one child at a time inside a FrameLayout, swapping between the loading, error and empty
 * views inflated at construction and a content view supplied later. setContentView must run before
 * showContent, since contentView is lateinit. The state views take the content's layout params, so
 * every state occupies the same area.
 */
package com.qualeno.business.page

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.qualeno.framework.business.R

class LoadPageLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private var loadingView: View? = View.inflate(context, R.layout.loadpage_loading, null)
    private var errorView: View? = View.inflate(context, R.layout.loadpage_error, null)
    private var emptyView: View? = View.inflate(context, R.layout.loadpage_empty, null)
    private lateinit var contentView: View

    /**
     * Removing the view first lets the same view be passed again without addView failing because
     * it already has this layout as parent; a view that is not a child here is ignored.
     */
    fun setContentView(contentView: View) {
        // 当用content设置新的content时，先把content从原来的view中清空
        removeView(contentView)
        this.contentView = contentView
        addView(contentView)

        // align [loading page], [empty page] and [error page] with the content
        // 倘若设置的loading, error, empty 方法, 将loadingPage, errorPage, emptyPage对齐为内容
        alignLoadingLayout()
        alignEmptyLayout()
        alignErrorLayout()
    }

    private fun alignLoadingLayout() {
        removeView(loadingView)
        loadingView?.layoutParams = contentView.layoutParams
    }

    private fun alignEmptyLayout() {
        removeView(emptyView)
        emptyView?.layoutParams = contentView.layoutParams
    }


    private fun alignErrorLayout() {
        removeView(errorView)
        errorView?.layoutParams = contentView.layoutParams
    }

    fun showLoading() {
        // The switch is posted to the view's message queue, so it happens later on the UI thread;
        // calls made in a row apply in order and the last one decides what shows.
        post {
            removeAllViews()
            addView(loadingView)
        }

    }

    fun showError() {
        post {
            removeAllViews()
            addView(errorView)
        }

    }

    fun getErrorView(): View? {
        return errorView
    }


    fun showEmpty() {
        post {
            removeAllViews()
            addView(emptyView)
        }

    }

    fun getEmptyView(): View? {
        return emptyView
    }


    fun showContent() {
        post {
            removeAllViews()
            addView(contentView)
        }
    }

}
