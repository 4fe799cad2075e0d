/*
 * Empty marker interface with no members.
 */
package com.qualeno.framework.widget.webview.js

interface JavascriptFunction
