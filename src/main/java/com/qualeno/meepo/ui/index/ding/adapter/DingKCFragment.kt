/*
 * Shows a web page inside a tab and ties the page's script-driven refresh to the fragment's
 * lifecycle. onViewCreated hides the native nav bar, loads the page and installs a load listener.
 * realPause and realResume call the page's window.stopRefresh and window.startRefresh functions.
 * Back presses walk the web history first, and the web view is destroyed when the view goes away.
 */
package com.qualeno.meepo.ui.index.ding.adapter

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.rx.Disposables
import com.qualeno.framework.utilities.BackHandlerHelper
import com.qualeno.framework.widget.webview.WSCNWebView
import com.qualeno.meepo.R
import com.qualeno.meepo.ui.index.ITabClickRefresh

import kotlinx.android.synthetic.main.fragment_ding_fiance.*

class DingKCFragment : BusinessFragment<IPresenterLifecycle>(), BackHandlerHelper.FragmentBackHandler,
    ITabClickRefresh {
    override fun onTabClickRefresh() {
        // Safe call because the synthetic view reference can be null while no view exists.
        webview?.reload()
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ding_fiance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val url = "https://stocks.example/kcb?hideWebNav=true"
        nav_view.visibility = View.GONE

        webview.loadUrl(url)
        webview.setWebViewLoadListener(object : WSCNWebView.WebViewLoadListener {
            override fun onProgress(view: WebView?, newProgress: Int) {

            }

            override fun onPageFinished2(view: WebView?, url: String?) {
                // The flag starts true and is cleared here, so only the first finished load sends
                // stopRefresh. Later loads, such as a tab-click reload, skip it.
                if (stopRefreshPending) {
                    webview?.loadUrl("javascript:window.stopRefresh();")
                    stopRefreshPending = false
                }
            }

            override fun onPageStarted2(view: WebView?, url: String?, favicon: Bitmap?) {
            }

        })

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and up, the renderer is kept at bound priority, and that priority is
            // waived while the view is not visible.
            webview.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true)
        }
    }

    override fun onBackPressed(): Boolean {
        // True tells the caller the back press was used to go back in web history. False lets the
        // back press pass on.
        return if (webview.canGoBack()) {
            webview.goBack()
            true
        } else false
    }

    private var stopRefreshPending: Boolean = true

    override fun realPause() {
        super.realPause()
        webview?.loadUrl("javascript:window.stopRefresh();")
        Log.d("DingFragment", "onPause")
    }

    override fun realResume() {
        super.realResume()
        webview?.loadUrl("javascript:window.startRefresh();")
        Log.d("DingFragment", "onResume")
    }

    override fun onDestroyView() {
        webview?.destroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        Disposables.dispose(this)
    }
}
