/*
 * Keeps the page's single-file callback and starts a chooser for request 1. When the result is
 * passed back, it hands the page one Uri or null. openFileChooser must run before onResult, since
 * that is the only place the callback is stored.
 */
package com.qualeno.meepo.transaction;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.qualeno.framework.widget.webview.Controller;

/**
 * A trading page's file input on systems before 5.0: opens a chooser for the accepted type and hands the chosen
 * file back to the page (BaoerTransactionWebView passes the result of request 1 on).
 */
public class UploadHandler {

    private final Controller controller;
    private ValueCallback<Uri> uploadMessage;

    public UploadHandler(Controller controller) {
        this.controller = controller;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        uploadMessage = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
        controller.getActivity().startActivityForResult(Intent.createChooser(intent, null), 1);
    }

    public void onResult(int resultCode, Intent data) {
        // A cancelled pick, or a result without data, answers null, so the page's input still gets
        // an answer.
        Uri result = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        uploadMessage.onReceiveValue(result);
    }
}
