/*
 * Listener for NestedScrollingWebView: it hears every scroll position change, and the direction
 * when a touch ends.
 */
package com.qualeno.framework.widget.webview.scroll

interface ScrollCallback {
    /** [offset] is the vertical scroll position; [userScroll] is true while a finger drags. */
    fun onScrollChanged(offset: Int, userScroll: Boolean, firstScroll: Boolean)

    fun onScrollStateChanged(scrollState: ScrollState?)
}
