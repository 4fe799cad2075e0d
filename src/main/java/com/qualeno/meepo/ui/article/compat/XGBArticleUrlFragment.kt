/*
 * Shows a web page for a URL in a WSCNWebView and drives a progress bar from the load progress.
 * newInstance stores the URL in the arguments under "url". onViewCreated reads it back, loads it,
 * and registers the fragment as the web view's load listener, which routes progress into
 * onProgress. The lifecycle overrides and the page start and finish callbacks add nothing beyond
 * their super calls.
 */
package com.qualeno.meepo.ui.article.compat

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.core.widget.ContentLoadingProgressBar
import com.qualeno.framework.app.fragment.WSCNFragment
import com.qualeno.framework.widget.webview.WSCNWebView
import com.qualeno.meepo.R
import com.qualeno.taotie.fragment.ITaotieBlackListPV
import kotlinx.android.synthetic.main.fragment_article_third_url.*

class XGBArticleUrlFragment : WSCNFragment(), WSCNWebView.WebViewLoadListener,
    ITaotieBlackListPV {

    companion object {
        fun newInstance(url: String): XGBArticleUrlFragment {
            val fragment = XGBArticleUrlFragment()
            // The "url" key must match the key read in onViewCreated.
            fragment.arguments = bundleOf(
                "url" to url
            )
            return fragment
        }
    }

    override fun getView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_article_third_url, container, false)
    }


    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        arguments?.let {
            // The cast expects a String under "url", which newInstance supplies, and a fragment
            // without arguments loads nothing.
            val url = it.get("url") as String
            wscn_webview.loadUrl(url)
        }
        wscn_webview.setWebViewLoadListener(this)
    }


    override fun onProgress(webView: WebView?, progress: Int) {
        // The animated setProgress(Int, Boolean) overload exists only from API 24 (N), so older
        // devices use the plain setter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            progress_bar_2?.setProgress(progress)
        } else {
            progress_bar_2?.setProgress(progress, true)
        }


        // Treat the page as loaded once progress is nearly complete
        if (progress > 98) {
            // For example, progress 99 or 100 hides the bar but 98 leaves it visible, and the safe
            // call skips this when the view is gone.
            progress_bar_2?.hide()
        }
    }

    override fun realPause() {
        super.realPause()
    }

    override fun realResume() {
        super.realResume()
    }

    override fun onPageFinished2(view: WebView?, url: String?) {

    }

    override fun onPageStarted2(view: WebView?, url: String?, favicon: Bitmap?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
