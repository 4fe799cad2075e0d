/*
 * Hosts a full-screen web view that loads the activity page URL from the "apptabbarconfig" config
 * entry and, on bus events EVENT_10000 or EVENT_10001, injects the user's access token into that
 * page through a JavaScript callback. The bus subscription starts in onAttach, the web view is
 * created in getView, loaded in onViewCreated and destroyed in onDestroyView. Token injection runs
 * only while the current page shares scheme, host and port with the configured URL.
 */
package com.qualeno.meepo.ui.index.conf

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qualeno.business.BusinessFragment
import com.qualeno.business.EventID
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.disposeWith
import com.qualeno.framework.utilities.BackHandlerHelper
import com.qualeno.framework.widget.webview.WSCNWebView
import com.qualeno.framework.widget.webview.WebViewCompat
import com.qualeno.meepo.base.kvconfig.KVConfig
import com.qualeno.meepo.ui.index.ITabClickRefresh
import io.reactivex.functions.Consumer
import org.json.JSONObject
import java.util.HashMap

class IndexConfigActiveFragment : BusinessFragment<IPresenterLifecycle>(), BackHandlerHelper.FragmentBackHandler,
    ITabClickRefresh {


    /**
     * Null until getView runs; every access uses ?., so bus events arriving earlier do nothing.
     */
    private var webView: WSCNWebView? = null
    @SuppressLint("CheckResult")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context != null) {
            // Each bus item is cast to RxBusEvent, and only the two event IDs below trigger token
            // injection.
            val disposable = RxBus.toObservable().subscribe(Consumer <Any?>{
                val rxBusEvent = it as RxBusEvent
                if (rxBusEvent.action == EventID.EVENT_10000 || rxBusEvent.action == EventID.EVENT_10001) {
                    rxBusEvent.action
                    sendUserInfoToWeb()
                }
            })
            disposeWith(disposable, context)
        }
    }

    override fun getView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        webView = WSCNWebView(context)
        webView?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return webView
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        val asset = KVConfig.get("apptabbarconfig");
        val objectValue = asset.optJSONObject("activity")
        val  url = objectValue?.optString("activity_url")
        webView?.loadUrl(url)
    }

    /**
     * Returns true when the web view stepped back in its own history; false leaves the back press
     * to the host.
     */
    override fun onBackPressed(): Boolean {
        webView?.run {
            if (canGoBack()) {
                goBack()
                return true
            }
        }
        return false
    }

    @SuppressLint("CheckResult")
    override fun onTabClickRefresh() {
        webView?.reload()
    }

    /**
     * 向网页注入用户信息
     */
    private fun sendUserInfoToWeb() {
        webView?.run {
            // Here url is the web view's current page, so injection is skipped once the user has
            // navigated to another origin.
            if (!isActivityOrigin(url)) {
                return
            }
            val access_token = AccountAdmin.getAccessToken()
            val userMap = HashMap<String, Any>()
            userMap["token"] = access_token
            // Produces a call like
            // window.nativeInterface.__NativeAppCallback("iosSetUserInfo",{"token":...}), with the
            // method name quoted and the map serialised as a JSON object.
            val call = String.format("window.nativeInterface.__NativeAppCallback(%s,%s)", "\"iosSetUserInfo\"", JSONObject(userMap).toString())
            WebViewCompat.executeJavascript(this, call)
        }
    }

    /**
     * Path and query are ignored; ports compare as Uri reports them, so a page with an explicit
     * port 443 does not match a configured URL without a port, because a missing port reads as -1.
     */
    private fun isActivityOrigin(pageUrl: String?): Boolean {
        val activityUrl = KVConfig.get("apptabbarconfig").optJSONObject("activity")?.optString("activity_url")
        if (pageUrl.isNullOrEmpty() || activityUrl.isNullOrEmpty()) {
            return false
        }
        val page = Uri.parse(pageUrl)
        val expected = Uri.parse(activityUrl)
        return page.scheme != null && page.host != null &&
            page.scheme.equals(expected.scheme, ignoreCase = true) &&
            page.host.equals(expected.host, ignoreCase = true) &&
            page.port == expected.port
    }

    override fun onDestroyView() {
        webView?.destroy()
        super.onDestroyView()
    }
}
