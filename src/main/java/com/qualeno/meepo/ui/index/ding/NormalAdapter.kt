/*
 * Uses every base action unchanged and accepts a null WebView.
 */
package com.qualeno.meepo.ui.index.ding

import android.webkit.WebView

open class NormalAdapter(view: WebView?) : INavigationToolAdapter(view)
