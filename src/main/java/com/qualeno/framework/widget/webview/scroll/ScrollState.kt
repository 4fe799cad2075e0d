/*
 * Direction values for NestedScrollingWebView; STOP is the value before any vertical scroll.
 */
package com.qualeno.framework.widget.webview.scroll

/** Direction of the last scroll: UP when the content moved up (reading on), DOWN back. */
enum class ScrollState {
    STOP, UP, DOWN
}
