/*
 * The multi-file counterpart of UploadHandler: the page's FileChooserParams build the chooser
 * intent, and their parseResult turns the returned intent into the Uri array handed back.
 * openFileChooser stores the callback and onResult reads it, so the calls must come in that order.
 */
package com.qualeno.meepo.transaction;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.qualeno.framework.widget.webview.Controller;

/**
 * A trading page's file input from 5.0 on: opens the chooser the page asks for and hands the chosen files back to
 * the page (BaoerTransactionWebView passes the result of request 1 on).
 */
public class UploadHandlerL {

    private final Controller controller;
    private ValueCallback<Uri[]> filePathCallback;

    public UploadHandlerL(Controller controller) {
        this.controller = controller;
    }

    public void openFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        filePathCallback = callback;
        controller.getActivity().startActivityForResult(params.createIntent(), 1);
    }

    public void onResult(int resultCode, Intent data) {
        // parseResult gives null when the pick is cancelled.
        filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
    }
}
