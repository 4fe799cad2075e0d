/*
 * Shows a web page in a fragment and implements view capture, so the page's web view can be
 * rendered to a bitmap for sharing.
 */
package com.qualeno.meepo.base.share

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qualeno.framework.app.fragment.WSCNFragment
import com.qualeno.framework.widget.webview.WSCNWebView
import com.qualeno.meepo.base.R
import com.qualeno.screen.capture.IViewCapture
import com.qualeno.screen.capture.WebViewCapture

class WebPagerShareFragment : WSCNFragment(), IViewCapture {
    override fun getView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_webpager_share, container, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // Without a "url" argument the web view loads nothing.
        arguments?.getString("url")?.let {
            view.findViewById<WSCNWebView>(R.id.webview).loadUrl(it)
        }
    }

    override fun capture(): Bitmap {
        // view!! throws if capture is called before the view exists or after it has been
        // destroyed.
        return WebViewCapture(view!!.findViewById<WSCNWebView>(R.id.webview)).capture()
    }
}
