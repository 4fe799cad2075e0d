/*
 * Keeps the base title text but hides it; all other actions stay unchanged.
 */
package com.qualeno.meepo.ui.index.ding

import android.webkit.WebView

class IndexAdapter(view: WebView) : INavigationToolAdapter(view) {
    override fun getTitle(): String? {
        return "智能盯盘"
    }

    override fun isTitleVisible(): Boolean {
        return false
    }
}
