/*
 * Gives web-view code the Activity that hosts the page.
 */
package com.qualeno.framework.widget.webview

import android.app.Activity

/** A web page's host: the screen it is shown in. */
interface Controller {
    val activity: Activity
}
