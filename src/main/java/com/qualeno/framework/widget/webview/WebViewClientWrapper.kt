/*
 * Wraps another WebViewClient and forwards most callbacks to it, adding its own behaviour around
 * them. Navigation to any scheme other than xgb, http, https or file is taken from the delegate
 * and offered to an external app through a confirmation dialog. After each page finishes, a
 * page-side prepare function runs in the wrapped WebView. Error callbacks are forwarded first and
 * then logged. When the render process is killed without a crash, the wrapper removes and destroys
 * its own WebView instead of forwarding the event.
 */
package com.qualeno.framework.widget.webview

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog

/**
 * webView is the view the wrapper acts on itself, for script injection and teardown; webViewClient
 * receives the forwarded callbacks.
 */
class WebViewClientWrapper constructor(private val webView: WebView, private val webViewClient: WebViewClient) : WebViewClient() {
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        webViewClient.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        webViewClient.onPageFinished(view, url)
        // Runs after the delegate's handler, on the constructor's webView rather than on the
        // callback's view, each time a page finishes.
        WebViewCompat.executeJavascript(webView, "window.__YutaAppOnPrepare()")
    }

    /**
     * TextUtils.equals treats two nulls as equal and null against text as unequal, so a URL with
     * no scheme, such as "page.html", also counts as foreign. For example, "tel:123" has the
     * scheme "tel", goes to startOtherApp, and returning true keeps the WebView from loading it.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        try {
            val uri = Uri.parse(url)
            val scheme = uri.scheme

            if (!TextUtils.equals(scheme, "xgb") && !TextUtils.equals("http", scheme)
                    && !TextUtils.equals("https", scheme) && !TextUtils.equals("file", scheme)) {
                startOtherApp(view!!, url!!)
                return true
            }
        } catch (ex: Exception) {
            // Any exception while parsing or launching is only printed, and the URL then falls
            // through to the delegate.
            ex.printStackTrace()
        }
        return webViewClient.shouldOverrideUrlLoading(view, url)
    }

    /**
     * Applies the same scheme rule as the String overload, using the request's URL.
     */
    @TargetApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val uri = request?.url
                val scheme = uri?.scheme

                @Suppress("UNNECESSARY_SAFE_CALL")
                if (!TextUtils.equals(scheme?.toString(), "xgb")
                        && !TextUtils.equals("http", scheme?.toString())
                        && !TextUtils.equals("https", scheme?.toString())
                        && !TextUtils.equals("file", scheme?.toString())) {
                    startOtherApp(view!!, uri.toString())
                    return true
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return webViewClient.shouldOverrideUrlLoading(view, request)
    }

    /**
     * When no installed activity matches the ACTION_VIEW intent, no dialog appears and nothing is
     * launched.
     */
    private fun startOtherApp(view: View, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val context = view.context

        val resolveInfo = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        if (resolveInfo.size > 0) {
            val dialog = AlertDialog.Builder(view.context)
            // Back presses and outside touches can't dismiss the dialog, so the user must choose
            // confirm or cancel.
            dialog.setCancelable(false)
            dialog.setMessage("您是否确定前往其他APP?")
            dialog.setPositiveButton("确认", fun(dialog, _): Unit {
                dialog.dismiss()
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                // When the context is an Activity, it is finished after handing off to the other
                // app.
                val act = context as? Activity
                act?.finish()
            })
            dialog.setNegativeButton("取消", fun(dialog, _): Unit {
                dialog.dismiss()
            })
            dialog.create().show()
        }
    }


    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        webViewClient.onReceivedError(view, errorCode, description, failingUrl)
        Log.e("WebViewClientWrapper", "onReceivedError errorCode: $errorCode , errorDesc: $description")
    }


    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        webViewClient.onReceivedError(view, request, error)
        // WebResourceError's code and description getters exist only from API 23, so older devices
        // forward the error without logging it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.e("WebViewClientWrapper", "onReceivedError errorCode: ${error?.errorCode} , errorDesc: ${error?.description}")
        }
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        webViewClient.onReceivedHttpError(view, request, errorResponse)
        Log.e("WebViewClientWrapper", "onReceivedHttpError errorCode: ${errorResponse?.statusCode}")
    }

    /**
     * The delegate alone decides through handler whether to proceed or cancel; the wrapper only
     * logs the primary error.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        webViewClient.onReceivedSslError(view, handler, error)
        Log.e("WebViewClientWrapper", "onReceivedSslError errorCode: ${error?.primaryError}")
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)
    }


    override fun onTooManyRedirects(view: WebView?, cancelMsg: Message?, continueMsg: Message?) {
        super.onTooManyRedirects(view, cancelMsg, continueMsg)
    }


    /**
     * This callback isn't forwarded to the delegate. If detail reports no crash, the wrapped
     * webView is detached from its parent and destroyed, and returning true tells WebView the app
     * handled the loss. A crash or a null detail returns false, which leaves the default handling
     * in place.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean{
        Log.e("WebViewClientWrapper", "System killed the WebView rendering process " + "to reclaim memory. Recreating...")
        if(detail?.didCrash() == false){
            webView?.let {
                val parent = it.parent as? ViewGroup
                if( parent!= null){
                    parent.removeView(it)
                }
                it.destroy()
            }
            return true
        }
        return false
    }
}
