/*
 * Shows a web page in a WSCNWebView as one tab, with a native navigation bar whose adapter follows
 * the page's current path. The page reports each URL change through the "UrlLoadChange" JavaScript
 * interface to onChange, which chooses IndexAdapter, TopGainerAdapter or NormalAdapter. Events
 * 80001 and 80002 switch the web view to the home page or the top-gainer page. Tab visibility and
 * pause/resume are passed to the page as window.startRefresh or window.stopRefresh calls. Back
 * presses step back through web history before the fragment lets them go.
 */
package com.qualeno.meepo.ui.index.ding

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.qualeno.business.BusinessFragment
import com.qualeno.business.EventID
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.rx.Disposables
import com.qualeno.framework.utilities.BackHandlerHelper
import com.qualeno.framework.widget.webview.WSCNWebView
import com.qualeno.meepo.R
import com.qualeno.meepo.base.subscribeAllEvents
import com.qualeno.meepo.ui.index.ITabClickRefresh
import com.qualeno.taotie.annotation.TBindPage
import kotlinx.android.synthetic.main.fragment_ding_fiance.*

@TBindPage(routes = arrayOf("https://xuangubao.cn/ding"))
class DingFragment : BusinessFragment<IPresenterLifecycle>(), BackHandlerHelper.FragmentBackHandler, ITabClickRefresh {
    // The extra URLs are made by plain string concatenation, so topGainerUrl only gets a
    // "top-gainer" path segment if this resource ends with a slash.
    private val homeUrl: String = AppProvider.application.getString(R.string.url_xgb_sit_release)
    private val hideNavUrl: String = homeUrl.plus("?hideWebNav=true")
    private val topGainerUrl: String = homeUrl.plus("top-gainer?hideWebNav=true")

    override fun onTabClickRefresh() {
        view?.findViewById<WSCNWebView>(R.id.webview)?.reload()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    // True until the first page load finishes; that load gets one stopRefresh call, and later
    // loads get none.
    private var refreshPending = true
    override fun onAttach(context: Context) {
        super.onAttach(context)

        context?.let {
            context.subscribeAllEvents {
                when (it.action) {
                    EventID.EVENT_80001 -> {
                        view?.findViewById<WSCNWebView>(R.id.webview)?.let {
                            // The URL is checked first, so an event that repeats the current page
                            // does not reload it.
                            if (it.url != hideNavUrl) it.loadUrl(hideNavUrl)
                        }
                    }
                    EventID.EVENT_80002 -> {
                        view?.findViewById<WSCNWebView>(R.id.webview)?.let {
                            if (it.url != topGainerUrl) it.loadUrl(topGainerUrl)
                        }
                    }

                }
            }
        }
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_ding_fiance, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts with IndexAdapter, the same adapter onChange picks for a URL with no path
        // segments.
        setNavAdapter(IndexAdapter(webview))
        webview.loadUrl(hideNavUrl)
        //增加接口
        webview.addJavascriptInterface(this, "UrlLoadChange")
        webview.setWebViewLoadListener(object : WSCNWebView.WebViewLoadListener {
            override fun onPageStarted2(view: WebView?, url: String?, bitmap: Bitmap?) {}
            override fun onPageFinished2(it: WebView?, url: String?) {
                if (refreshPending) {
                    // The callback parameter is named it, so view here is the fragment's root
                    // view, and the lookup finds the same web view.
                    view?.findViewById<WSCNWebView>(R.id.webview)?.loadUrl("javascript:window.stopRefresh();")
                    refreshPending = false
                }

            }

            override fun onProgress(view: WebView?, progress: Int) {

            }
        })
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Bound renderer priority, waived while the web view is not visible, lets the system
            // give the page's renderer lower priority when the tab is hidden.
            webview.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true)
        }
    }

    // This can be called before the view exists; the null-safe lookups then skip the JavaScript
    // call.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            view?.findViewById<WSCNWebView>(R.id.webview)?.loadUrl("javascript:window.startRefresh();")
        } else {
            view?.findViewById<WSCNWebView>(R.id.webview)?.loadUrl("javascript:window.stopRefresh();")
        }
        Log.d("DingFragment", isVisibleToUser.toString())
    }


    override fun realPause() {
        super.realPause()
        view?.findViewById<WSCNWebView>(R.id.webview)?.loadUrl("javascript:window.stopRefresh();")
        Log.d("DingFragment", "onPause")
    }

    override fun realResume() {
        super.realResume()
        view?.findViewById<WSCNWebView>(R.id.webview)?.loadUrl("javascript:window.startRefresh();")
        Log.d("DingFragment", "onResume")

    }

    private fun setNavAdapter(b: INavigationToolAdapter) {
        // The adapter is set inside post so it runs on the nav view's thread after pending layout.
        // The nav view is looked up again in the post in case the fragment's view has changed by
        // then.
        view?.findViewById<com.qualeno.meepo.ui.index.ding.DingPanNavView>(R.id.nav_view)?.apply {
            post {
                view?.findViewById<com.qualeno.meepo.ui.index.ding.DingPanNavView>(R.id.nav_view)?.setAdapter(b)
            }
        }
    }

    // Path-based choice: "/top-gainer" has segments ["top-gainer"] and gets TopGainerAdapter; "/"
    // has none and gets IndexAdapter; "/stocks/x" gets NormalAdapter. This is called from page
    // JavaScript on a WebView bridge thread, and setNavAdapter's post moves the adapter change
    // onto the UI thread.
    @JavascriptInterface
    fun onChange(url: String) {
        val uri = Uri.parse(url)
        val t: INavigationToolAdapter = if (uri.pathSegments.isEmpty()) {
            com.qualeno.meepo.ui.index.ding.IndexAdapter(webview)
        } else {
            if (uri.pathSegments.contains("top-gainer")) com.qualeno.meepo.ui.index.ding.TopGainerAdapter(webview) else com.qualeno.meepo.ui.index.ding.NormalAdapter(webview)
        }
        setNavAdapter(t)
    }

    // Returning true tells the back handler the press was used for web history; false lets it
    // continue.
    override fun onBackPressed(): Boolean {
        return if (webview.canGoBack()) {
            webview.goBack()
            true
        } else {
            false
        }
    }

    override fun onDestroyView() {
        // The web view is destroyed before super so that view is still set and the lookup finds
        // it.
        view?.findViewById<WSCNWebView>(R.id.webview)?.destroy()
        super.onDestroyView()

    }

    override fun onDestroy() {
        super.onDestroy()
        Disposables.dispose(this)
    }
}
